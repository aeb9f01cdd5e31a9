/*
 * Carries the pieces of a PKCS#12 entry: private key bytes, certificate bytes and two integer
 * algorithm codes. Setters keep the caller's array reference, and nothing is synchronized.
 */
package cn.symetor.basecrypto;

public class P12Info {
	private byte[] priKey = null;
	private byte[] certInfo = null;
	private int asymmetricAlg = 0;
	private int SingAlgorithm = 0;
	
	public void setpriKey(byte[] pri){
		priKey = pri;
	}
	public byte[] getpriKey(){
		return priKey;
	}
	public void setcertInfo(byte[] cer){
		certInfo = cer;
	}
	public byte[] getcertInfo(){
		return certInfo;
	}
	public void setasymmetricAlg(int asymmetricAlg){
		this.asymmetricAlg = asymmetricAlg;
	}
	public int getasymmetricAlg(){
		return asymmetricAlg;
	}
	
	public void setSingAlgorithm(int SingAlgorithm){
		this.SingAlgorithm = SingAlgorithm;
	}
	public int getSingAlgorithm(){
		return SingAlgorithm;
	}
}
