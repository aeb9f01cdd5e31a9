/*
 * Hash context holding a Digest and an algorithm code; alg starts at 0 and dig stays null until
 * setdig stores a reference.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.HashCtx;
import com.dalverio.crypto.adv.Digest;

public class HashCtxSoft extends HashCtx {
	
	public Digest dig; //使用datech
	public int alg;
	
	public HashCtxSoft()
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
	public void setdig(Digest dig)
	{
		this.dig = dig;
	}
	public Digest getdig()
	{
		return dig;
	}
}
