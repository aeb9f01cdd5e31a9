package wy.com.ecpcontact.bean;

/**
 * 客户基本信息
 */
public class CstDetails {
    public String Crdt_No;//证件号
    public String Brth_Dt;//生日 yyyyMMdd
    public String Gnd_Cd;//性别 01-男 02-女
    public String MPB_Sign_Ind;//是否开通手机银行
    public String Stm_Evl_Cst_Grd_Cd;//客户评级
    public String CST_STAR_CD;//客户星级
    public String IdCst_AUM_Bal;//AUM余额
    public String MblPh_No;//手机号
}
