package com.symetor.hsmpool.entity;

/**
 * 加密机配置信息：地址、端口、超时、实现类(library)、最大连接数和压力值
 */
public class HSMConfigInfo {

    private String hsmID;
    private String ip;
    private int port;
    private int timeout;
    private String library;
    private String provider;
    private String type;
    private int maxConnectionNum;
    private int operationCapability;

    public String getHsmID() {
        return hsmID;
    }

    public void setHsmID(String hsmID) {
        this.hsmID = hsmID;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getLibrary() {
        return library;
    }

    public void setLibrary(String library) {
        this.library = library;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMaxConnectionNum() {
        return maxConnectionNum;
    }

    public void setMaxConnectionNum(int maxConnectionNum) {
        this.maxConnectionNum = maxConnectionNum;
    }

    public int getOperationCapability() {
        return operationCapability;
    }

    public void setOperationCapability(int operationCapability) {
        this.operationCapability = operationCapability;
    }
}
