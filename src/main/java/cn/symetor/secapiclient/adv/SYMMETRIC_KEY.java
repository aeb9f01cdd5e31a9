/*
 * Holds raw key bytes together with a key type code and a declared length.
 */
package cn.symetor.secapiclient.adv;

public class SYMMETRIC_KEY {
	public int 				nKeyType;
	public int 				nKeyLength;
	public byte				pbKeyBuffer[];
}
