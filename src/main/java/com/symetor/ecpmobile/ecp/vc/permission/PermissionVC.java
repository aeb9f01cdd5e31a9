/*
 * Runs the launch screen: it asks for permissions, can show a promotional image with a countdown,
 * and then routes to login or the main screen. init starts the permission check, and
 * onRequestPermissionsResult keeps re-requesting until it gives up with a dialog. Message -2356
 * triggers setBg, which looks up a currently active OperationActivity row. If that row's image
 * file exists locally, setBg shows it and starts a one-second countdown driven by message 1078.
 * Without an image, the screen hides its views and moves on via message 1079 after one second.
 * doNext picks the next screen and finishes this one.
 */
package com.symetor.ecpmobile.ecp.vc.permission;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.dbbean.OperationActivity;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.vc.login.LoginVC;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.ecpmobilebase.PermissionUtil;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 权限检查页面
 */

@HALayout(layout = R.layout.activity_permission)
public class PermissionVC extends BaseActivity implements View.OnClickListener{

    @HAFindView(Id = R.id.btn_jump)
    private Button btJump;
    @HAFindView(Id = R.id.iv)
    private ImageView iv;
    @HAFindView(Id = R.id.container)
    private RelativeLayout container;

    /**
     * Seconds shown on the jump button; it is decremented once per 1078 message until it reaches
     * zero.
     */
    int timeRemain = 5;

    /**
     * Counts every permission result, whatever its request code.
     */
    private int permissionCheckCount = 0;


    @Override
    protected void init() {
        CommonUtil.screenShot(this);

        CommHelper.setWindowStatusBarColor(this,getResources().getColor(R.color.headerColor));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏

        // Results arrive in onRequestPermissionsResult, which repeats this call.
        PermissionUtil.checkPermission(PermissionVC.this);
        btJump.setOnClickListener(this);
        iv.setOnClickListener(this);
    }


    private boolean setBg(){
        // The current time in epoch milliseconds, as a string; a row matches when its start column
        // is before it and its end column is after it.
        String nowTime = String.valueOf(new Date().getTime());
        DBHelper.getInstance().openDB();
        List<OperationActivity> list = DBHelper.getInstance().query(OperationActivity.class,
                                                                    "oprtavysttm<? and oprtavytmttm>?",
                                                                    new String[]{nowTime,nowTime}, null,
                                                                    null, null, null, null);
        DBHelper.getInstance().closeDB();

        if (!list.isEmpty()){
            // Only the first matching row is used.
            String imagePath = list.get(0).getAvyfrmshmpgadr();
            if (!TextUtils.isEmpty(imagePath)){
                if (imagePath.contains("/ecpweb/page")){
                    imagePath = imagePath.replace("/ecpweb/page","");
                }

                // For example, "/ecpweb/page/img/a.png" is first cut to "/img/a.png" and then
                // becomes ".../resource<versionCode>/www/img/a.png" under the app file directory.
                imagePath = EnvironmentHelper.getAppFile("resource"+ CommHelper.getAppVersionCode(PermissionVC.this)).getAbsolutePath()
                        + File.separator + "www" +imagePath;
                if (new File(imagePath).exists()){
                    iv.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    btJump.setVisibility(View.VISIBLE);
                    // Starts the countdown immediately; each 1078 message then re-schedules
                    // itself.
                    HandlerHelper.getInstance().sendMessage(true,0, 1078);
                    return true;
                }
            }
        }

        return false;
    }

    //判断当前是否处于中秋活动期间
    private boolean checkZhongQiu(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            int todayOnly = Integer.parseInt(sdf.format(new Date()));
            return todayOnly >= 20180930 && todayOnly <= 20181008;
        }catch (Exception e){
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionCheckCount++;
        if (requestCode == 1) {
            // From the eleventh result on, the user is asked in a dialog to enable the permissions
            // in settings; before that, the permissions are simply requested again.
            if (permissionCheckCount > 10) {
                DialogUtil.getInstance(PermissionVC.this).showConfirmDialog(
                        "获取权限失败","为了您的正常使用,请到权限设置处打开所有权限",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtil.checkPermissionAccept(PermissionVC.this);
                            }
                        });
            } else {
                PermissionUtil.checkPermission(PermissionVC.this);
            }
        }
    }

    private void doNext(){
        ((APP) APP.getInstance()).init();
        // An empty stored login result sends the user to LoginVC; anything else goes to MainVC.
        if (CommonUtil.loginGetUserData(this).length() == 0){
            IntentHelper.startIntent2Activity(PermissionVC.this,LoginVC.class);
        }else{
            IntentHelper.startIntent2Activity(PermissionVC.this,MainVC.class);
        }
        PermissionVC.this.finish();
    }

    @Override
    public void handleMessage(Message msg, boolean isChange) {
        switch (msg.what){
            case 1078:
                btJump.setText("关闭 "+timeRemain);
                // Starting at 5, the button reads 5, 4, ..., 0, six updates one second apart, and
                // doNext runs on the 0 tick, about five seconds after the image appeared.
                if(timeRemain == 0){
                    doNext();
                }else{
                    timeRemain--;
                    HandlerHelper.getInstance().sendMessage(true,1000, 1078);
                }
                break;
            case -2356:
                // If an image was shown, setBg has already started the countdown, so nothing else
                // is done here.
                if (!setBg()){
                    btJump.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    HandlerHelper.getInstance().sendMessage(true,1000, 1079);
                }
                break;
            case 1079:
                doNext();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits the application instead of only leaving this screen.
        IntentHelper.ShutDownAPP(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_jump:
                doNext();
                break;
            case R.id.iv:
                // Tapping the image cancels the pending tick and freezes the countdown, so the
                // user must leave through the jump button.
                HandlerHelper.getInstance().removeMessageWhat(1078);
                btJump.setText("关闭");
                break;
        }
    }
}
