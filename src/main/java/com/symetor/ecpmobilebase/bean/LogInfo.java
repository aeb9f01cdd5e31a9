/*
 * Holds one log record as a persisted entity, with its type, text and creation time mapped to
 * table columns through the annotations.
 */
package com.symetor.ecpmobilebase.bean;

import com.symetor.ecpmobilecore.annotation.HDColumn;
import com.symetor.ecpmobilecore.annotation.HDEntity;

import java.util.Date;

@HDEntity(tableName = "a")
public class LogInfo {
    @HDColumn(name = "a1")
    private String logType;
    @HDColumn(name = "a2")
    private String logStr;
    @HDColumn(name = "a3")
    private Date time;
    public LogInfo() {
    }
    /**
     * Stamps the record with the current time when it is built, so the time shows when the entry
     * was created, not when it was saved.
     */
    public LogInfo(String logType,String log) {
        this.logType=logType;
        logStr = log;
        time = new Date();
    }
    
    public Date getTime() {
        return time;
    }
    public void setTime(Date time) {
        this.time = time;
    }
    public String getLogStr() {
        return logStr;
    }
    public void setLogStr(String logStr) {
        this.logStr = logStr;
    }
    public String getLogType() {
        return logType;
    }
    public void setLogType(String logType) {
        this.logType = logType;
    }
}
