/*
 * Runs a React Native bundle from a file inside this activity. init builds a ReactInstanceManager
 * for the bundle at rnFilePath and starts the component named rnFunctionName in the root view,
 * passing login data and the server URL as initial properties. It then overlays a loading view
 * that a delayed task removes. If setup throws, a toast is shown and a -2358 message is sent,
 * which handleMessage turns into finish. Back presses go to React Native first, and onDestroy
 * releases the manager.
 */
package com.symetor.ecpmobile.ecp.vc.main.home;

import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.views.loading.LoadingLayout;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.rn.bridge.CommPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import horcrux.svg.SvgPackage;

import org.pgsqlite.SQLitePluginPackage;

@HALayout(layout = R.layout.activity_rn)
public class RNVC extends BaseActivity {

    /**
     * Filled through the HABundle annotation and also kept through HAInstanceState under the same
     * name. It is handed to setJSBundleFile as the bundle's location.
     */
    @HABundle(name = "rnFilePath")
    @HAInstanceState(name = "rnFilePath")
    private String rnFilePath = "";

    @HABundle(name = "rnFunctionName")
    @HAInstanceState(name = "rnFunctionName")
    private String rnFunctionName = "";

    @HAInstanceState(name = "rnLoginData")
    private String rnLoginData = "";

    @HAFindView(Id = R.id.rnrootview)
    private ReactRootView rootView;

    @HAFindView(Id = R.id.container)
    private RelativeLayout container;

    /**
     * Null until init builds it, and null again after onDestroy; onBackPressed uses that null to
     * decide whether React Native gets the event.
     */
    private ReactInstanceManager RNmanager;

    private LoadingLayout loading;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this,getResources().getColor(R.color.headerColor));
        try {
            // Developer support is off, so the JS is loaded from the bundle file; "index.android"
            // is given as the main module name.
            this.RNmanager = ReactInstanceManager.builder()
                    .setApplication(getApplication())
                    .setJSBundleFile(rnFilePath)
                    .setJSMainModuleName("index.android")
                    .addPackage(new MainReactPackage())
                    .addPackage(new CommPackage())
                    .addPackage(new SvgPackage())
                    .addPackage(new SQLitePluginPackage())
                    .setInitialLifecycleState(LifecycleState.RESUMED)
                    .setUseDeveloperSupport(false)
                    .build();
            // The handler calls RNVC.super.onBackPressed to bypass this class's override, which
            // would otherwise pass the event back to the manager again.
            this.RNmanager.onHostResume(this, new DefaultHardwareBackBtnHandler() {
                @Override
                public void invokeDefaultOnBackPressed() {
                    RNVC.super.onBackPressed();
                }
            });
            // loginData is added only when login info exists, while serverUrl is always added.
            Bundle bundle = new Bundle();
            JSONObject loginObject = GData.getLoginfo();
            if (loginObject != null) {
                String loginData = loginObject.toString();
                bundle.putString("loginData", loginData);
            }
            String serverUrl = GData.getAPP_BASE_URL();
            bundle.putString("serverUrl", serverUrl);
            rootView.startReactApplication(this.RNmanager, rnFunctionName, bundle);
        } catch (Exception ex) {
            Toast.makeText(this,"加载业务失败",Toast.LENGTH_LONG).show();
            // handleMessage matches -2358 and finishes the activity. The return skips adding the
            // loading overlay.
            HandlerHelper.getInstance().sendMessage(true, 2000, -2358);
            ex.printStackTrace();
            return;
        }
        this.loading = new LoadingLayout(this,"正在加载中...", 0);
        container.addView(this.loading);
        //延时4秒后移除加载模块
        HandlerHelper.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the field after removal drops the activity's reference to the overlay.
                container.removeView(RNVC.this.loading);
                loading = null;
            }
        }, 4000);
    }

    @Override
    public void handleMessage(Message msg, boolean isMainThread) {
        // Other message codes are ignored.
        if (msg.what == -2358) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy and set to null, so later back presses fall through to
        // the default handling.
        if (RNmanager != null) {
            RNmanager.destroy();
            RNmanager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (RNmanager != null) {
            RNmanager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
