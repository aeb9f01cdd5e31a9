/*
 * Explains how to release a device binding, picking the text from the "type" bundle value. "0"
 * describes this device being bound to another user's account. "1" and "2" show the same text,
 * about the account already being bound to another device. Any other value leaves both text views
 * as the layout defines them. The back view closes the screen.
 */
package com.symetor.ecpmobile.ecp.vc.login;

import android.view.View;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.util.CommHelper;

@HALayout(layout = R.layout.activity_openbinddevice)
public class OpenBindDeviceVC extends BaseActivity implements View.OnClickListener{

    /**
     * Starts as "0", the first case handled in init.
     */
    @HABundle (name = "type")
    private String type = "0";
    @HASetListener(Id = R.id.back)
    private View back;
    @HAFindView(Id = R.id.text0)
    private TextView text0;
    @HAFindView(Id = R.id.text1)
    private TextView text1;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);

        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));

        if("0".equals(type)){
            text0.setText("如果第一次使用您的UASS账号登录示例员工APP应用，您的账号将于您的设备自动绑定。出现这个提示，是指您当前所使用的设备已经登录并自动绑定了其他用户的账号。您有2种方式解除绑定：");
            text1.setText("方法一：\n使用已绑定账号在当前手机登录，进入“我的”＞安全设置＞查看设备绑定信息＞点击“解除绑定”,解绑当前设备与提示绑定账号的关系。\n方法二：\n使用任意用户的账号登录员工渠道PC端，找到公用服务＞员工渠道APP＞手机APP设备解绑菜单，输入员工编号或机构员工预留手机号码后解绑。");
        }else if("1".equals(type)){
            text0.setText("出现此种提示，是指您当前所使用的登录账号已经在其他设备上登录过。您有2种方式解除绑定：");
            text1.setText("方法一：\n找到以前您登录过的设备，登录示例员工APP应用，进入“我的”＞安全设置＞查看设备绑定信息＞点击“解除绑定”。\n方法二：\n使用任意用户的账号登录员工渠道PC端，找到公用服务＞员工渠道APP＞手机APP设备解绑菜单，输入员工编号或机构员工预留手机号码后解绑。");
        }else if("2".equals(type)){
            text0.setText("出现此种提示，是指您当前所使用的登录账号已经在其他设备上登录过。您有2种方式解除绑定：");
            text1.setText("方法一：\n找到以前您登录过的设备，登录示例员工APP应用，进入“我的”＞安全设置＞查看设备绑定信息＞点击“解除绑定”。\n方法二：\n使用任意用户的账号登录员工渠道PC端，找到公用服务＞员工渠道APP＞手机APP设备解绑菜单，输入员工编号或机构员工预留手机号码后解绑。");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back){
            finish();
        }
    }
}
