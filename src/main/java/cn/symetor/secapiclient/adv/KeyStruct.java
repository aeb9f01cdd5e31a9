/*
 * Holds a symmetric key, its IV, their lengths, and the algorithm and mode codes. The constructor
 * zeroes every number and leaves both arrays null.
 */
package cn.symetor.secapiclient.adv;

public class KeyStruct {
	public int modeflag ;
	public int blockSize;
	public int IvLen;
	public int keyLen;
	public int nAlg;
	public int keyType;
	public byte Key[];
	public byte Iv[];
	public KeyStruct() {
		modeflag 	= 0;
		blockSize 	= 0;
		IvLen 		= 0;
		keyLen 		= 0;
		nAlg 		= 0;
		keyType 	= 0;
		Key = null;
		Iv = null;
	}
}
