package com.zenvora.aadtcert.certutil;

import java.math.BigInteger;
import java.security.spec.ECField;

/**
 * EllipticCurve 域对象
 *
 */
public final class Field implements ECField {
    private final BigInteger p;
    private final BigInteger curveType;     //曲线类型
    /**
     * The key classes read this number to pick the coordinate length: 5 gives 24 bytes and 7 gives
     * 32 bytes.
     */
    private int curveNum;                   //regId

    /**
     * Instantiates a new Field.
     *
     * @param pInt      field p
     * @param curveType curve type
     * @param curveNum  curve number
     */
    public Field(BigInteger pInt, BigInteger curveType, int curveNum) {
        p = pInt;
        this.curveType = curveType;
        this.curveNum = curveNum;
    }

    /**
     * for key.ecc.
     *
     * @return the Big Integer
     */
    public BigInteger getP() {
        return p;
    }

    /**
     * 椭圆曲线类型
     *
     * @return Big Integer
     */
    public BigInteger getCurveType() {
        return curveType;
    }

    /**
     * 椭圆曲线编号
     *
     * @return curve number
     */
    public int getCurveNum() {
        return curveNum;
    }

    public int getFieldSize() {
        // The value is a constant and does not depend on p or on the curve number.
        return 132;
    }
}
