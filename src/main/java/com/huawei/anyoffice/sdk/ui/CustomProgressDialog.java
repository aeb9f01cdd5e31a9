package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
    private TextView text;

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog getLoadingDialog(Context context, String hint) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        dialog.text = new TextView(context);
        dialog.text.setText(hint);
        dialog.text.setTextColor(Color.WHITE);
        layout.addView(dialog.text);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(160, 0, 0, 0)));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    public void setMessage(String hint) {
        text.setText(hint);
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
