/*
 * Links a security node ID to an HSM pool ID; HSMPoolManagerServiceImpl keeps these in lists keyed
 * by the node ID.
 */
package com.symetor.hsmpool.entity;

public class SecNodeAndHSMPoolRelation {

    private String secNodeID;
    private String hsmPoolID;

    public String getSecNodeID() {
        return secNodeID;
    }

    public void setSecNodeID(String secNodeID) {
        this.secNodeID = secNodeID;
    }

    public String getHsmPoolID() {
        return hsmPoolID;
    }

    public void setHsmPoolID(String hsmPoolID) {
        this.hsmPoolID = hsmPoolID;
    }
}
