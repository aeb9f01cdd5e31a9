package wy.com.ecpcontact.bean;

import java.io.Serializable;

/**
 * 客户（字段名即接口 JSON 的键名）
 */
public class ContactMsg implements Serializable {
    public String Cst_ID;//客户ID
    public String Idv_Lgl_Nm;//客户姓名
    public String PinYin;
    public String FirstPinYin;
    public String EmpId;
    public String Fzimu;
    public String IdCst_AUM_Bal;//AUM余额
    public String MPB_Sign_Ind;//是否开通手机银行 1-是 0-否
    public String Stm_Evl_Cst_Grd_Cd;//客户评级
    public int isChose;
}
