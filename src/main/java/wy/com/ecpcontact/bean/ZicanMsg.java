package wy.com.ecpcontact.bean;

/**
 * 资产列表的一行
 */
public class ZicanMsg {
    public int color;
    public String content;
    public String zican;
    public String showmsg;
}
