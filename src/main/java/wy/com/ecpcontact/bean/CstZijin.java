package wy.com.ecpcontact.bean;

/**
 * 客户资产
 */
public class CstZijin {
    public String Ast_Nm;//资产名称
    public String CNY_Tot_Ast;//折人民币总额
}
