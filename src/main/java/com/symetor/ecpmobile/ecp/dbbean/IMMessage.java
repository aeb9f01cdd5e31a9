/*
 * Holds one chat message row for the sys_immsg table: the two user ids, the text, direction flag,
 * sender record type, time and one extra field.
 */
package com.symetor.ecpmobile.ecp.dbbean;

import com.symetor.ecpmobilecore.annotation.HDEntity;
import com.symetor.ecpmobilecore.annotation.HDMaxLength;

import java.util.Date;

@HDEntity(tableName = "sys_immsg")
public class IMMessage {
    /**
     * Both flags are Strings, not numbers or enums, so stored values must match these codes
     * exactly as text.
     */
    private String type = "0"; //0对方发的 1我发的
    private String isRead =  "0";  //0 未读 1 已读 2 发送失败
	private String userId;
    private String otheruserId;
	/**
	 * Caps the text column at 2048 characters through the entity annotation.
	 */
	@HDMaxLength(value = 2048)
    private String msg;
	private String rec; //发送人记录类型
	/**
	 * Not set by the constructor; it stays null until setTime is called.
	 */
	private Date time;
    private String addtion0;

    /**
     * Every argument overwrites its field, including type and isRead, so passing null replaces
     * their "0" defaults with null.
     */
    public IMMessage(String userId, String otheruserId, String msg, String type,String rec,String isRead,String addtion0) {
		super();
		this.userId = userId;
        this.otheruserId = otheruserId;
		this.msg = msg;
		this.type = type;
        this.rec = rec;
        this.isRead = isRead;
        this.addtion0 = addtion0;


	}

	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

    public String getOtheruserId() {
        return otheruserId;
    }

    public void setOtheruserId(String otheruserId) {
        this.otheruserId = otheruserId;
    }

    public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

    public String getRec() {
        return rec;
    }

    public void setRec(String rec) {
        this.rec = rec;
    }

    public Date getTime() {
		return time;
	}
	
	public void setTime(Date time) {
		this.time = time;
	}

    public String getAddtion0() {
        return addtion0;
    }

    public void setAddtion0(String addtion0) {
        this.addtion0 = addtion0;
    }
}
