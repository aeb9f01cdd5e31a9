package com.zenvora.aadtcert.certutil;

import com.zenvora.oldjce.provider.asn1.DEROutputStream;
import com.zenvora.oldjce.provider.asn1.pkcs.PKCSObjectIdentifiers;
import com.zenvora.oldjce.provider.asn1.x509.AlgorithmIdentifier;
import com.zenvora.oldjce.provider.asn1.x509.SubjectPublicKeyInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

/**
 * The type Ec public key.
 */
public final class EcPublicKey implements ECPublicKey {

    /**
     * 算法.
     */
    private String algorithm = "ECC";

    /**
     * x 分量
     */
    private final BigInteger x;

    /**
     * y 分量
     */
    private final BigInteger y;

    /**
     * ec parameters.
     */
    private ECParameterSpec ecSpec;

    /**
     * curve
     */
    private EllipticCurve curve;

    /**
     * Instantiates a new Ec public key.
     *
     * @param ecSpec the ec spec
     * @param px     the px
     * @param py     the py
     */
    public EcPublicKey(ECParameterSpec ecSpec, final BigInteger px, final BigInteger py) {

        // This constructor leaves curve null, and getEncoded needs the ecSpec that it sets.
        this.x = px;
        this.y = py;

        this.ecSpec = ecSpec;
    }

    /**
     * Instantiates a new Ec public key.
     *
     * @param paramSpec the param spec
     * @param pkx       the pkx
     * @param pky       the pky
     */
    public EcPublicKey(EllipticCurve paramSpec, final BigInteger pkx, final BigInteger pky) {

        // This constructor leaves ecSpec null, so getParams returns null and getEncoded cannot be
        // used on this key.
        this.x = pkx;
        this.y = pky;
        this.curve = paramSpec;
    }

    /**
     * ECPoint.
     *
     * @return ECPoint
     */
    @Override
    public ECPoint getW() {
        // A new ECPoint is built on every call from the stored coordinates.
        return new ECPoint(x, y);
    }

    /**
     * EllipticCurve.
     *
     * @return EllipticCurve
     */
    public java.security.spec.EllipticCurve getCurve() {
        return this.curve;
    }

    /**
     * 返回EC的参数.
     *
     * @return EC参数
     */
    public ECParameterSpec getParams() {
        return ecSpec;
    }

    /**
     * 算法.
     *
     * @return 算法名字
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * 公钥编码: 未压缩公钥点写入SubjectPublicKeyInfo.
     * 仅支持曲线编号5(24字节)和7(32字节).
     *
     * @return the ec c public key as der
     */
    public byte[] getEncoded() {
        int keylen = 0;
        // The field must be a Field, because its curve number selects the coordinate length. Only
        // numbers 5 and 7 are accepted.
        int curveNum = ((Field) ecSpec.getCurve().getField()).getCurveNum();
        if (curveNum == 5) {
            keylen = 24;
        } else if (curveNum == 7) {
            keylen = 32;
        } else {
            throw new RuntimeException("Error Curve !");
        }
        int bytesNum = 32;      //固定32字节
        byte[] xBytes = Util.toFixedLenByteArrayEcc(x, bytesNum);
        byte[] yBytes = Util.toFixedLenByteArrayEcc(y, bytesNum);
        //未压缩点编码: 0x04 + x + y
        byte[] bytesPoint = new byte[1 + 2 * keylen];
        bytesPoint[0] = 0x04;
        // Padding to 32 bytes and then keeping the tail gives fixed-width coordinates. For curve 7
        // the point is 1 + 2*32 = 65 bytes.
        System.arraycopy(xBytes, bytesNum - keylen, bytesPoint, 1, keylen);
        System.arraycopy(yBytes, bytesNum - keylen, bytesPoint, 1 + keylen, keylen);
        BigInteger pubPointBig = new BigInteger(1, bytesPoint);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DEROutputStream dOut = new DEROutputStream(bout);
        // The algorithm identifier carries both the EC encryption OID and the curve ID, and the
        // raw point becomes the key bits.
        SubjectPublicKeyInfo writeObj = new SubjectPublicKeyInfo(new AlgorithmIdentifier(
                PKCSObjectIdentifiers.ecEncryption, PKCSObjectIdentifiers.ecCurveID),
                bytesPoint);
        try {
            dOut.writeObject(writeObj);
            dOut.close();
        } catch (IOException e) {
            throw new RuntimeException("Error encoding E public key");
        }

        return bout.toByteArray();
    }


    /**
     * 编码格式.
     *
     * @return 编码格式
     */
    public String getFormat() {
        return "X.509";
    }
}
