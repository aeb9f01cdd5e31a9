/*
 * Tracks one process's live counters, a symmetric-key count and a certificate count, under a
 * string id. The getters, setters and update methods are synchronized on the instance. clone
 * copies all three fields into a new object for snapshots, and returntozero clears both counters
 * but keeps the id.
 */
package cn.symetor.basecrypto;

/**
 * 每个运行进程的实时压力信息
 */
public class RunTimeInfo {
	private String id;

	private int symPress;		//对称密钥操作数
	private int rsaPress;		//证书操作数

	public synchronized String getId() {
		return id;
	}
	public synchronized void setId(String id) {
		this.id = id;
	}
	public synchronized int getSymPress() {
		return symPress;
	}
	public synchronized void setSymPress(int symPress) {
		this.symPress = symPress;
	}
	/**
	 * Adds ucount, which may be negative, and int overflow wraps around; updateRsaPress works the
	 * same way.
	 */
	public synchronized void updateSymPress(int ucount){
		symPress += ucount;
	}
	public synchronized int getRsaPress() {
		return rsaPress;
	}
	public synchronized void setRsaPress(int rsaPress) {
		this.rsaPress = rsaPress;
	}
	public synchronized void updateRsaPress(int ucount){
		rsaPress += ucount;
	}
	
	@Override
	public RunTimeInfo clone(){
		RunTimeInfo runTimeInfo = new RunTimeInfo();
		runTimeInfo.id = this.id;
		runTimeInfo.symPress = this.symPress;
		runTimeInfo.rsaPress = this.rsaPress;
		return runTimeInfo;
	}
	
	public void returntozero(){
		this.symPress = 0;
		this.rsaPress = 0;
	}

}
