package wy.com.ecpcontact.bean;

/**
 * 客户标签
 */
public class TagMsg {
}
