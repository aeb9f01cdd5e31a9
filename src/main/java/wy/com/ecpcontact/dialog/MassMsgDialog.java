package wy.com.ecpcontact.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.http.InterfaceBack;

/**
 * 输入群发内容，确定回调 onResponse(内容)
 */
public class MassMsgDialog {
    public static void massMsgDialog(final Activity activity, int gravity, final InterfaceBack back) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_contact, null);
        ((TextView) v.findViewById(R.id.tv_dialog_msg)).setText("群发消息");
        final EditText et = (EditText) v.findViewById(R.id.et_dialog);
        et.setHint("请输入群发内容");
        final Dialog dialog = LoadingDialog.create(activity, v, gravity);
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
                dialog.dismiss();
                back.onResponse(et.getText().toString());
            }
        });
        dialog.show();
    }
}
