/*
 * Holds one organisation row for sys_org_list_tb, keyed by CCBINS_ID, with seven more string
 * columns filled through the eight-argument constructor.
 */
package com.symetor.ecpmobile.ecp.dbbean;

import com.symetor.ecpmobilecore.annotation.HDEntity;
import com.symetor.ecpmobilecore.annotation.HDId;

/**
 * The table name comes from the entity annotation, not from the class name.
 */
@HDEntity(tableName = "sys_org_list_tb")
public class OrgBean {

    /**
     * CCBINS_ID is the primary key of the row.
     */
    @HDId
    private String CCBINS_ID;

    /**
     * Leaves every field null.
     */
    public OrgBean(){

    }

    /**
     * All eight parameters are Strings, so swapping two arguments still compiles; the order must
     * match the parameter list exactly.
     */
    public OrgBean(String CCBINS_ID, String CCBINS_CHN_SHRTNM, String INST_LDGR_HIER_CD, String CCBINS_ADMNHIER_CD, String BLNG_FSTLVLBR_INSID, String BLNG_SECBK_INSID, String BLNG_SUBB_ID, String CCBINS_TPCD) {
        this.CCBINS_ID = CCBINS_ID;
        this.CCBINS_CHN_SHRTNM = CCBINS_CHN_SHRTNM;
        this.INST_LDGR_HIER_CD = INST_LDGR_HIER_CD;
        this.CCBINS_ADMNHIER_CD = CCBINS_ADMNHIER_CD;
        this.BLNG_FSTLVLBR_INSID = BLNG_FSTLVLBR_INSID;
        this.BLNG_SECBK_INSID = BLNG_SECBK_INSID;
        this.BLNG_SUBB_ID = BLNG_SUBB_ID;
        this.CCBINS_TPCD = CCBINS_TPCD;
    }

    /**
     * These seven fields have no accessors in this class; only the eight-argument constructor sets
     * them.
     */
    private String CCBINS_CHN_SHRTNM;
    private String INST_LDGR_HIER_CD;
    private String CCBINS_ADMNHIER_CD;
    private String BLNG_FSTLVLBR_INSID;
    private String BLNG_SECBK_INSID;
    private String BLNG_SUBB_ID;
    private String CCBINS_TPCD;

    public String getCCBINS_ID() {
        return CCBINS_ID;
    }

    public void setCCBINS_ID(String CCBINS_ID) {
        this.CCBINS_ID = CCBINS_ID;
    }


}
