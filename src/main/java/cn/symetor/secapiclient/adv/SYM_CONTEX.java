/*
 * Bundles a symmetric key and its IV with the algorithm codes. The constructor leaves the key and
 * the IV null, so callers must set both.
 */
package cn.symetor.secapiclient.adv;

/* Symmetric operation */
public class SYM_CONTEX {
	public int           symKeyAlg;
	public byte          symVersion;
	public int           AlgType;
	public SYMMETRIC_KEY SymKey;
	public byte          IV[];
	public int           nIVLen;
	public SYM_CONTEX() {
		AlgType = 0;
		SymKey = null;
		IV = null;
		nIVLen = 0;
	}
}
