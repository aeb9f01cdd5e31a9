/*
 * MAC context holding an algorithm code, key, iv and a Macs.HashMac; alg starts at 0 and the rest
 * null. The setters keep the caller's array and object references as given, so later changes to
 * those arrays show through.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.MacCtx;
import com.dalverio.crypto.adv.Macs;

public class MacCtxSoft  extends MacCtx{

	public int alg;
	public byte[] macKey;
	public byte[] iv;
	public Macs.HashMac hashmac;
	public MacCtxSoft()
	{
		this.alg = 0;
	}
	
	public void setalg(int alg)
	{
		this.alg = alg;
	}
	
	public int getalg()
	{		
		return this.alg;
	}
	
	public void setmacKey(byte[] macKey)
	{
		this.macKey = macKey;
	}
	
	public byte[] getmacKey()
	{
		return macKey;
	}
	public void setiv(byte[] iv)
	{
		this.iv = iv;
	}
	
	public byte[] getiv()
	{
		return iv;
	}	
	public void sethashmac(Macs.HashMac hashmac)
	{
		this.hashmac = hashmac;
	}
	
	public Macs.HashMac gethashmac()
	{
		return hashmac;
	}
}
