/*
 * Security settings panel for gesture password, fingerprint login and, when
 * APPConfig.CHECK_USER_BIND is set, the device binding view. update reads the login user data and
 * sets both switches with a false second argument. User toggles go through onCheckedChanged, which
 * resets the switch and opens the next step: a password check followed by WoDeSafeViewSetting for
 * gestures, or a CCBFingerprintChekView added to the SetsActivity root for fingerprints. Child
 * panels are added to the same parentView and receive this object, and update runs again on attach
 * and when the fingerprint view is backed out of. A shared time0 stamp makes clicks and toggles
 * that come within 600 ms of the last accepted one be dropped or undone.
 */
package com.symetor.ecpmobile.ecp.vc.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.APPConfig;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.HFingerHelper;
import com.symetor.ecpmobile.ecp.vc.main.me.activity.SetsActivity;
import com.symetor.ecpmobile.ecp.views.CCBFingerprintChekView;
import com.symetor.ecpmobile.ecp.views.switchbutton.SwitchButton;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

public class WoDeSafeViewOperation extends LinearLayout implements CompoundButton.OnCheckedChangeListener,
    View.OnClickListener, CCBFingerprintChekView.OnFingerprintCheckListener ,
        WoDePasswdCheck.OnWoDePasswdCheckListener{

    /**
     * The container shared with every child panel this view opens.
     */
    private ViewGroup parentView;
    private String userName;
    private SwitchButton switchButton;
    private TextView guestOperation;
    private CCBFingerprintChekView fingerprintChekView;
    /**
     * The saved login password, read once in init and handed to the password dialog.
     */
    private String userpass;
    /**
     * Time of the last accepted toggle or click. It starts at construction, so input during the
     * first 600 ms is also rejected.
     */
    private long time0 = System.currentTimeMillis();

    public String getUserpass() {
        return userpass;
    }

    public WoDeSafeViewOperation(Context context, ViewGroup parentView, String username){
        super(context);
        this.parentView = parentView;
        this.userName = username;
        init();
    }

    private View loginwaysTip;
    private View loginFingerprint;
    private SwitchButton loginFingerprintSwitchButton;

    private void init() {

        userpass = CommonUtil.loginGetUserData(getContext()).optString("userPass");

        LayoutInflater.from(getContext()).inflate(R.layout.wode_safe_0, this);
        this.switchButton = (SwitchButton) findViewById(R.id.safe_guest_switch);
        this.guestOperation = (TextView) findViewById(R.id.safe_guest_operation);
        this.switchButton.setOnCheckedChangeListener(this);
        this.guestOperation.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // When the flag is off the binding row is hidden and gets no click listener.
        if (!APPConfig.CHECK_USER_BIND) {
            findViewById(R.id.safe_bindinfo).setVisibility(GONE);
        }else {
            findViewById(R.id.safe_bindinfo).setOnClickListener(this);
        }

        loginwaysTip = findViewById(R.id.login_ways_tip);
        loginFingerprint = findViewById(R.id.login_fingerprint);
        this.loginFingerprintSwitchButton = (SwitchButton) findViewById(R.id.safe_fingerprint_switch);
        this.loginFingerprintSwitchButton.setOnCheckedChangeListener(this);

        // 设备不支持指纹则隐藏指纹登录的所有View
        if (!HFingerHelper.isFingerprintSupported(getContext())) {
            loginwaysTip.setVisibility(GONE);
            loginFingerprint.setVisibility(GONE);
        }
        update();


    }

    private void showNote(String text){
        Toast.makeText(getContext(),text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {

        // A toggle within 600 ms of the previous one is undone. For example, at 400 ms the switch
        // is set back to !isCheck and time0 moves forward, so rapid repeats keep being rejected.
        if (System.currentTimeMillis() - time0 < 600) {
            time0 = System.currentTimeMillis();
            ((SwitchButton) arg0).setChecked(!isCheck,false);
            return;
        }
        time0 = System.currentTimeMillis();
        switch (arg0.getId()) {
            case R.id.safe_guest_switch: {//手势密码开关

                if (isCheck) { //开启：先验证登录密码，再进入设置手势页面
                    // The switch is reset to off at once; only a successful password dialog opens
                    // WoDeSafeViewSetting, in mode 0.
                    switchButton.setChecked(false,false);
                    DialogUtil.getInstance(getContext()).showCheckpass(getContext(), WoDeSafeViewOperation.this.userpass,
                            new DialogUtil.OnDialogCheckPassResultListener() {
                                @Override
                                public void doDailogCheckPassWordResult(boolean success, String password) {

                                    if (success) {
                                        WoDeSafeViewSetting safe_view_setting = new WoDeSafeViewSetting(getContext(),
                                                WoDeSafeViewOperation.this.parentView, 0, userName, WoDeSafeViewOperation.this);
                                        WoDeSafeViewOperation.this.parentView.addView(safe_view_setting);
                                    }
                                }
                            });
                } else {

                    // Turning the switch off opens the setting panel in mode 2, with no password
                    // check.
                    WoDeSafeViewSetting safe_view_setting = new WoDeSafeViewSetting(getContext(),
                            WoDeSafeViewOperation.this.parentView, 2, userName, WoDeSafeViewOperation.this);
                    WoDeSafeViewOperation.this.parentView.addView(safe_view_setting);
                }
            }
            break;
            case R.id.safe_fingerprint_switch: {//开启指纹登录需先弹出指纹验证框
                // Without an enrolled fingerprint, both directions are refused and the switch is
                // forced off.
                if (!HFingerHelper.hasFingerprint(getContext())) {
                    String msg = "请到手机系统中添加指纹，再开通指纹登录";
                    showNote(msg);
                    loginFingerprintSwitchButton.setChecked(false,false);
                    return;
                }
                if (isCheck) {
                    loginFingerprintSwitchButton.setChecked(false,false);
                    // lastFingerTime blocks a new check for 20 s. For example, with diff = 7500
                    // ms, n = 20 - 7 = 13, so the toast asks the user to wait 13 s.
                    long diff = System.currentTimeMillis() - CCBFingerprintChekView.lastFingerTime;
                    if (diff < 20000) {
                        long n = 20 - diff / 1000;
                        showNote("请" + n + "s后再次开启指纹");
                        return;
                    }
                    // Requires the context to be a SetsActivity. The check view is created once
                    // and then re-initialised with initFinger on later uses.
                    SetsActivity activity = (SetsActivity) getContext();
                    ViewGroup rootView = activity.getRootView();
                    if (fingerprintChekView == null)
                        fingerprintChekView = new CCBFingerprintChekView(activity, false, rootView);
                    else {
                        fingerprintChekView.initFinger(activity);
                    }
                    // isCheck is true in this branch, so userdata is "1", which
                    // onFingerprintChecked reads as a request to enable.
                    fingerprintChekView.setOnFingerprintCheckListener(this, isCheck ? "1" : "0");
                    rootView.addView(fingerprintChekView);
                    rootView.requestLayout();
                    rootView.invalidate();
                    // Back is blocked while the fingerprint view is shown; onFingerprintChecked
                    // allows it again.
                    activity.setCanBack(false);
                } else {
                    // Turning fingerprint login off saves false at once, without any fingerprint
                    // check.
                    CommonUtil.loginSaveLoginInfo(getContext(),null,null,null,false,null,null);
                }
            }
            break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the saved state each time the view is attached.
        update();
    }

    public void update(){

        JSONObject data = CommonUtil.loginGetUserData(getContext());
        if(data.optBoolean("fingerprint"))
            loginFingerprintSwitchButton.setChecked(true,false);
        else
            loginFingerprintSwitchButton.setChecked(false,false);

        String gesture = data.optString("guestPass");
        // A guestPass that CommHelper.checkNull accepts as non-empty turns the gesture switch on
        // and shows the modify link; otherwise the link is hidden.
        if (!CommHelper.checkNull(gesture)) {
            guestOperation.setText("修改手势密码");
            guestOperation.setVisibility(VISIBLE);
            switchButton.setChecked(true,false);
        } else {
            switchButton.setChecked(false,false);
            guestOperation.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Clicks within 600 ms of the last accepted click or toggle are dropped, without the undo
        // used for the switches.
        if (System.currentTimeMillis() - time0 < 600) {
            return;
        }
        time0 = System.currentTimeMillis();
        switch (id) {

            case R.id.back: {//返回
                // Closes this panel and lets SetsActivity handle back again.
                parentView.removeView(this);
                ((SetsActivity) getContext()).setCanBack(true);
            }
            break;
            case R.id.safe_guest_operation: {//修改手势密码
                WoDeSafeViewSetting safe_view_setting = new WoDeSafeViewSetting(getContext(), WoDeSafeViewOperation.this.parentView, 1, userName,
                        WoDeSafeViewOperation.this);
                WoDeSafeViewOperation.this.parentView.addView(safe_view_setting);
            }
            break;
            case R.id.safe_bindinfo: {//绑定信息
                JSONObject obj = new JSONObject() ;
                // The binding view receives an empty JSONObject and loads its own data.
                WoDeSafeBingInfo viewSafeBing = new WoDeSafeBingInfo(getContext(),parentView,obj);
                WoDeSafeViewOperation.this.parentView.addView(viewSafeBing);
            }
            break;
        }
    }

    @Override
    public void onFingerprintChecked(boolean result, Object userdata) {

        ((SetsActivity) getContext()).setCanBack(true);
        // On success, userdata "1" turns the switch on and saves true, and "0" turns it off and
        // saves false. On failure the switch is always left off and a toast is shown.
        if (result) {
            if ("1".equals(userdata)) {
                loginFingerprintSwitchButton.setChecked(true,false);
                CommonUtil.loginSaveLoginInfo(getContext(),null,null,null,true,null,null);
            } else if ("0".equals(userdata)) {
                loginFingerprintSwitchButton.setChecked(false,false);
                CommonUtil.loginSaveLoginInfo(getContext(),null,null,null,false,null,null);
            }
        } else {
            String text = "1".equals(userdata) ? "开启指纹登录失败，请确认已在手机系统中录入该指纹" : "关闭指纹登录失败";
            showNote(text);
            loginFingerprintSwitchButton.setChecked(false,false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFingerprintBack(boolean back) {

        // The fingerprint view was closed without a result, so the switches are reset from the
        // saved data.
        update();
    }

    @Override
    public void onCheckPasswordResult(boolean success) {
        // Follows the same path as a successful dialog check and opens gesture setup in mode 0; a
        // failed check does nothing.
        if(success) {
            WoDeSafeViewSetting safe_view_setting = new WoDeSafeViewSetting(getContext(),
                    this.parentView, 0, userName, this);
            this.parentView.addView(safe_view_setting);
        }
    }
}
