/*
 * Links one HSM pool ID to one HSM ID; a pool with several HSMs is stored as several of these
 * records.
 */
package com.symetor.hsmpool.entity;

public class HSMPoolAndHSMRelation {

    private String hsmPoolID;
    private String hsmID;

    public String getHsmPoolID() {
        return hsmPoolID;
    }

    public void setHsmPoolID(String hsmPoolID) {
        this.hsmPoolID = hsmPoolID;
    }

    public String getHsmID() {
        return hsmID;
    }

    public void setHsmID(String hsmID) {
        this.hsmID = hsmID;
    }
}
