package wy.com.ecpcontact.bean;

/**
 * 上传的联系计划
 */
public class CmPlanMsg {
    public String CtcPl_ID;
    public String CtcPl_Nm;
    public String CtcPl_St_TpCd;
    public String Pln_StDt;
    public String Act_Ctc_Dt;
    public String Ctc_Cnu_Tm_Dsc;
    public String Pln_Ctc_MtdCd;
    public String CtcPl_TpCd;
    public String CtcPl_Cntnt;
}
