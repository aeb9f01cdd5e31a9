/*
 * Holds an SM2 signature as the two arrays Rdata and Sdata.
 */
package com.symetor.crypto;

public class SM2Sign
{
    private byte[] Rdata = null;
    private byte[] Sdata = null;

    public SM2Sign()
    {

    }

    /**
     * Copies both arrays. The getters then return these copies directly.
     */
    public SM2Sign(byte[] Rdata, byte[] Sdata)
    {
        this.Rdata = new byte[Rdata.length];
        System.arraycopy(Rdata, 0, this.Rdata, 0, Rdata.length);

        this.Sdata = new byte[Sdata.length];
        System.arraycopy(Sdata, 0, this.Sdata, 0, Sdata.length);
    }

    public byte[] getRdata()
    {
        return Rdata;
    }

    public byte[] getSdata()
    {
        return Sdata;
    }

}
