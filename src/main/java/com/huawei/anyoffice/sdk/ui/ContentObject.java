/*
 * Plain holder for an item's id, English and Chinese labels and icon, with a getter and setter per
 * field.
 */
package com.huawei.anyoffice.sdk.ui;

import android.graphics.drawable.Drawable;

public class ContentObject {
    private int id; // 标志位
    private String label_en; // 英文
    private String label_cn; // 中 文
    private Drawable icon; // 图 片
    public int getID() {
        return id;
    }
    /**
     * No checks are made; the fields hold 0 or null until set.
     */
    public void setID(int iD) {
        id = iD;
    }
    public String getLabel_en() {
        return label_en;
    }
    public void setLabel_en(String label_en) {
        this.label_en = label_en;
    }
    public String getLabel_cn() {
        return label_cn;
    }
    public void setLabel_cn(String label_cn) {
        this.label_cn = label_cn;
    }
    public Drawable getIcon() {
        return icon;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
