package wy.com.ecpcontact.bean;

/**
 * 群发组
 */
public class MassMsg {
    public String Cst_MGrp_ID;//群发组ID
    public String Cst_MGrp_Nm;//群发组名称
    public String CREATE_TM;//创建时间 yyyy-MM-dd HH:mm:ss
    public String pingyin;
}
