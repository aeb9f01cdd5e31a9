/*
 * Persisted log entry with a numeric level, a type, text and extra detail, which it can also
 * render as a JSON object.
 */
package com.symetor.ecpmobilebase.bean;

import com.symetor.ecpmobilecore.annotation.HDEntity;
import com.symetor.ecpmobilecore.annotation.HDId;
import com.symetor.ecpmobilecore.annotation.HDMaxLength;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.util.Date;

@HDEntity(tableName = "b")
public class LogInfo2 {
    @HDId
    private Long logId;
    private Integer level;
    private String type;
    @HDMaxLength(2048)
    private String logStr;
    private String addtion;
    private Date createTime;
    
    
    public LogInfo2() {
        super();
    }
    
    /**
     * The int level is boxed into the Integer field; createTime is set only here, so the
     * no-argument constructor leaves it null.
     */
    public LogInfo2(int level,String type,String log,String addtion) {
        super();
        this.level = level;
        this.type=type;
        this.logStr = log;
        this.addtion=addtion;
        createTime = new Date();
    }

    /**
     * Unboxes the Long id, so the id must be assigned first; a null id throws
     * NullPointerException.
     */
    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }
    
    public JSONObject toJSON(){
        JSONObject json=new JSONObject();
        try {
			json.put("logId", logId);
			json.put("level", level);
			json.put("type", type);
			json.put("logStr", logStr);
			// With a null createTime this line throws, the catch prints it, and the returned
			// object lacks createTime and addtion.
			json.put("createTime", createTime.toString());
			json.put("addtion", addtion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    @Override
    public String toString(){
        return super.toString();
    }
}
