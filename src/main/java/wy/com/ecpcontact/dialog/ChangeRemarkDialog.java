package wy.com.ecpcontact.dialog;

import android.app.Activity;

import wy.com.ecpcontact.http.InterfaceBack;

/**
 * 是否保存备注：确定回调 onResponse（保存），取消回调 onErrorResponse（放弃）
 */
public class ChangeRemarkDialog {
    public static void changeRemarkDialog(Activity activity, String text, int gravity, InterfaceBack back) {
        CallPhoneDialog.massNameDialog(activity, text, gravity, back);
    }
}
