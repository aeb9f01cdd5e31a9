/*
 * SM3 context pairing an Asymmetric.SM2 object with a Bouncy Castle SM3Digest, a byte array Z and
 * an int updateConut. The constructor sets nothing, so references start null and the count at 0;
 * every field is public and the accessors read and write them directly.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.SM3Ctx;
import com.dalverio.crypto.adv.Asymmetric;
import org.bouncycastle.crypto.digests.SM3Digest;

public class SM3CtxSoft extends SM3Ctx {
	
	public Asymmetric.SM2 sm2Object;
	
	public SM3Digest sm3;

	public byte[] Z;
	
	public int updateConut;
	
	public SM3CtxSoft()
	{

	}
	
	public byte[] getZ()
	{
		return Z;
	}
	public void setZ(byte[] z)
	{
		Z=z;
	}	
	
	public Asymmetric.SM2 getSm2Object()
	{
		return sm2Object;
	}
	public void setSm2Object(Asymmetric.SM2 sm2Object)
	{
		this.sm2Object=sm2Object;
	}	
	
	public SM3Digest getSm3()
	{
		return sm3;
	}	
	public void setSm3(SM3Digest sm3)
	{
		this.sm3=sm3;
	}
	
	public int getUpdateConut()
	{
		return updateConut;
	}	
	public void setUpdateConut(int updateConut)
	{
		this.updateConut=updateConut;
	}	
}
