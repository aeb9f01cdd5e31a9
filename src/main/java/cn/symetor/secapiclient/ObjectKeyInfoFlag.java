/*
 * Mutable holder for a node ID, a purpose, a user ID and two one-byte type values, which
 * flagString joins into one string.
 */
package cn.symetor.secapiclient;

public class ObjectKeyInfoFlag {
	private String nodeID;
	private String purpose;
	private String userID;
	private byte keyType;
	private byte dataType;
	
	/**
	 * The strings start empty rather than null, so flagString on a new object gives "00".
	 */
	public ObjectKeyInfoFlag(){
		this.nodeID = "";
		this.purpose = "";
		this.userID = "";
	}
	
	public String flagString() {
		// Plain concatenation with no separators, and the bytes print as signed decimals. Node
		// "N1", purpose "P", user "U", kt 1 and dt 5 give "N1PU15"; different field values can
		// join into the same text.
		return this.nodeID + this.purpose + this.userID + String.valueOf(this.keyType) + String.valueOf(this.dataType);
	}
	
	public byte getKt() {
		return this.keyType;
	}
	
	public void SetKt(byte val) {
		this.keyType = val;
	}
	
	public byte getDt() {
		return this.dataType;
	}
	
	public void SetDt(byte val) {
		this.dataType = val;
	}
	
	public String getNodeID() {
		return this.nodeID;
	}
	
	public void SetNodeID(String val) {
		this.nodeID = val;
	}
	
	public String getPurpose() {
		return this.purpose;
	}
	
	public void SetPurpose(String val) {
		this.purpose = val;
	}
	
	public String getUserID() {
		return this.userID;
	}
	
	public void SetUserID(String val) {
		this.userID = val;
	}
	
}
