/*
 * Holds an SM2 private key as the coordinates qx and qy plus d, each copied on construction.
 */
package com.symetor.crypto;

public class SM2PrivateKey
{

    private byte[] qx = null;	//	 外私钥坐标x

    private byte[] qy = null;	//	 外私钥坐标y

    private byte[] d = null;	//	 外私钥d

    public SM2PrivateKey(){

    }

    /**
     * A null argument throws NullPointerException.
     */
    public SM2PrivateKey(byte[] qx, byte[] qy, byte[] d){
        this.qx = new byte[qx.length];
        System.arraycopy(qx, 0, this.qx, 0, qx.length);

        this.qy = new byte[qy.length];
        System.arraycopy(qy, 0, this.qy, 0, qy.length);

        this.d = new byte[d.length];
        System.arraycopy(d, 0, this.d, 0, d.length);
    }

    public byte[] getqx()
    {
        return qx;
    }

    public byte[] getqy()
    {
        return qy;
    }

    /**
     * Returns the stored array, so changes by the caller alter this key.
     */
    public byte[] getD()
    {
        return d;
    }
}
