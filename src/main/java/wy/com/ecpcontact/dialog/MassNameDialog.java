package wy.com.ecpcontact.dialog;

import android.app.Activity;

import wy.com.ecpcontact.http.InterfaceBack;

/**
 * 输入群发组名称，名称为空时提示并保持打开；确定回调 onResponse(名称)
 */
public class MassNameDialog {
    public static void massNameDialog(Activity activity, int gravity, InterfaceBack back) {
        LoadingDialog.input(activity, "新建群发组", "请输入群发组名称", "群发组名称不能为空", gravity, back);
    }
}
