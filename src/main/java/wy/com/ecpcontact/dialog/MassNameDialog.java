package wy.com.ecpcontact.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.tools.ToastUtils;

/**
 * 输入群发组名称，名称为空时提示并保持打开；确定回调 onResponse(名称)
 */
public class MassNameDialog {
    public static void massNameDialog(final Activity activity, int gravity, final InterfaceBack back) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_contact, null);
        ((TextView) v.findViewById(R.id.tv_dialog_msg)).setText("新建群发组");
        final EditText et = (EditText) v.findViewById(R.id.et_dialog);
        et.setHint("请输入群发组名称");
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
                String text = et.getText().toString().trim();
                if (text.equals("")) {
                    ToastUtils.showToast(activity, "群发组名称不能为空");
                    return;
                }
                dialog.dismiss();
                back.onResponse(text);
            }
        });
        dialog.show();
    }
}
