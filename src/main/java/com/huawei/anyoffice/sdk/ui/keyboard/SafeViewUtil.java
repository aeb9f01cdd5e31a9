package com.huawei.anyoffice.sdk.ui.keyboard;

import android.content.Context;

/**
 * Size conversion of the password field.
 */
public class SafeViewUtil {
    private static SafeViewUtil instance = null;

    public static synchronized SafeViewUtil getInstance() {
        if (instance == null) {
            instance = new SafeViewUtil();
        }
        return instance;
    }

    public int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
