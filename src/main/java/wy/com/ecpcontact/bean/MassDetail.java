package wy.com.ecpcontact.bean;

/**
 * 群发消息
 */
public class MassDetail {
    public String SMS_Cntnt;//消息内容
    public String Crt_Tm;//发送时间
    public String empId;
    public String Cst_MGrp_ID;//群发组ID
}
