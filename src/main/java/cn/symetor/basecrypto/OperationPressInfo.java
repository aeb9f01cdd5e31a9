/*
 * Holds operation counts by type: symmetric, asymmetric, MAC, hash and certificate symmetric.
 * Every accessor is synchronized on the instance, so each read or write is whole. Setters replace
 * a count rather than add to it, so a caller doing a get and then a set must lock the object
 * itself to avoid lost updates.
 */
package cn.symetor.basecrypto;

/**
 * 记录每次操作压力值
 */
public class OperationPressInfo {
	private int symmPress = 0;	//对称密钥操作数
	private int AsymmPress = 0;	//非对称算法操作数
	private int MacPress = 0;	//MAC操作数
	private int HashPress = 0;	//HASH摘要操作数
	private int CsymmPress = 0;	//证书对称操作数
	
	public synchronized void setsymmPress(int symmPress){
		this.symmPress = symmPress;
	}
	public synchronized void setAsymmPress(int AsymmPress){
		this.AsymmPress = AsymmPress;
	}
	public synchronized void setMacPress(int MacPress){
		this.MacPress = MacPress;
	}
	public synchronized void setHashPress(int HashPress){
		this.HashPress = HashPress;
	}
	public synchronized void setCsymmPress(int CsymmPress){
		this.CsymmPress = CsymmPress;
	}
	
	public synchronized int getsymmPress(){
		return symmPress;
	}
	public synchronized int getAsymmPress(){
		return AsymmPress;
	}
	public synchronized int getMacPress(){
		return MacPress;
	}
	public synchronized int getHashPress(){
		return HashPress;
	}
	public synchronized int getCsymmPress(){
		return CsymmPress;
	}
}
