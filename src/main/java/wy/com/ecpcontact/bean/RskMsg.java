package wy.com.ecpcontact.bean;

/**
 * 风险评估
 */
public class RskMsg {
    public String Rsk_Eval_TpCd;//评估类型
    public String Cst_Rsk_Tlrnc_Cpy_Cd_DESC;//风险承受能力
}
