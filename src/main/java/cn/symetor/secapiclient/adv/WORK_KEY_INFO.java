/*
 * Describes one work key tied to a node and a user. GlobalVar's key tables store these under
 * string keys. The constructor sets the strings empty and leaves wkInfo null.
 */
package cn.symetor.secapiclient.adv;

public class WORK_KEY_INFO {
	public int                  		 flag;
	public String               		 nodeID;
	public String               		 userID;
	public SEED_KEY_INFO2       		 wkInfo;   //security info
	public byte                     keyType;
	public byte                     dataType; 
	public String               purpose;
	public WORK_KEY_INFO() {
		flag = 0;
		nodeID = "";
		userID = "";
		wkInfo = null;
		purpose = "";
	}
}
