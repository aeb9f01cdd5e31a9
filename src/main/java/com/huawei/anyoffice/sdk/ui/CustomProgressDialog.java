package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog with a spinner and a hint. show() only shows it while the caller allows it
 * (setCanShow), so a late call can't bring it back.
 */
public class CustomProgressDialog extends Dialog {
    private boolean canShow = false;

    private CustomProgressDialog(Activity activity) {
        super(activity);
    }

    public static CustomProgressDialog getLoadingDialog(Activity activity, String hint) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CustomProgressDialog dialog = new CustomProgressDialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(activity, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(hint);
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(160, 0, 0, 0)));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    @Override
    public void show() {
        if (canShow) {
            super.show();
        }
    }
}
