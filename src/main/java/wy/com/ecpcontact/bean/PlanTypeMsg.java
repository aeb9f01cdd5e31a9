package wy.com.ecpcontact.bean;

/**
 * 联系计划类型
 */
public class PlanTypeMsg {
    public String name;
    public String id;
    public boolean ischose;
}
