package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Watermark laid over a screen's content: the logged-in user and the time the screen was last
 * shown.
 */
public class WaterMarkView extends LinearLayout {
    private final TextView text;
    private final String user;

    private WaterMarkView(Context context, String user) {
        super(context);
        this.user = user;
        setGravity(Gravity.CENTER);
        setClickable(false);
        text = new TextView(context);
        text.setTextColor(Color.argb(60, 0, 0, 0));
        text.setRotation(-30);
        addView(text);
    }

    public static class WatermarkConfig {
        private Context context;

        public WatermarkConfig(Context context) {
            this.context = context;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    /**
     * Adds the watermark on top of the config's activity; null when the context is no activity.
     */
    public static LinearLayout addWaterMarkView(WatermarkConfig config) {
        if (!(config.context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) config.context;
        LoginParam param = LoginAgent.getInstance().getLoginParam();
        String user = param != null && param.getUserInfo() != null ? param.getUserInfo().userName : "";
        WaterMarkView view = new WaterMarkView(activity, user);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        updateTimestamp(view);
        return view;
    }

    public static void updateTimestamp(LinearLayout view) {
        if (view instanceof WaterMarkView) {
            WaterMarkView mark = (WaterMarkView) view;
            mark.text.setText(mark.user + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        }
    }
}
