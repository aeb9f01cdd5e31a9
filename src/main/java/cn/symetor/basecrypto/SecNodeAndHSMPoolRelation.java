/*
 * Links a security node id to an HSM pool id; it is a plain holder with no checks or
 * synchronization.
 */
package cn.symetor.basecrypto;

/**
 * 安全节点和密码机池的关系
 */
public class SecNodeAndHSMPoolRelation {
	private String secNodeID;
	private String hsmPoolID;

	public String getSecNodeID() {
		return secNodeID;
	}
	public void setSecNodeID(String secNodeID) {
		this.secNodeID = secNodeID;
	}
	public String getHsmPoolID() {
		return hsmPoolID;
	}
	public void setHsmPoolID(String hsmPoolID) {
		this.hsmPoolID = hsmPoolID;
	}
	
}
