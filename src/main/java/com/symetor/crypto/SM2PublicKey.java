/*
 * Holds an SM2 public key as the coordinates qx and qy.
 */
package com.symetor.crypto;

public class SM2PublicKey
{
    private byte[] qx = null;	//	 外公钥坐标x
    private byte[] qy = null;	//	 外公钥坐标y

    public SM2PublicKey()
    {
    }

    /**
     * Copies both arrays; a null argument throws NullPointerException.
     */
    public SM2PublicKey(byte[] qx, byte[] qy) {
        this.qx = new byte[qx.length];
        System.arraycopy(qx, 0, this.qx, 0, qx.length);

        this.qy = new byte[qy.length];
        System.arraycopy(qy, 0, this.qy, 0, qy.length);
    }

    public byte[] getqx() {
        return qx;
    }
    public byte[] getqy() {
        return qy;
    }
}
