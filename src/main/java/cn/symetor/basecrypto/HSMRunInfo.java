/*
 * Mutable run-state record for one HSM: identifier, pressure, current connection count and status.
 * The last three are boxed Integers that stay null until set, so unboxing one into an int before
 * it is set throws NullPointerException.
 */
package cn.symetor.basecrypto;

public class HSMRunInfo {
	private String hsmID;
	private Integer pressure;
	private Integer currentConnectionNum;
	private Integer status;
	
	
	public String getHsmID() {
		return hsmID;
	}
	public void setHsmID(String hsmID) {
		this.hsmID = hsmID;
	}
	public Integer getPressure() {
		return pressure;
	}
	public void setPressure(Integer pressure) {
		this.pressure = pressure;
	}
	public Integer getCurrentConnectionNum() {
		return currentConnectionNum;
	}
	public void setCurrentConnectionNum(Integer currentConnectionNum) {
		this.currentConnectionNum = currentConnectionNum;
	}
	
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	
}
