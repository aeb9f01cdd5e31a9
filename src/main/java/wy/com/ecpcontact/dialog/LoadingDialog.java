package wy.com.ecpcontact.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.tools.ToastUtils;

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

    /**
     * 带输入框的对话框：取消回调 onErrorResponse("")，确定回调 onResponse(输入)；
     * emptyToast 不为 null 时输入去掉首尾空格，为空则提示 emptyToast 并保持打开
     */
    static void input(final Activity activity, String title, String hint, final String emptyToast, int gravity,
                      final InterfaceBack back) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_contact, null);
        ((TextView) v.findViewById(R.id.tv_dialog_msg)).setText(title);
        final EditText et = (EditText) v.findViewById(R.id.et_dialog);
        et.setHint(hint);
        final Dialog dialog = create(activity, v, gravity);
        v.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                back.onErrorResponse("");
            }
        });
        v.findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = et.getText().toString();
                if (emptyToast != null) {
                    text = text.trim();
                    if (text.equals("")) {
                        ToastUtils.showToast(activity, emptyToast);
                        return;
                    }
                }
                dialog.dismiss();
                back.onResponse(text);
            }
        });
        dialog.show();
    }
}
