package com.rallerex.android.push;

/**
 * 当前设备：设备 token 与设备系统类型
 */
public class Device {
    /**
     * 设备系统类型：Android，与注册接口的 deviceType "1" 相同
     */
    private static final byte TYPE_ANDROID = 1;

    private final String token;

    public Device(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public byte getType() {
        return TYPE_ANDROID;
    }

    @Override
    public String toString() {
        return "Device{token=" + token + ", type=" + getType() + "}";
    }
}
