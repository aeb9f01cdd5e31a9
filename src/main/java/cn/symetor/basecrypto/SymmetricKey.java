/*
 * Holds a symmetric key's algorithm code, key bytes and key number. keyNum is set through
 * setkyeNum, and setkey keeps the caller's array reference.
 */
package cn.symetor.basecrypto;

public class SymmetricKey {
	private int alg;
	private byte[] key;
	private int keyNum;
	
	public void setkyeNum(int keyNum){
		this.keyNum = keyNum;
	}
	public int getkeyNum(){
		return keyNum;
	}
	
	public void setalg(int alg){
		this.alg = alg;
	}
	public int getalg(){
		return alg;
	}
	public void setkey(byte[] key){
		this.key = key;
	}
	public byte[] getkey(){
		return key;
	}
}
