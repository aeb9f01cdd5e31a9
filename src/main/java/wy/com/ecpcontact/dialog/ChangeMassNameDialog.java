package wy.com.ecpcontact.dialog;

import android.app.Activity;

import wy.com.ecpcontact.http.InterfaceBack;

/**
 * 输入群发组名称，名称为空时提示并保持打开；确定回调 onResponse(名称)
 */
public class ChangeMassNameDialog {
    public static void changeMassNameDialog(Activity activity, int gravity, InterfaceBack back) {
        LoadingDialog.input(activity, "修改群发组名称", "请输入群发组名称", "群发组名称不能为空", gravity, back);
    }
}
