package wy.com.ecpcontact.dialog;

import android.app.Activity;

import wy.com.ecpcontact.http.InterfaceBack;

/**
 * 输入群发内容，确定回调 onResponse(内容)
 */
public class MassMsgDialog {
    public static void massMsgDialog(Activity activity, int gravity, InterfaceBack back) {
        LoadingDialog.input(activity, "群发消息", "请输入群发内容", null, gravity, back);
    }
}
