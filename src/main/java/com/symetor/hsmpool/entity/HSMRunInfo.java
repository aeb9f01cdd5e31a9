/*
 * Carries one HSM's runtime state, its ID, pressure, current connection count and status, in the
 * shape returned by getHSMRunInfo.
 */
package com.symetor.hsmpool.entity;

public class HSMRunInfo {

    private String hsmID;

    /**
     * These are Integer wrappers rather than int, so a value that was never set reads as null, not
     * 0.
     */
    private Integer pressure;

    private Integer currentConnectionNum;

    private Integer status;

    public String getHsmID() {
        return hsmID;
    }

    public void setHsmID(String hsmID) {
        this.hsmID = hsmID;
    }

    public Integer getPressure() {
        return pressure;
    }

    public void setPressure(Integer pressure) {
        this.pressure = pressure;
    }

    public Integer getCurrentConnectionNum() {
        return currentConnectionNum;
    }

    public void setCurrentConnectionNum(Integer currentConnectionNum) {
        this.currentConnectionNum = currentConnectionNum;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
