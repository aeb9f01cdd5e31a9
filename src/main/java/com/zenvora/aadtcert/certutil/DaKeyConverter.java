package com.zenvora.aadtcert.certutil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

/**
 * 功能： JCE 密钥与 SM2 密钥字节之间的转换
 */
public final class DaKeyConverter {

    /**
     * SM2 私钥分量 D，32 字节
     */
    public static byte[] PriKeyJceKeyToSm2Key(PrivateKey key) throws IOException {
        if (!(key instanceof ECPrivateKey)) {
            throw new IOException("not an SM2 private key: " + key.getAlgorithm());
        }
        return Util.toFixedLenByteArrayEcc(((ECPrivateKey) key).getS(), 32);
    }

    /**
     * SM2 公钥未压缩点：0x04 || X(32) || Y(32)
     */
    public static byte[] PublicJceKeyToSm2Key(PublicKey key) throws IOException {
        if (!(key instanceof ECPublicKey)) {
            throw new IOException("not an SM2 public key: " + key.getAlgorithm());
        }
        ECPoint w = ((ECPublicKey) key).getW();
        byte[] point = new byte[65];
        point[0] = 0x04;
        System.arraycopy(Util.toFixedLenByteArrayEcc(w.getAffineX(), 32), 0, point, 1, 32);
        System.arraycopy(Util.toFixedLenByteArrayEcc(w.getAffineY(), 32), 0, point, 33, 32);
        return point;
    }

    /**
     * SM2 公钥（算法 "ECC"，曲线编号 7：sm2p256v1）
     */
    public static PublicKey getSM2PublicKey(byte[] x, byte[] y) {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        BigInteger p = sm2.getCurve().getField().getCharacteristic();
        // 曲线类型 1：素域
        EllipticCurve curve = new EllipticCurve(new Field(p, BigInteger.ONE, 7),
                sm2.getCurve().getA().toBigInteger(), sm2.getCurve().getB().toBigInteger());
        ECPoint g = new ECPoint(sm2.getG().getAffineXCoord().toBigInteger(),
                sm2.getG().getAffineYCoord().toBigInteger());
        ECParameterSpec spec = new ECParameterSpec(curve, g, sm2.getN(), sm2.getH().intValue());
        return new EcPublicKey(spec, new BigInteger(1, x), new BigInteger(1, y));
    }
}
