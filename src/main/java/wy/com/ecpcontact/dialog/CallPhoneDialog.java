package wy.com.ecpcontact.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.http.InterfaceBack;

/**
 * 确认对话框（拨打电话、删除群发组）：确定回调 onResponse(text)，取消回调 onErrorResponse(text)
 */
public class CallPhoneDialog {
    public static void massNameDialog(Activity activity, final String text, int gravity, final InterfaceBack back) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_contact, null);
        ((TextView) v.findViewById(R.id.tv_dialog_msg)).setText(text);
        v.findViewById(R.id.et_dialog).setVisibility(View.GONE);
        final Dialog dialog = LoadingDialog.create(activity, v, gravity);
        v.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                back.onErrorResponse(text);
            }
        });
        v.findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                back.onResponse(text);
            }
        });
        dialog.show();
    }
}
