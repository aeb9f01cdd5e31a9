package wy.com.ecpcontact.bean;

/**
 * 联系计划
 */
public class PlanMsg {
    public String CtcPl_ID;
    public String CtcPl_Nm;//联系计划名称
    public String Pln_StDt;//计划时间 yyyy-MM-dd
    public String CtcPl_TpCd;//联系计划类型
    public String CtcPl_Cntnt;//计划内容
    public boolean ischose;
}
