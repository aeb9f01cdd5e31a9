package wy.com.ecpcontact.ui.personalmsg;

/**
 * 客户标签列表的适配器；客户详情和备注页只声明了该类型的字段，尚未展示标签
 */
public class TagAdapter {
}
