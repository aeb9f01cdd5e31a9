/*
 * Runs the login screen. It restores the last account, offers a fingerprint or gesture shortcut
 * based on the stored last login way, and runs password login as a chain of handler messages. A
 * login click posts message 1028, which waits until app resources are copied. p2login then starts
 * a background thread that calls the login service, reshapes the reply into one login-info form,
 * and fetches menus, the leader flag and user details before posting 1021 to run the update check.
 * Messages 1046 and 1074 check device binding and then save the user's data. userAccount, userPass
 * and bundle carry state between these steps, and the GlobalDataHelper key _as_adf marks a
 * change-user visit, which disables the shortcuts.
 */
package com.symetor.ecpmobile.ecp.vc.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.app.APPConfig;
import com.symetor.ecpmobile.ecp.app.CrashHandler;
import com.symetor.ecpmobile.ecp.im.IMUtils;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.HFingerHelper;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.ecp.utils.JsBackdoorUtil;
import com.symetor.ecpmobile.ecp.utils.UpdateUtil;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.vc.web.CCBUrlCache;
import com.symetor.ecpmobile.ecp.views.CCBFingerprintChekView;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobile.ecp.views.loading.LoadingLayout;
import com.symetor.ecpmobile.keyboard.HKeyboardUtil;
import com.symetor.ecpmobile.of.HOFApplication;
import com.symetor.ecpmobilebase.bridge.CMDopenBrowser;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.util.NetUtil;
import com.symetor.safe.Verify;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The layout comes from the HALayout annotation, and annotated fields are bound to views or click
 * listeners by the base activity. All network work ends in messages handled by handleMessage.
 */
@HALayout(layout = R.layout.activity_login)
public class LoginVC extends BaseActivity implements View.OnClickListener, CCBFingerprintChekView.OnFingerprintCheckListener {
    @HAFindView(Id = R.id.debuginfo)
    private TextView debugInfo;
    /**
     * Used only as a label; no code in this class reads it.
     */
    private String TAG = "LoginVC";

    /**
     * Set by doLogin and read later by p2loginQuery and dealLogin_complete, so it must hold the
     * current attempt's password until login completes.
     */
    private String userPass = "";
    @HAFindView(Id = R.id.edt_account)
    private ClearEditText acount;
    @HAFindView(Id = R.id.edt_pwd)
    private ClearEditText passwd;
    @HASetListener(Id = R.id.btn_login)
    private View login;
    @HASetListener(Id = R.id.lgon_ways_shoushi)
    private View login_geusture;
    @HASetListener(Id = R.id.lgon_ways_zhiwen)
    private View login_zhiwen;
    @HASetListener(Id = R.id.btn_login_cancel)
    private View btCancel;
    /**
     * Holds the raw reply of the latest p2loginQuery call; null means the login request itself
     * failed.
     */
    private JSONObject loginData = null;
    @HAInstanceState(name = "userAccount")
    @HABundle(name = "userAccount")
    private String userAccount;

    /**
     * Created once by initLoading and then added to or removed from container by messages 1042 and
     * 1041.
     */
    private LoadingLayout loadding;
    @HASetListener(Id = R.id.tv_version)
    private TextView tvVersion;
    @HAFindView(Id = R.id.login_container)
    private RelativeLayout container;
    @HAFindView(Id = R.id.divider_user)
    private View divider_user;
    @HAFindView(Id = R.id.divider_pwd)
    private View divider_pwd;
    @HAFindView(Id = R.id.lgon_ways)
    private View lgon_ways;
    @HAFindView(Id = R.id.tv)
    private TextView tvLoginMention;

    /**
     * True when GlobalDataHelper holds _as_adf. In that case the gesture and fingerprint shortcuts
     * are refused, so a different user must type credentials.
     */
    private boolean isChangeUser = false;

    //初始化登录界面
    @Override
    protected void init() {
        // When no saved user data exists, the cancel button is hidden, because there is no earlier
        // session to return to. Login shortcuts are only set up when this is not a change-user
        // visit.
        CommHelper.setWindowStatusBarColor(LoginVC.this, getResources().getColor(R.color.headerColor));
        ((APP) APP.getInstance()).init();
        LoginGesture.resetCount();
        CCBFingerprintChekView.reset();
        CCBUrlCache.getInstance().checkFile();
        CommonUtil.screenShot(this);
        // The account typed at the last successful login, saved by dealLogin_complete, is restored
        // with the cursor placed at its end.
        String _ass = GData.shell_localGet("_a_as2134_", "");
        if (!CommHelper.checkNull(_ass)) {
            acount.setText(_ass);
            acount.setSelection(_ass.length());
        } else {
            acount.setText("");
        }
        if (CommonUtil.loginGetUserData(this).length() == 0) {
            btCancel.setVisibility(View.GONE);
            tvLoginMention.setText("初次登录请输入您的信息并稍作等待，精彩内容即将为您呈现");
        } else {
            btCancel.setVisibility(View.VISIBLE);
            tvLoginMention.setText("需要登录后，才能继续您的操作");
        }
        isChangeUser = GlobalDataHelper.getInstance().containKey("_as_adf");
        if (!isChangeUser) {
            dealLoginWays();
        }
    }

    //根据各种条件设置登录方式（常用登录方式：指纹/手势）
    private void dealLoginWays() {
        // If the device has no enrolled fingerprint, the saved fingerprint flag is cleared first,
        // so data.optBoolean("fingerprint") below reads false.
        if (!HFingerHelper.hasFingerprint(this)) {
            CommonUtil.loginSaveLoginInfo(this, null, null, null, false, null, null);
        }
        boolean hasFinger = HFingerHelper.isFingerprintSupported(this);
        JSONObject data = CommonUtil.loginGetUserData(this);
        int loginway = data.optInt("lastloginway");
        if (hasFinger) {
            login_zhiwen.setVisibility(View.VISIBLE);
        } else {
            login_zhiwen.setVisibility(View.GONE);
        }
        // lastloginway picks which shortcut is tried first. With 0, fingerprint is tried before
        // gesture, and with 1 gesture is tried before fingerprint. With 2, fingerprint is used
        // unless the device fingerprint info changed; a null answer counts as unchanged. With 2
        // and a changed fingerprint, the gesture view is shown if a gesture is set. Any other
        // value shows no shortcut.
        if (loginway == 0) {
            if (data.optBoolean("fingerprint")) {
                CCBFingerprintChekView checkView = new CCBFingerprintChekView(LoginVC.this, false, container);
                checkView.setOnFingerprintCheckListener(LoginVC.this, "");
                container.addView(checkView);
                return;
            }
            if (!CommHelper.checkNull(data.optString("guestPass"))) {
                LoginGesture view = new LoginGesture(this, container, hasFinger);
                container.addView(view);
            }
        } else if (loginway == 1) {
            if (!CommHelper.checkNull(data.optString("guestPass"))) {
                LoginGesture view = new LoginGesture(this, container, hasFinger);
                container.addView(view);
                return;
            }
            if (data.optBoolean("fingerprint")) {
                CCBFingerprintChekView checkView = new CCBFingerprintChekView(LoginVC.this, false, container);
                checkView.setOnFingerprintCheckListener(LoginVC.this, "");
                container.addView(checkView);
            }
        } else if (loginway == 2) {
            if (data.optBoolean("fingerprint")) {
                Boolean isFingerChanged = CommonUtil.isDeviceFingerInfoChanged(this);
                if (isFingerChanged == null || !isFingerChanged) {
                    CCBFingerprintChekView checkView = new CCBFingerprintChekView(LoginVC.this, false, container);
                    checkView.setOnFingerprintCheckListener(LoginVC.this, "");
                    container.addView(checkView);
                    return;
                }
            }
            if (!CommHelper.checkNull(data.optString("guestPass"))) {
                LoginGesture view = new LoginGesture(this, container, hasFinger);
                container.addView(view);
            }
        }
    }

    /**
     * Back does not close the screen. It asks for confirmation and shuts the whole app down only
     * on the positive button.
     */
    @Override
    public void onBackPressed() {
        DialogUtil.getInstance(LoginVC.this).showConfirmOrCancel(LoginVC.this, "您确定退出应用？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    IntentHelper.ShutDownAPP(true);
                }
            }
        });
    }

    /**
     * Extras from the latest intent. They are refreshed in onResume and onNewIntent and copied in
     * dealLogin_complete.
     */
    private Bundle bundle = null;

    /**
     * The version label appends the resource version when resource config is available. The
     * _as_adf marker is read and then cleared, so it affects only this one visit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JSONObject data = CCBResourceUtil.getInstance().getWWWConf();
        if (data == null) {
            tvVersion.setText("0128v:1.5.6.1");
        } else {
            tvVersion.setText("0128v:1.5.6.1--" + data.optString("resVersion"));
        }
        this.bundle = getIntent().getExtras();
        GlobalDataHelper.getInstance().clear("_loginOk__");
        CommHelper.setWindowStatusBarColor(LoginVC.this, getResources().getColor(R.color.headerColor));
        // Must run before any showLoading call, because message 1042 uses loadding without a null
        // check.
        initLoading();

        GlobalDataHelper.getInstance().put("app_status", "1");
        isChangeUser = GlobalDataHelper.getInstance().containKey("_as_adf");
        if (isChangeUser) {
            lgon_ways.setVisibility(View.VISIBLE);
            GlobalDataHelper.getInstance().clear("_as_adf");
        } else {
            lgon_ways.setVisibility(View.VISIBLE);
        }
        // Attaches the custom keyboard to the password field. dealLoginClick then reads the
        // password from that keyboard through the field's tag.
        HKeyboardUtil.register(container, passwd, false, true);
    }

    /**
     * Reuses this activity for a new login request. Gesture and fingerprint counters are reset and
     * the logged-in marker is cleared, as in init.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.bundle = intent.getExtras();
        ((APP) APP.getInstance()).init();
        LoginGesture.resetCount();
        CCBFingerprintChekView.reset();
        GlobalDataHelper.getInstance().clear("_loginOk__");

        isChangeUser = GlobalDataHelper.getInstance().containKey("_as_adf");
        if (isChangeUser) {
            lgon_ways.setVisibility(View.INVISIBLE);
        } else {
            lgon_ways.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel returns to MainVC and is only visible when saved user data exists. The other ids
     * route to the login, gesture, fingerprint and version-tap handlers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_cancel:
                startActivity(new Intent(this, MainVC.class));
                finish();
                break;
            case R.id.btn_login:
                dealLoginClick();
                break;
            case R.id.lgon_ways_shoushi:
                dealShouShiClick();
                break;
            case R.id.lgon_ways_zhiwen:
                dealZhiWenClick();
                break;
            case R.id.tv_version:
                dealVersionAreaClick();
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last version-label tap, in milliseconds, used to detect rapid taps.
     */
    private long versionClickTime = 0;
    private int versionClickCount = 0;

    //连续快速点击版本号进入后门设置
    private void dealVersionAreaClick() {
        // A tap more than 1000 ms after the previous one resets the count to 0. From idle, six
        // quick taps are needed: the first sets the count to 0, and the next five raise it to 5
        // and open BackDoorSettingVC. Each later quick tap opens it again.
        if (System.currentTimeMillis() - versionClickTime <= 1000) {
            versionClickTime = System.currentTimeMillis();
            versionClickCount++;
            if (versionClickCount >= 5) {
                IntentHelper.startIntent2Activity(LoginVC.this, BackDoorSettingVC.class);
            }
        } else {
            versionClickTime = System.currentTimeMillis();
            versionClickCount = 0;
        }
    }

    /**
     * 判断是否联网/判断用户名和密码是否为空/判断是否使用手机号登录；
     */
    private void dealLoginClick() {
        // Both keyboards are hidden before reading input. When offline, nothing is read and a
        // dialog is shown instead.
        CommHelper.hideKeyBord(LoginVC.this, acount);
        CommHelper.hideKeyBord(LoginVC.this, passwd);

        if (NetUtil.isNetWork(this)) {
            String _ass = acount.getText().toString().trim();
            String _swd = "";

            // When the custom keyboard is attached as the tag, it holds the typed password, so the
            // keyboard is asked for it rather than the EditText.
            Object obj = passwd.getTag();
            if (obj != null && obj instanceof HKeyboardUtil) {
                HKeyboardUtil util = (HKeyboardUtil) obj;
                util.dismissKeyboard();
                _swd = util.getInput();
            } else {
                _swd = passwd.getText().toString();
            }
            if (_ass.length() == 0) {
                Toast.makeText(LoginVC.this, "请输入用户名!", Toast.LENGTH_SHORT).show();
                return;
            } else if (_swd.length() == 0) {
                Toast.makeText(LoginVC.this, "请输入密码!", Toast.LENGTH_SHORT).show();
                return;
            }
            // An input of exactly 11 digits is treated as a phone number. It is accepted only if
            // it equals the saved userPhone, and login then uses the saved userCode. For example,
            // 13800000000 with no saved phone shows the hint dialog.
            Pattern pattern = Pattern.compile("^[0-9]{11,11}$");
            Matcher matcher = pattern.matcher(_ass);
            if (matcher.matches()) {

                JSONObject records = CommonUtil.loginGetUserData(this);
                if (!_ass.equals(records.optString("userPhone"))) {
                    DialogUtil.getInstance(this).showConfirmDialog("提示信息", "请先用员工编号/UAPP号登录");
                    return;
                }
                doLogin(records.optString("userCode"), _swd);
            } else {
                doLogin(_ass, _swd);
            }
        } else {
            DialogUtil.getInstance(this).showConfirmDialog("提示信息", "没有网络连接，请打开网络连接");
        }
    }

    /**
     * The gesture view opens only when a gesture password is saved and this is not a change-user
     * visit. Otherwise a hint points to the security settings.
     */
    private void dealShouShiClick() {
        if (!CommHelper.checkNull(CommonUtil.loginGetGuestPass(this)) && !isChangeUser) {
            LoginGesture view = new LoginGesture(this, container, HFingerHelper.isFingerprintSupported(this));
            container.addView(view);
        } else {
            Toast.makeText(LoginVC.this, "请在登录后,在 我的->安全设置 启用后使用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs fingerprint enabled in saved data and no change-user marker. A changed fingerprint set
     * turns the feature off and asks the user to enable it again.
     */
    private void dealZhiWenClick() {
        JSONObject data = CommonUtil.loginGetUserData(this);
        boolean hasFinger = data.optBoolean("fingerprint");
        if (!hasFinger || isChangeUser) {
            Toast.makeText(LoginVC.this, "请在登录后,在 我的->安全设置 启用后使用", Toast.LENGTH_SHORT).show();
            return;
        }
        Boolean isFingerChanged = CommonUtil.isDeviceFingerInfoChanged(this);
        if (isFingerChanged != null && isFingerChanged) {
            CommonUtil.loginSaveLoginInfo(this, null, null, null, false, null, null);
            Toast.makeText(LoginVC.this, "检测指纹信息有变更，请重新开启指纹登录功能", Toast.LENGTH_SHORT).show();
            return;
        }
        // onFingerprintChecked stores lastFingerTime as the current time plus 20000, so sub starts
        // near -20000 and the block lasts until 40 s after the callback. For example, 5 s after
        // the callback sub is -15000 and the toast shows 20 - (-15) = 35 s.
        long time = CCBFingerprintChekView.lastFingerTime;
        long sub = System.currentTimeMillis() - time;
        long gap = 20000;
        if (sub < gap) {
            Toast.makeText(LoginVC.this, "请" + (gap / 1000 - sub / 1000) + "s后再次开启指纹", Toast.LENGTH_SHORT).show();
            return;
        }
        CCBFingerprintChekView checkView = new CCBFingerprintChekView(LoginVC.this, false, container);
        checkView.setOnFingerprintCheckListener(LoginVC.this, "");
        container.addView(checkView);
    }

    //--------------------------------------------------
    // 登录处理过程
    //---------------------------------------------------
    private void initLoading() {
        // Builds the overlay only once and sizes it to fill the RelativeLayout container.
        if (loadding == null) {
            loadding = new LoadingLayout(this, "", 0);
            RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            loadding.setLayoutParams(pp);
        }
    }

    /**
     * Posts message 1042 with the text; handleMessage then shows or updates the overlay.
     */
    public void showLoading(String text) {
        HandlerHelper.getInstance().sendMessage(true, 0, 1042, text);
    }

    /**
     * Posts message 1041; handleMessage then removes the overlay if it exists.
     */
    public void hideLoading() {
        HandlerHelper.getInstance().sendMessage(true, 0, 1041);
    }

    /**
     * Empty input or a failed verifyClient stops silently. Otherwise the credentials are kept in
     * fields, message 1028 starts the resource wait, and AnyOfficeUtil starts its own login with
     * the same credentials.
     */
    private void doLogin(String userAccount, String userPass) {
        if (CommHelper.checkNull(userAccount) || CommHelper.checkNull(userPass)) {
            return;
        }

        if (!verifyClient(userAccount)) {
            return;
        }
        this.userAccount = userAccount;
        this.userPass = userPass;
        GData.shell_localSet("__usern", userAccount);

        showLoading("登录中...");
        JSONObject param = new JSONObject();
        param.put("userName", userAccount);
        param.put("userPass", userPass);
        HandlerHelper.getInstance().sendMessage(true, 0, 1028, param);
        AnyOfficeUtil.getInstance().startLogin(this, userAccount, userPass, false);

    }


    /**
     * Runs on the message thread after resources are ready. It stores the credentials in session
     * data and marks loginOk. The network call then runs on a new thread, so the UI stays
     * responsive.
     */
    private void p2login() {
        GData.shell_localSet("__usern", userAccount);
        GData.js_sessionSet("__usern", userAccount);
        GData.js_sessionSet("__userp", userPass);
        GlobalDataHelper.getInstance().put("loginOk", "1");
        showLoading("正在登录服务器...");
        new Thread() {
            public void run() {
                p2loginQuery(true);
            }
        }.start();
    }

    /**
     * Runs off the UI thread and reports only through handler messages. When the stored user info
     * belongs to this account, matched by userId or empeIdLandNm, its last positionId and orgCode
     * are sent so the server can keep the same position.
     */
    private void p2loginQuery(boolean needPosition) {
        String lastPositionId = "";
        String localUserInfoStr = GData.js_localGet("_s_orgCode_sys_pjf_", null);
        String lastOrgCode = "";
        if (localUserInfoStr != null) {
            try {
                JSONObject userInfo = new JSONObject(localUserInfoStr);
                if (userAccount.equals(userInfo.optString("userId")) || userAccount.equals(userInfo.optString("empeIdLandNm"))) {
                    lastPositionId = userInfo.optString("positionId");
                    lastOrgCode = userInfo.optString("orgCode");
                    DefalutLogger.getInstance().OnInfo("===== use last positionid for user " + userAccount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject re = CCBNet.login(false, userAccount, userPass, needPosition, lastPositionId, lastOrgCode);
        this.loginData = re;

        if (loginData == null) {
            HandlerHelper.getInstance().sendMessage(true, 0, 1000, "登录P2服务器网络异常");
        } else {
            String errorCode = re.optString("errorCode");
            // The branch order matters. A full reply with userInfo and orgInfo goes straight to
            // dealLoginData. A missing-position error retries without position, and a second error
            // then cannot loop because needPosition is false.
            if (re.optJSONObject("userInfo") != null && re.optJSONObject("orgInfo") != null) {
                dealLoginData(loginData, needPosition);
            } else {

                if (errorCode.equals("ZBLCORES0001") && needPosition) {
                    GData.js_sessionSet("sys_no_position", "true");
                    p2loginQuery(false);
                } else if ("ZBLLOGIN0001".equals(errorCode)) {//工号登陆
                    //校验登陆输入的是否是工号（8位）
                    Pattern pattern = Pattern.compile("^[0-9]{8,8}$");
                    Matcher matcher = pattern.matcher(userAccount);
                    if (matcher.matches()) {//员工工号
                        //查询userInfo,并构造loginInfo
                        JSONObject employeeJson =  CCBNet.getA0861e042(false, userAccount);
                        employeeJson = employeeJson == null ? null : employeeJson.optJSONObject("EMPE_VDO");
                        if(employeeJson!=null) {
                            JSONObject student = new JSONObject();
                            JSONObject orgInfo = new JSONObject();
                            orgInfo.put("orgCode", employeeJson.optString("BLNG_INST_ID"));
                            student.put("orgInfo", orgInfo);
                            JSONObject userInfo = new JSONObject();
                            userInfo.put("userId", employeeJson.optString("EMPID"));
                            userInfo.put("userCode", employeeJson.optString("EMPID"));
                            userInfo.put("userName", employeeJson.optString("USR_NM"));
                            userInfo.put("crdtNo", employeeJson.optString("Crdt_No"));
                            userInfo.put("ccbinsChnShrtnm", employeeJson.optString("CCBINS_CHN_SHRTNM"));
                            userInfo.put("usrTpcd", employeeJson.optString("USR_TPCD"));
                            userInfo.put("empeIdLandNm", employeeJson.optString("EMPE_ID_LAND_NM"));
                            userInfo.put("telctcmodMblphNo", employeeJson.optString("TELCTCMOD_MBLPH_NO"));
                            userInfo.put("emailAdrCntnt", employeeJson.optString("EMAIL_ADR_CNTNT"));
                            userInfo.put("usrNmCpaFullnm", employeeJson.optString("USR_NM_CPA_FULLNM"));
                            userInfo.put("telctcmodWrkNo", employeeJson.optString("TELCTCMOD_WRK_NO"));
                            userInfo.put("efdtTm", employeeJson.optString("EFDT_TM"));
                            userInfo.put("hmnrscEmpid", employeeJson.optString("HMNRSC_EMPID"));
                            userInfo.put("empePstLockStcd", employeeJson.optString("EMPE_PST_LOCK_STCD"));
                            userInfo.put("usrStcd", employeeJson.optString("USR_STCD"));
                            student.put("userInfo", userInfo);
                            JSONObject uaapUserInfo = new JSONObject();
                            uaapUserInfo.put("empeId", employeeJson.optString("EMPID"));
                            student.put("uaapUserInfo", uaapUserInfo);
                            // Empty positions and functions mark a login without a position.
                            // sys_no_position is set to true and the two saved position keys are
                            // cleared to match.
                            student.put("orgAncestorInfo", new org.json.JSONObject());
                            student.put("userPositions", new JSONArray());
                            student.put("currentPosition", new JSONObject());
                            student.put("userFuncs", new JSONArray());
                            GData.js_sessionSet("sys_no_position", "true");
                            SharedPreferencesHelper.getNativeSP().clear("s_gangwei4");
                            SharedPreferencesHelper.getNativeSP().clear("s_gangwei14");
                            dealLoginData(student,false);
                        }else{
                            HandlerHelper.getInstance().sendMessage(true, 0, 1000, "登录失败");
                        }
                    }else{
                        HandlerHelper.getInstance().sendMessage(true, 0, 1000, "请输入8位员工编号登陆");
                    }
                }else if (re.optJSONObject("userInfo") != null && CommHelper.checkNull(errorCode)) {

                    JSONObject userInfo = re.optJSONObject("userInfo");
                    JSONObject student = new JSONObject();
                    JSONObject orgInfo = new JSONObject();
                    orgInfo.put("orgCode", userInfo.optString("orgCode"));
                    student.put("orgInfo", orgInfo);
                    student.put("userInfo", userInfo);
                    student.put("uaapUserInfo", re.opt("uaapUserInfo"));
                    student.put("orgAncestorInfo", new org.json.JSONObject());
                    student.put("userPositions", new JSONArray());
                    student.put("currentPosition", new JSONObject());
                    student.put("userFuncs", new JSONArray());

                    GData.js_sessionSet("sys_no_position", "true");
                    SharedPreferencesHelper.getNativeSP().clear("s_gangwei4");
                    SharedPreferencesHelper.getNativeSP().clear("s_gangwei14");
                    dealLoginData(student,false);
                } else {
                    // The error text falls back from FLLW_GUIDE to errorMsg to BK_DESC, taking the
                    // first one that is not empty.
                    String _err = re.optString("FLLW_GUIDE");
                    if (CommHelper.checkNull(_err)) {
                        _err = re.optString("errorMsg");
                    }
                    if (CommHelper.checkNull(_err)) {
                        _err = re.optString("BK_DESC");
                    }
                    HandlerHelper.getInstance().sendMessage(true, 0, 1000, "登录异常，" + _err);
                }
            }
        }
    }

    /**
     * 登录P2成功后，处理登录数据；
     */
    private void dealLoginData(JSONObject re, boolean needPosition) {
        // Called on the background thread with a reply that always has orgInfo and userInfo,
        // guaranteed by every caller branch in p2loginQuery. The login info is stored before the
        // follow-up requests, which read user id and org code from it.
        JSONObject rlzyUrl = new JSONObject();
        rlzyUrl.put("rlzy_img_url", "http://203.0.113.10:1158/hrui-web/");
        rlzyUrl.put("rlzy_url", "http://203.0.113.10:1158/hrui-web/");
        GlobalDataHelper.getInstance().put("_sys_third_info_", rlzyUrl);
        re.put("_sys_third_info_", rlzyUrl);
        MenuHelper.clearMenuData(re.optJSONArray("userFuncs"));
        GData.setLoginfo(re);

        String orgcode = re.optJSONObject("orgInfo").optString("orgCode");
        String userid = re.optJSONObject("userInfo").optString("userId");
        String mobile = re.optJSONObject("userInfo").optString("telctcmodMblphNo");
        if (CommHelper.checkNull(mobile)) {
            mobile = re.optJSONObject("userInfo").optString("telctcmodHstNo");
        }

        // Menu data is optional. A null reply leaves the saved menus as they were and login goes
        // on.
        JSONObject re2 = CCBNet.getA0862A001(false, userid, orgcode);
        if (re2 != null) {
            dealRenLiZiYuanMenuData(re2, userid);
        }

        if (needPosition) {
            GData.js_sessionSet("sys_no_position", "false");
        }
        DefalutLogger.getInstance().OnInfo(">>>>>>>> p2server login ok");
        JSONObject leaderRe = CCBNet.getA0862A016(false, userid, orgcode);
        // Only a leader-flag reply that passes is12zero counts as a successful login. Any other
        // reply ends the login with its BK_DESC, or a fixed text when the reply is null.
        if (MainUtils.is12zero(leaderRe)) {
            JSONObject leaderBusData = new JSONObject(leaderRe.optString("BUS_DATA"));
            String leaderflag = leaderBusData.optString("ldrFlag");
            SharedPreferencesHelper.getNativeSP().put("KEY_LDR_FLAG", leaderflag);

            JSONObject a14re = CCBNet.getA0862A014(false, userid, userid, orgcode);
            if (MainUtils.is12zero(a14re)) {
                String userdetail = a14re.optString("BUS_DATA");
                JSONObject userDetailObj = new JSONObject(userdetail);
                GlobalDataHelper.getInstance().put("telctcmodMblphNo", userDetailObj.optString("phone"));
                GlobalDataHelper.getInstance().put("userIdCard", userDetailObj.optString("crdNo"));

                GlobalDataHelper.getInstance().put("_shell_hr_userinfo_", userDetailObj.toString());
            }

            // IM registration is posted to the UI thread because this method runs on a worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //IM关联人员和机构注册群组
                    IMUtils.registerUserAndGroup(userid, orgcode);
                }
            });

            // An IM login failure is only logged here. openFireLogin has already posted 1002, and
            // login still goes on to 1021.
            if (!openFireLogin(userid, orgcode)) {
                DefalutLogger.getInstance().OnInfo(">>>>>>>> openFire login false");
            }


            HandlerHelper.getInstance().sendMessage(true, 0, 1021);
        } else {
            String _err = "";
            if (leaderRe != null) {
                _err = leaderRe.optString("BK_DESC");
            } else {
                _err = "请求A0862A016交易失败";
            }
            HandlerHelper.getInstance().sendMessage(true, 0, 1000, "登录异常，" + _err);
        }

    }


    /**
     * Returns true only if both bindings agree. The first record found for this device must belong
     * to userid (otherwise 1071), and the first record for userid must be this device (otherwise
     * 1073). An unbound user is bound to this device. A query status other than "00" fails with
     * message 1000.
     */
    private boolean dealCheckDeviceBind(String userid, String mobile) {
        String uniqueId = NetUtil.getUniquNO();
        JSONObject re = CCBNet.binding_queryByDeviceId(false, uniqueId);
        if (re == null || !"00".equals(re.optString("BK_STATUS"))) {
            HandlerHelper.getInstance().sendMessage(true, 0, 1000, "查询设备绑定信息失败");
            return false;
        }
        JSONArray units = re.optJSONArray("database_result");
        if (units != null && units.length() > 0) {
            JSONObject unit = units.optJSONObject(0);
            String employeeNo = unit.optString("EMPLOYEE_NO");
            if (!userid.equals(employeeNo)) {
                HandlerHelper.getInstance().sendMessage(true, 0, 1071, "当前设备已绑定其他账户(" + employeeNo + ")，请先解除绑定后再操作");
                return false;
            }
        }

        re = CCBNet.binding_query(false, userid);
        if (re == null || !"00".equals(re.optString("BK_STATUS"))) {
            HandlerHelper.getInstance().sendMessage(true, 0, 1000, "查询设备绑定信息失败");
            return false;
        }
        units = re.optJSONArray("database_result");
        if (units == null || units.length() == 0) {
            re = CCBNet.binding_bind(false, uniqueId, mobile, userid);
            if (re == null || !"00".equals(re.optString("BK_STATUS"))) {
                HandlerHelper.getInstance().sendMessage(true, 0, 1000, "绑定设备信息失败");
                return false;
            }
        } else {
            JSONObject unit = units.optJSONObject(0);
            String deviceId = unit.optString("DEVICE_ID");
            if (!deviceId.equals(uniqueId)) {
                HandlerHelper.getInstance().sendMessage(true, 0, 1073, "当前账户已绑定其他设备（" + deviceId + ")，请先解除绑定后再操作");
                return false;
            }
        }

        return true;
    }


    /**
     * Each app in BUS_DATA.appList gets url, needLogin "1" and a resolved icon URL. The list is
     * saved under two keys. A missing list, an empty list or a parse failure clears the saved
     * menus instead. If several apps have aplId A0021, the last one's URL wins.
     */
    private void dealRenLiZiYuanMenuData(JSONObject re, String userid) {
        if (!MainUtils.is12zero(re)) {
            return;
        }
        String bus_data = re.optString("BUS_DATA");
        JSONArray renliziyuan_menus = null;

        JSONObject dat = null;
        String chucai = null;
        try {
            dat = new JSONObject(bus_data);
            renliziyuan_menus = dat.optJSONArray("appList");
            if (renliziyuan_menus == null || renliziyuan_menus.length() == 0) {
                MainUtils.clearRenLiZiYuanMenuData();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MainUtils.clearRenLiZiYuanMenuData();
            return;
        }
        for (int i = 0; i < renliziyuan_menus.length(); i++) {
            JSONObject o = renliziyuan_menus.optJSONObject(i);
            o.put("url", o.optString("aplUrl"));
            o.put("needLogin", "1");
            o.put("icon", CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL(o.optString("aplIcon")));
            if (o.optString("aplId").equals("A0021")) {
                chucai = o.optString("aplUrl");
            }
        }
        SharedPreferencesHelper.getNativeSP().put("menuappall3", renliziyuan_menus.toString());
        SharedPreferencesHelper.getNativeSP().put("menuapptype03", renliziyuan_menus.toString());

        // With an A0021 URL present, the matching common-menu entry gets the new URL. The common
        // menu is then filtered against the current app list and saved again.
        if (!TextUtils.isEmpty(chucai)) {
            GlobalDataHelper.getInstance().put("menuchucai", chucai);
            String common_str = SharedPreferencesHelper.getNativeSP().getString("commonmenu2", "");
            JSONArray common = null;
            try {
                common = new JSONArray(common_str);
            } catch (Exception e) {
                e.printStackTrace();
                common = new JSONArray();
            }
            boolean changeCC = false;
            for (int i = 0; i < common.length(); i++) {
                JSONObject o = common.optJSONObject(i);
                if (o.optString("aplId").equals("A0021") || o.optString("menuId").equals("A0021")) {
                    o.put("aplUrl", chucai);
                    o.put("url", chucai);
                    changeCC = true;
                    break;
                }
            }
            if (changeCC) {
                SharedPreferencesHelper.getNativeSP().put("commonmenu2", common.toString());
            }

            common = clearRenLiZiYuanData(renliziyuan_menus, common);
            SharedPreferencesHelper.getNativeSP().put("commonmenu2", common.toString());
        }
    }

    /**
     * Entries whose type is 0, or missing, are always kept. Other entries are kept only when their
     * aplId appears in the app list, and are appended once per match. For example, common [type0,
     * A, B] with apps [A] gives [type0, A].
     */
    private JSONArray clearRenLiZiYuanData(JSONArray renliziyuan, JSONArray common) {
        JSONArray newmenu = new JSONArray();
        for (int i = 0; i < common.length(); i++) {
            JSONObject m = common.optJSONObject(i);
            int type = m.optInt("type", 0);
            if (type == 0) {
                newmenu.put(m);
                continue;
            }
            String id = m.optString("aplId");
            for (int k = 0; k < renliziyuan.length(); k++) {
                if (renliziyuan.optJSONObject(k).optString("aplId").equals(id)) {
                    newmenu.put(m);
                }
            }
        }
        return newmenu;
    }

    // 验证用户登录的客户端是否符合这个用户登录的规范（手机是否可用）
    private boolean verifyClient(String userAccount) {
        // Checks the device line number against the account with Verify, and uses a fixed number
        // literal when the line number is empty. Any Throwable makes the method return true.
        try {
            Verify verify = new Verify(this);
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String mdn = tm.getLine1Number();
            if (!TextUtils.isEmpty(mdn)) {
                return verify.verify(mdn, userAccount);
            } else {
                return verify.verify("13012345678", userAccount);
            }
        } catch (Throwable e) {
            // 遇到异常就不拦截了
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Every message code used by this screen is handled here. Codes without a case are ignored.
     */
    @Override
    public void handleMessage(Message msg, boolean isWorkingThread) {
        switch (msg.what) {
            /**
             * 登录报错显示
             */
            case 1000:
                hideLoading();
                DialogUtil.getInstance(LoginVC.this).showConfirmDialog(this, "提示", msg.obj + "", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                break;
            case 1004:
                hideLoading();
                passwd.setText("");
                break;
            /**
             * 检查资源是否复制完成
             */
            case 1028:
                // Polls until resource copying finishes, re-posting 1028 with 1000 as the delay
                // argument. dealCopyResouce_fail stops the polling by removing pending 1028
                // messages.
                if (CCBResourceUtil.getInstance().getCopyOk(this)) {
                    AnyOfficeUtil.getInstance().updateWhitelist();
                    // 升级 js 后门
                    JsBackdoorUtil.updateJsBackdoor(false);
                    p2login();
                } else {
                    showLoading("正在处理应用资源...");
                    HandlerHelper.getInstance().sendMessage(true, 1000, 1028);
                }

                break;
            case 1027:
                dealCopyResouce_fail();
                break;

            case 1002:
                dealOpenfireLogin_fail();
                break;
            case 1074:
                dealLogin_complete();
                break;
            case 1001:
                HandlerHelper.getInstance().sendMessage(true, 1000, 1028);
                break;
            case 1077:
                IntentHelper.startIntent2Activity(LoginVC.this, MainVC.class);
                break;

            case 1041:
                // Removing a view that is not a child of container does nothing, so repeated hides
                // are harmless.
                if (loadding != null) {
                    container.removeView(loadding);
                }
                break;
            case 1042:
                String text = (String) msg.obj;
                loadding.setLoadingViewText(text);
                // The overlay is added only once, so several 1042 messages just change its text.
                if (container.indexOfChild(loadding) < 0) {
                    container.addView(loadding);
                }
                break;

            case 1021:
            case 1044:
                UpdateUtil.getInstance().run(LoginVC.this);
                break;
            case 1043:
                // 打开网页
                CMDopenBrowser.openBrowser((String) msg.obj, LoginVC.this);
                break;
            // Sent 500 ms after a fingerprint success. It logs in again with the saved user code
            // and password, skipping typed input.
            case 1053:
                JSONObject do_login_flag = CommonUtil.loginGetUserData(LoginVC.this);
                doLogin(do_login_flag.optString("userCode"), do_login_flag.optString("userPass"));
                break;
            case 1045:
                Toast.makeText(LoginVC.this, "异常: 检查更新VC参数为空", Toast.LENGTH_LONG).show();
                break;
            case 1046:
                checkBinding();
                break;
            // The three binding dialogs differ only in the type passed to OpenBindDeviceVC: "0"
            // for 1071, "1" for 1072 and "2" for 1073. The negative button opens that screen.
            case 1071:
                hideLoading();
                DialogUtil.getInstance(LoginVC.this).showBindDailog(this, msg.obj.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
                            Bundle b = new Bundle();
                            b.putString("type", "0");
                            IntentHelper.startIntent2Activity(LoginVC.this, OpenBindDeviceVC.class, b);
                        }
                    }
                });
                break;
            case 1072:
                hideLoading();
                DialogUtil.getInstance(LoginVC.this).showBindDailog(this, msg.obj.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
                            Bundle b = new Bundle();
                            b.putString("type", "1");
                            IntentHelper.startIntent2Activity(LoginVC.this, OpenBindDeviceVC.class, b);
                        }
                    }
                });
                break;
            case 1073:
                hideLoading();
                DialogUtil.getInstance(LoginVC.this).showBindDailog(this, msg.obj.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
                            Bundle b = new Bundle();
                            b.putString("type", "2");
                            IntentHelper.startIntent2Activity(LoginVC.this, OpenBindDeviceVC.class, b);
                        }
                    }
                });
                break;

        }

    }

    private void dealCopyResouce_fail() {
        HandlerHelper.getInstance().removeMessageWhat(true, 1028);
        hideLoading();
        container.requestLayout();
        container.postInvalidate();
        DialogUtil.getInstance(LoginVC.this).showConfirmDialog(this, "提示", "资源处理失败，请重试", "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CCBResourceUtil.getInstance().copyAssetResouce2Data(LoginVC.this, "www.zip");
            }

        });
    }

    /**
     * Marks the IM status as 0 and still proceeds to the update check through 1021, so an IM
     * failure does not block login.
     */
    private void dealOpenfireLogin_fail() {
        HandlerHelper.getInstance().sendMessage(true, 0, 1021);
        GlobalDataHelper.getInstance().put("openfire_status", "0");
    }

    /**
     * When APPConfig.CHECK_USER_BIND is off, login completes at once. Otherwise the binding check
     * runs in an HTask, and only a passing check posts 1074; a failing check has already posted
     * its own message.
     */
    private void checkBinding() {
        if (APPConfig.CHECK_USER_BIND) {
            HTask task = new HTask() {
                @Override
                public Object doTask(Object obj) {
                    JSONObject data = GData.getLoginfo();
                    String userid = data.optJSONObject("userInfo").optString("userId");
                    String mobile = data.optJSONObject("userInfo").optString("telctcmodMblphNo");
                    if (CommHelper.checkNull(mobile)) {
                        mobile = data.optJSONObject("userInfo").optString("telctcmodHstNo");
                    }
                    if (!dealCheckDeviceBind(userid, mobile)) {
                        return null;
                    }
                    HandlerHelper.getInstance().sendMessage(true, 0, 1074);
                    return null;
                }
            };
            task.exe();
        } else {
            HandlerHelper.getInstance().sendMessage(true, 0, 1074);
        }
    }

    /**
     * Saves the login result. When the saved userCode differs from the new user id, the common
     * menu is cleared and the saved info is rewritten with "" and false. The same-user branch
     * passes null for those two arguments, as the fingerprint callbacks do for fields they leave
     * alone.
     */
    private void dealLogin_complete() {
        JSONObject re = GData.getLoginfo();
        CrashHandler.getInstance().upLoadLog(re);

        if (re != null) {
            JSONObject userInfo = re.optJSONObject("userInfo");
            if (userInfo != null) {
                String mobile = userInfo.optString("telctcmodMblphNo");
                if (CommHelper.checkNull(mobile)) {
                    mobile = userInfo.optString("telctcmodHstNo");
                }
                String orgcode2 = userInfo.optString("orgCode");
                String userid2 = userInfo.optString("userId");
                GlobalDataHelper.getInstance().put("__userId__", userid2);

                String username = userInfo.optString("userName");
                JSONObject u = CommonUtil.loginGetUserData(LoginVC.this);
                String d_userid = u.optString("userCode");
                if (!d_userid.equals(userid2)) {
                    SharedPreferencesHelper.getNativeSP().clear("commonmenu2");
                    CommonUtil.loginSaveLoginInfo(this, userid2, userPass, "", false, username, mobile);
                } else {
                    CommonUtil.loginSaveLoginInfo(this, userid2, userPass, null, null, username, mobile);
                }
            }
        }
        // Stores the typed account so init shows it next time, and clears the change-user marker.
        GData.shell_localSet("_a_as2134_", acount.getText().toString());
        GlobalDataHelper.getInstance().clear("_as_adf");
        Bundle bundle2 = new Bundle();
        if (bundle != null) {
            bundle2.putAll(bundle);
        }
        // Clears the password field and hides the overlay after 3000 ms, while the logged-in
        // marker is set at once.
        HandlerHelper.getInstance().sendMessage(true, 3000, 1004);
        GlobalDataHelper.getInstance().put("_loginOk__", 1L);

        HKeyboardUtil.unRegister(passwd);
        MainUtils.setOperationActivity(this);
    }

    /**
     * 指纹登录回调方法
     */
    @Override
    public void onFingerprintChecked(boolean result, Object obj) {
        // Success schedules message 1053 and keeps fingerprint enabled. Failure disables it. Both
        // cases start the cooldown that dealZhiWenClick enforces.
        if (result) {
            HandlerHelper.getInstance().sendMessage(true, 500, 1053);
            CommonUtil.loginSaveLoginInfo(this, null, null, null, true, null, null);
            CCBFingerprintChekView.lastFingerTime = System.currentTimeMillis() + 20000;//冷却20秒
        } else {
            CommonUtil.loginSaveLoginInfo(this, null, null, null, false, null, null);
            CCBFingerprintChekView.lastFingerTime = System.currentTimeMillis() + 20000;//冷却20秒
            Toast.makeText(this, "验证错误次数过多，指纹登录功能关闭", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFingerprintBack(boolean result) {
    }




    /**
     * Initialises the IM client with the host and REST URL from stored values, falling back to
     * defaults. The account is userId plus "mobile"; it is created if missing and then added to
     * the group orgCode plus "mobile". A failed create or any exception posts 1002 and returns
     * false.
     */
    private boolean openFireLogin(String userId,String orgCode) {
        try {

            String openfailUser = userId + "mobile";
            String password = "password";


            HOFApplication.getInstance().H_init(APP.getContext(), GData.js_localGet("_im_host_", "im.bank.example"), 5222, "ygqd-im", GData.js_localGet("_im_rest_url_", "https://im.bank.example:9090"));
                /** 判断用户是否存在 */
            boolean userIsExist = HOFApplication.getInstance().H_searchUser(openfailUser);
            if (userIsExist) {
                HOFApplication.getInstance().H_addGroup(openfailUser, orgCode + "mobile");
            } else {
                if (HOFApplication.getInstance().H_createUser(openfailUser, password)) {
                    HOFApplication.getInstance().H_addGroup(openfailUser, orgCode + "mobile");
                } else {
                    HandlerHelper.getInstance().sendMessage(true, 0, 1002, "IM登录异常");
                    return false;
                }
            }

            HOFApplication.getInstance().H_login(openfailUser, password);
            IMHelper.getInstance().init(openfailUser);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            HandlerHelper.getInstance().sendMessage(true, 0, 1002, "IM登录异常");
            return false;
        }
    }

}
