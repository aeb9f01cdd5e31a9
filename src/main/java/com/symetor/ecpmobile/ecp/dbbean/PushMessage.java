package com.symetor.ecpmobile.ecp.dbbean;

import com.symetor.ecpmobilecore.annotation.HDEntity;
import com.symetor.ecpmobilecore.annotation.HDId;
import com.symetor.ecpmobilecore.annotation.HDMaxLength;

import java.sql.Timestamp;

/**
 * 推送消息，IMMsgUtils 存入 sys_push_msg
 */
@HDEntity(tableName = "sys_push_msg")
public class PushMessage {
    @HDId(auoIncreateMent = false)
    private String msgId;
    @HDMaxLength(value = 256)
    private String title;
    @HDMaxLength(value = 2048)
    private String desc;
    private String showFlag;
    private String fromUser;
    private String toUser;
    private Timestamp time;
    private String isRead = "0";  //0 未读 1 已读
    @HDMaxLength(value = 2048)
    private String detail_content;
    @HDMaxLength(value = 2048)
    private String detail_extraData;
    private String metaData_msgType;
    private String metaData_pageId;
    private String metaData_positionId;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setTime(Timestamp time) {
        this.time = time;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setDetail_content(String detail_content) {
        this.detail_content = detail_content;
    }

    public void setDetail_extraData(String detail_extraData) {
        this.detail_extraData = detail_extraData;
    }

    public void setMetaData_msgType(String metaData_msgType) {
        this.metaData_msgType = metaData_msgType;
    }

    public void setMetaData_pageId(String metaData_pageId) {
        this.metaData_pageId = metaData_pageId;
    }

    public void setMetaData_positionId(String metaData_positionId) {
        this.metaData_positionId = metaData_positionId;
    }
}
