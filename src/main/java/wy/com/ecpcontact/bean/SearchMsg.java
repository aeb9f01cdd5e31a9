package wy.com.ecpcontact.bean;

/**
 * 搜索历史
 */
public class SearchMsg {
    public String name;
    public String empId;
}
