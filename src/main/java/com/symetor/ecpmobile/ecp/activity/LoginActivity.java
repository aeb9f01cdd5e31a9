/*
 * Drives the login screen: shows the app version, hides the splash view via a delayed handler
 * message, checks the network and input, runs a device check, then hands the account and password
 * to AnyOfficeLogin. Login progress returns to handleMessage as message codes: 113 shows an error,
 * 112 stores the credentials and opens MainActivity, and 119, scheduled by 112, clears the loading
 * overlay and the password field. The loading overlay is rebuilt in each onResume and must exist
 * before doLogin runs. A remembered account name is kept in shared preferences under "__usern" and
 * is preferred over the bundle value.
 */
package com.symetor.ecpmobile.ecp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeLogin;
import com.symetor.ecpmobile.ecp.utils.CCBUrlCache;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobile.ecp.view.LoadingLayout;
import com.symetor.ecpmobilebase.PermissionUtil;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.util.NetUtil;
import com.symetor.safe.Verify;
import com.huawei.anyoffice.sdk.login.LoginParam;

/**
 * Layout inflation, view binding and click-listener wiring come from the HA annotations on the
 * class and fields, so these fields are filled before init runs.
 */
@HALayout(layout = R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Runnable {


    @HAFindView(Id = R.id.edt_account)
    private ClearEditText acount;
    @HASetListener(Id = R.id.btn_login)
    private View login;
    @HAFindView(Id = R.id.edt_pwd)
    private ClearEditText passwd;
    private LoginParam loginParam;
    @HASetListener(Id = R.id.splash)
    private View splash;
    @HAFindView(Id = R.id.login_container)
    private RelativeLayout container;

    /**
     * Created in onResume, not bound by annotation; doLogin and the 113/119 handlers add it to or
     * remove it from container.
     */
    private LoadingLayout loadding;
    @HAFindView(Id = R.id.server)
    private EditText etServer;

    /**
     * Filled from the launching bundle and restored from saved instance state, then overwritten
     * whenever a stored or typed account name is used.
     */
    @HABundle(name = "userAccount")
    @HAInstanceState(name = "userAccount")
    private String userAccount;
    @HAFindView(Id = R.id.tv_version)
    private TextView tvVersion;
    @HAFindView(Id = R.id.debug_config)
    private LinearLayout llDebugConfig;

    @Override
    protected void init() {

        CCBUrlCache.getInstance().checkFile();

        // Reads this package's own versionName; if the package cannot be found, a failure text is
        // shown instead.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            tvVersion.setText("version:" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tvVersion.setText("获取版本号失败");
            e.printStackTrace();
        }

        PermissionUtil.checkPermission(this);

        // Schedules message 121, which handleMessage answers by hiding the splash view.
        HandlerHelper.getInstance().sendMessage(true, 1000, 121);
    }

    @Override
    public void onBackPressed() {
        // Only the positive button shuts the app down; any other choice just closes the dialog.
        DialogUtil.getInstance(this).showConfirmOrCancel(
                this, "您确定退出应用？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            IntentHelper.ShutDownAPP();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        // Drops the overlay left over from an earlier login so that a fresh one built below is
        // never attached twice.
        if (loadding != null && container.indexOfChild(loadding) >= 0) {
            container.removeView(loadding);
            loadding = null;
        }
        // When an earlier login succeeded, 121 is sent at once so the splash is hidden without
        // waiting for the delayed message.
        if (GlobalDataHelper.getInstance().getString("loginOk").equals("1")) {
            HandlerHelper.getInstance().sendMessage(true, 0, 121);
        }
        GlobalDataHelper.getInstance().put("app_status", "1");
        String count = SharedPreferencesHelper.getInstance().getString("__usern", "");
        SharedPreferencesHelper.getInstance().getString("__userp", "");
        loadding = new LoadingLayout(this, "", 0);
        // Both -1 values are MATCH_PARENT, so the overlay covers the whole container.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        loadding.setLayoutParams(lp);
        // A saved account name wins over the bundle value; with none saved, the field shows
        // userAccount as it came in.
        if (!CommHelper.checkNull(count)) {
            acount.setText(userAccount = count);
        } else {
            acount.setText(userAccount);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {

            // Nothing happens without a network connection except a dialog asking the user to turn
            // one on.
            if (NetUtil.isNetWork(this)) {

                String accountstr = acount.getText().toString().trim();
                String passstr = passwd.getText().toString().trim();
                // Input is trimmed first, so an account of only spaces counts as empty and stops
                // here with a toast.
                if (0 == accountstr.length()) {
                    Toast.makeText(this, "请输入用户名!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (0 == passstr.length()) {
                    Toast.makeText(this, "请输入密码!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // The server field text is saved on every login attempt, even when it is empty.
                SharedPreferencesHelper.getInstance().put("_sys_tes_server_", etServer.getText().toString().trim());
                doLogin(accountstr, passstr);


            } else {
                DialogUtil.getInstance(this).showConfirmDialog("提示信息", "没有网络连接，请打开网络连接");
            }
        }
    }


    private void doLogin(String userName, String pass) {
        // The name is saved before login is attempted, so onResume will show it again even if this
        // login fails.
        SharedPreferencesHelper.getInstance().put("__usern", userAccount = userName);
        loadding.setLoadingViewText("正在登录中...");
        // A view may only have one parent, so the overlay is added only when it is not already a
        // child of container.
        if (container.indexOfChild(loadding) < 0) container.addView(loadding);

        boolean flag = true;

        // Verify gets the device's line number when the telephony service reports one, otherwise a
        // fixed number, together with the user name.
        try {
            Verify v = new Verify(this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context
                                                                                            .TELEPHONY_SERVICE);
            String telNO = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(telNO)) {
                flag = v.verify(telNO, userName);
            } else {
                flag = v.verify("13012345678", userName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only when flag is still true are the credentials passed to AnyOfficeLogin and the login
        // started; otherwise the overlay stays up.
        if (flag) {
            AnyOfficeLogin.getInstance().setParams(this, userName, pass);
            AnyOfficeLogin.getInstance().startLogin();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void handleMessage(Message msg, boolean mainThread) {

        // Message codes used here: 121 hides the splash, 113 shows an error, 112 means login
        // succeeded, 119 finishes cleanup after success.
        if (msg.what == 121) {
            //启动标志
            if (splash != null) {
                splash.setVisibility(View.GONE);
            }

        }  else if (msg.what == 113) {
            //显示错误信息
            container.removeView(loadding);

            // msg.obj + "" yields the text "null" when no object was attached, so the dialog
            // always gets a string.
            DialogUtil.getInstance(this).showConfirmDialog(this, "提示", msg.obj + "", "确定",
                                                           new DialogInterface.OnClickListener() {
                                                               @Override
                                                               public void onClick(DialogInterface dialog, int which) {
                                                                   dialog.dismiss();
                                                               }
                                                           });


        } else if (msg.what == 112) {
            //登录成功
            HandlerHelper.getInstance().sendMessage(true, 3000, 119);
            // 119 is queued first so the overlay and password are cleared later; the name and
            // password are read from the fields again here rather than from doLogin's arguments.
            SharedPreferencesHelper.getInstance().put("__usern", userAccount = acount.getText().toString().trim());
            SharedPreferencesHelper.getInstance().put("__userp", passwd.getText().toString().trim());
            GlobalDataHelper.getInstance().put("loginOk","1");
            IntentHelper.startIntent2Activity(this, MainActivity.class);

        } else if (msg.what == 119) {
            //移除加载框并清空密码
            container.removeView(loadding);
            // Clearing the field here means a user returning to this screen must type the password
            // again.
            passwd.setText("");
        }

    }

    /**
     * Turns a login result code into "code,text", for example -5 gives "-5,登录用户名、密码错误。" and -99
     * gives "-99,网关运行异常。".
     */
    public String getAnyofficceByCode(int code) {
        String msg;
        switch (code) {
            case -1:

                msg = code + ",创建TCP连接失败，请检查网络连接和网关的地址和端口是否正确。对于移动终端需要确保网络已激活。";
                break;
            case -2:
                msg = code + "," + "与代理服务建立连接失败，请检查网络和代理服务器地址和端口是否正确。";
                break;
            case -3:
                msg = code + "," + "代理信息错误，请检查代理用户名、密码、域信息是否正确。";
                break;
            case -4:
                msg = code + "," + "网络不通，请检查网络环境！。";
                break;
            case -5:
                msg = code + "," + "登录用户名、密码错误。";
                break;
            case -6:
                msg = code + "," + "无法获取虚拟IP。";
                break;
            case -7:
                msg = code + "," + "用户数达到上线。";
                break;
            case -8:
                msg = code + "," + "用户IP受限。";
                break;
            case -9:
                msg = code + "," + "多媒体隧道功能未开启。";
                break;
            case -10:
                msg = code + "," + "用户ID无效。";
                break;
            case -11:
                msg = code + "," + "隧道关闭，用户被迫下线。";
                break;
            case -12:
                msg = code + "," + "登录网关时，UDP隧道探测超时失败，请检查网络状况。";
                break;
            case -13:
                msg = code + "," + "登录网关时，服务器证书的CA不匹配，校验失败。";
                break;
            case -14:
                msg = code + "," + "登录网关时，客户端证书不匹配，校验失败。";
                break;
            case -15:
                msg = code + "," + "用户被锁定，无法登录。";
                break;
            case -16:
                msg = code + "," + "auth id方式登录方式，用户名与auth id不匹配，无法登录。";
                break;
            case -99:
                msg = code + "," + "网关运行异常。";
                break;
            case -100:
                msg = code + "," + "组件运行异常。";
                break;
            // Any code without its own case, such as 0 or -17, falls through to "code,未知错误", so a
            // string is always returned.
            default:
                msg = code + ",未知错误";
                break;
        }
        return msg;
    }

    @Override
    public void run() {

    }
}
