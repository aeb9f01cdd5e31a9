package wy.com.ecpcontact.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import wy.com.ecpcontact.R;

/**
 * 加载中对话框；gravity 0-顶部 1-居中 2-底部（本包的对话框通用）
 */
public class LoadingDialog {

    public static Dialog loadingDialog(Context context, int gravity) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_contact_loading, null);
        Dialog dialog = create(context, v, gravity, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    static Dialog create(Context context, View v, int gravity, int width) {
        Dialog dialog = new Dialog(context, R.style.DialogNotitle1);
        dialog.setContentView(v, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        switch (gravity) {
            case 0:
                window.setGravity(Gravity.TOP);
                break;
            case 2:
                window.setGravity(Gravity.BOTTOM);
                break;
            default:
                window.setGravity(Gravity.CENTER);
                break;
        }
        return dialog;
    }

    /**
     * 带文字、输入框（可隐藏）和取消/确定的对话框
     */
    static Dialog create(Context context, View v, int gravity) {
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        Dialog dialog = create(context, v, gravity, width);
        dialog.setCancelable(false);
        return dialog;
    }
}
