/*
 * An entity that records, per device token, whether that device has connected before. It extends
 * DataSupport, so instances are stored with save() and read back through the queries in
 * UserConnectUtil.
 */
package com.rallerex.push.tool;

import org.litepalpush.crud.DataSupport;

/**
 * 保存设备是否已经连接过信息
 */
public class UserConnect extends DataSupport {

    private int id;

    private String deviceToken;

    private boolean isConnect;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    /**
     * The id field stays 0 until it is set. UserConnectUtil uses this constructor for tokens that
     * have no stored row yet.
     */
    public UserConnect(String deviceToken, boolean isConnect) {
        this.deviceToken = deviceToken;
        this.isConnect = isConnect;
    }

    public UserConnect() {
    }

    @Override
    public String toString() {
        return "UserConnect{" +
                "id=" + id +
                ", deviceToken='" + deviceToken + '\'' +
                ", isConnect=" + isConnect +
                '}';
    }
}
