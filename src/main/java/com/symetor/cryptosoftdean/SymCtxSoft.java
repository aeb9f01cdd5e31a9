/*
 * Symmetric cipher context holding an algorithm code, an int KeyNum, a Symmetric object and the
 * key and iv arrays. The constructor zeros alg and KeyNum, while SymmCtx, symKey and iv stay null
 * until set; the setters keep the caller's references without copying.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.SymCtx;
import com.dalverio.crypto.adv.Symmetric;

public class SymCtxSoft extends SymCtx {
	public int alg; 
	public int KeyNum; 
	public Symmetric SymmCtx; 
	
	public byte[] symKey;
	public byte[] iv;

	public SymCtxSoft()
	{
		this.alg = 0;
		this.KeyNum = 0;
	}
	public void setSymmCtx(Symmetric SymmCtx)
	{
		this.SymmCtx = SymmCtx;
	}
	
	public Symmetric getSymmCtx()
	{
		return SymmCtx;
	}
	public void setalg(int alg)
	{
		this.alg = alg;
	}
	
	public int getalg()
	{		
		return this.alg;
	}
	
	public void setKeyNum(int KeyNum)
	{
		this.KeyNum = KeyNum;
	}
	
	public int getKeyNum()
	{		
		return this.KeyNum; 
	}
	
	public void setsymKey(byte[] symKey)
	{
		this.symKey = symKey;
	}
	
	public byte[] getsymKey()
	{
		return symKey;
	}
	
	public void setiv(byte[] iv)
	{
		this.iv = iv;
	}
	
	public byte[] getiv()
	{
		return iv;
	}
}
