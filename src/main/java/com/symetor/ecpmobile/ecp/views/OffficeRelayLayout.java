package com.symetor.ecpmobile.ecp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 文件查看界面中放 TBS 阅读器的容器
 */
public class OffficeRelayLayout extends RelativeLayout {

    public OffficeRelayLayout(Context context) {
        super(context);
    }

    public OffficeRelayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
