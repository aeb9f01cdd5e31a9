package com.symetor.ecpmobile.ecp.vc.main.me.views.info;

/**
 * 个人信息的一行：code为请求码，name为标题，content为数据字段名，type为行类型
 * (0分隔、1输入、2选择、3开关、4日期)，value为值
 */
public class InfoItem {
    private int code;
    private String name;
    private String content;
    private int type;
    private String value;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
