/*
 * Holds an EC private scalar together with its public point coordinates and curve parameters
 * behind the ECPrivateKey interface, and DER-encodes the scalar and point into a
 * SubjectEcPrivateKeyInfo. The encoding depends on the curve number held in this package's Field,
 * which must be the field of the parameter spec's curve.
 */
package com.zenvora.aadtcert.certutil;

import com.zenvora.oldjce.provider.asn1.DEROutputStream;
import com.zenvora.oldjce.provider.asn1.pkcs.PKCSObjectIdentifiers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.EllipticCurve;

/**
 * EC私钥对象
 *
 */
public final class EcPrivateKey implements ECPrivateKey {

    /**
     * wrapped ecParam.
     */
    private ECParameterSpec ecSpec;

    private EllipticCurve curve;

    /**
     * algorithm.
     */
    private String algorithm = "ECC";

    /**
     * x 分量
     */
    private final BigInteger qx;

    /**
     * y 分量
     */
    private final BigInteger qy;

    /**
     * private
     */
    private final BigInteger D;

    /**
     * 构造函数
     *
     * @param ecSpec EC参数
     * @param qx     x分量
     * @param qy     y分量
     * @param d      private
     */
    public EcPrivateKey(ECParameterSpec ecSpec, final BigInteger qx, final BigInteger qy,
                        final BigInteger d) {
        // Values are stored as given; nothing checks that the point belongs to the scalar or the
        // curve.
        this.ecSpec = ecSpec;
        this.qx = qx;
        this.qy = qy;
        D = d;

    }

    /**
     * 私钥分量.
     *
     * @return the s
     */
    public BigInteger getS() {
        return D;
    }

    /**
     * x分量.
     *
     * @return the x
     */
    public BigInteger getQx() {
        return qx;
    }

    /**
     * qy 分量.
     *
     * @return the y
     */
    public BigInteger getQy() {
        return qy;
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
     * 私钥编码: 私钥分量与未压缩公钥点一起写入SubjectEcPrivateKeyInfo.
     * 仅支持曲线编号5(24字节)和7(32字节).
     *
     * @return the encoded
     */
    public byte[] getEncoded() {
        int keylen = 0;
        // The spec's curve field must be a Field from this package, otherwise the cast throws
        // ClassCastException.
        int curveNum = ((Field) ecSpec.getCurve().getField()).getCurveNum();
        if (curveNum == 5) {
            keylen = 24;
        } else if (curveNum == 7) {
            keylen = 32;
        } else {
            throw new RuntimeException("Error Curve !");
        }

        // All three values are padded to 32 bytes first; for curve 5 the point takes the last 24
        // bytes of x and y (offsets 8 to 31), for curve 7 the whole 32.
        int bytesNum = 32;
        byte[] xBytes = Util.toFixedLenByteArrayEcc(qx, bytesNum);
        byte[] yBytes = Util.toFixedLenByteArrayEcc(qy, bytesNum);
        byte[] sBytes = Util.toFixedLenByteArrayEcc(D, bytesNum);
        // The uncompressed point is 0x04 followed by x and y, so it is 49 bytes for curve 5 and 65
        // bytes for curve 7, while the scalar stays at 32 bytes in both cases.
        byte[] bytesPoint = new byte[1 + 2 * keylen];
        bytesPoint[0] = 0x04;
        System.arraycopy(xBytes, bytesNum - keylen, bytesPoint, 1, keylen);
        System.arraycopy(yBytes, bytesNum - keylen, bytesPoint, 1 + keylen, keylen);

        BigInteger pubPointBig = new BigInteger(1, bytesPoint);
        SubjectEcPrivateKeyInfo keyinfo = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DEROutputStream dOut = new DEROutputStream(bout);
        keyinfo = new SubjectEcPrivateKeyInfo(PKCSObjectIdentifiers.ecCurveID, sBytes, bytesPoint);
        try {
            dOut.writeObject(keyinfo);
            dOut.close();
        } catch (IOException e) {
            // An IOException from the DER writer is rethrown unchecked because getEncoded cannot
            // declare it.
            throw new RuntimeException("Error encoding E privte key");
        }

        return bout.toByteArray();
    }


    /**
     * 编码格式.
     *
     * @return 编码格式
     */
    public String getFormat() {
        return "Raw";
    }
}
