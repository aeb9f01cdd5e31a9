/*
 * Shown as an overlay on top of a login form, it offers quick sign-in by gesture pattern or
 * fingerprint for the user stored by CommonUtil. Its creator adds it to parentView, and it removes
 * itself to reveal the form when the user picks password login, or when a gesture succeeds or is
 * locked out. Gesture results arrive through OnSettingFinish from GestureLockView. Fingerprint
 * checks run in a CCBFingerprintChekView that this class adds to parentView, with the result
 * coming back through onFingerprintChecked. Wrong gestures are counted in a static counter shared
 * by all instances, and fingerprint attempts are throttled through the static lastFingerTime on
 * CCBFingerprintChekView.
 */
package com.symetor.ecpmobile.ecp.vc.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.views.CCBFingerprintChekView;
import com.symetor.ecpmobile.ecp.views.gridlock.GestureLockView;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.util.Date;

/**
 * 登录手势密码、指纹界面
 */
public class LoginGesture extends RelativeLayout implements View.OnClickListener, GestureLockView.OnGestureFinishListener, CCBFingerprintChekView.OnFingerprintCheckListener {
    private View login_mima;
    private View login_zhiwen;
    private RelativeLayout parentView;
    private TextView login_title2;
    private GestureLockView lockView;
    private TextView day;
    private TextView month;
    private TextView userInfo;
    private JSONObject userData;
    /**
     * Remaining gesture attempts. Being static, it carries over between overlays until resetCount
     * sets it back to 4.
     */
    private static int count = 4;

    public LoginGesture(Context context, RelativeLayout parentView, boolean showfinger) {
        super(context);
        this.parentView = parentView;
        userData = CommonUtil.loginGetUserData(getContext());
        // init must run before the visibility calls below because it assigns login_zhiwen.
        // showfinger then overrides the visibility that init set from the fingerprint flag.
        init();
        if (showfinger) {
            login_zhiwen.setVisibility(VISIBLE);
        } else {
            login_zhiwen.setVisibility(GONE);
        }
        // Makes the overlay itself clickable, so taps on its empty area are consumed instead of
        // reaching the form behind it.
        setOnClickListener(this);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loginguesture, this);
        day = (TextView) findViewById(R.id.login_day);
        login_title2 = (TextView) findViewById(R.id.login_title2);
        month = (TextView) findViewById(R.id.login_month);
        Date date = new Date();
        day.setText(date.getDate()+"");
        // Date.getMonth is zero-based, so January gives 0 and is shown as "1月".
        month.setText(date.getMonth()+1+"月");
        userInfo = (TextView) findViewById(R.id.login_userinfo);
        userInfo.setText(userData.optString("userName" )+"("+ userData.optString("userCode")+")");
        lockView = findViewById(R.id.login_lock);
        login_mima = findViewById(R.id.lgon_ways_mima);
        login_mima.setOnClickListener(this);
        login_zhiwen = findViewById(R.id.lgon_ways_zhiwen);
        login_zhiwen.setOnClickListener(this);
        if (userData.optBoolean("fingerprint")) {
            login_zhiwen.setVisibility(VISIBLE);
        }
        lockView.setOnGestureFinishListener(this);
    }

    /**
     * Shows a hint in the second title line and posts a clear of that line two seconds later.
     */
    private void note(String s) {
        login_title2.setText(s);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                login_title2.setText("");
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lgon_ways_mima:
                setVisibility(GONE);
                parentView.removeView(this);
                break;
            case R.id.lgon_ways_zhiwen:
                //判断 是否启用指纹登录等功能
                JSONObject userData = CommonUtil.loginGetUserData(getContext());
                if (!userData.optBoolean("fingerprint")) {
                    Toast.makeText(getContext(), "请在登录后,在 我的->安全设置 启用后使用", Toast.LENGTH_SHORT).show();
                    return;
                }
                //检查指纹绑定信息是否修改
                Boolean flg = CommonUtil.isDeviceFingerInfoChanged(getContext());
                // A null result counts as unchanged. A change turns fingerprint login off by
                // saving false, and the click stops there.
                if (flg != null && flg) {
                    CommonUtil.loginSaveLoginInfo(getContext(), null, null, null, false, null, null);
                    Toast.makeText(getContext(), "检测指纹信息有变更，请重新开启指纹登录功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Attempts must be 20 s apart. For example, 7 500 ms since the last check gives
                // 7500/1000 = 7 and the hint "请13s后…". Because a finished check sets
                // lastFingerTime 20 s into the future, journal starts near -20 000, so the next
                // attempt is blocked for about 40 s after that check.
                long journal = System.currentTimeMillis() - CCBFingerprintChekView.lastFingerTime;
                if (journal < 20000) {
                    //间隔满20秒方才采集指纹
                    note("请" + (20 - (journal / 1000)) + "s后再次开启指纹");
                } else {
                    final CCBFingerprintChekView fingerprintview = new CCBFingerprintChekView(getContext(), false, parentView);
                    fingerprintview.setOnFingerprintCheckListener(LoginGesture.this, "");
                    parentView.addView(fingerprintview);
                }
                break;
        }
    }

    public static void resetCount(){
        count=4;
    }

    @Override
    public void OnSettingFinish(String password) {
        // Patterns shorter than five points are rejected without using up an attempt. The view
        // shows an error and reverts after 500 ms.
        if (password.length() < 5) {
            note("手势密码长度不能小于5");
            lockView.error();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockView.revert();
                }
            }, 500);
            return;
        }
        String pass_n = userData.optString("guestPass");
        if (password.equals(pass_n)) {
            lockView.revert();
            parentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    parentView.removeView(LoginGesture.this);
                }
            }, 200);
            // Saves the matched gesture password through loginSaveLoginInfo, then posts message
            // 1053 through HandlerHelper, the same message a fingerprint success sends.
            CommonUtil.loginSaveLoginInfo(getContext(), null, null, pass_n, null, null, null);
            Toast.makeText(getContext(), "手势验证成功", Toast.LENGTH_SHORT).show();
            HandlerHelper.getInstance().sendMessage(true, 500, 1053);
        } else {
            //错误次数过多 触发 手势清除
            lockView.error();
            // Starting from 4, wrong tries leave 3, 2 and then 1 chance. The fourth brings it to
            // 0, and 500 ms later the overlay is removed and the stored gesture password is
            // replaced by an empty string.
            count--;
            if (count <= 0) {
                note("手势多次错误，清除手势密码");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                        parentView.removeView(LoginGesture.this);
                        CommonUtil.loginSaveLoginInfo(getContext(), null, null, "", null, null, null);
                    }
                }, 500);
            } else {
                note("手势密码错误，您还有" + count + "次机会");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lockView.revert();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void OnGestureFinish(boolean success) {

    }

    @Override
    public void onFingerprintBack(boolean back) {

    }

    @Override
    public void onFingerprintChecked(boolean flg, Object object) {
        if (flg) {
            HandlerHelper.getInstance().sendMessage(true, 500, 1053);
            //记录登录方式
            CommonUtil.loginSaveLoginInfo(getContext(), null, null, null, true, null, null);
            // Success and failure both stamp lastFingerTime 20 s ahead, which starts the cooldown
            // checked in onClick. Failure also turns fingerprint login off by saving false.
            CCBFingerprintChekView.lastFingerTime = System.currentTimeMillis() + 20000;
        } else {
            CommonUtil.loginSaveLoginInfo(getContext(), null, null, null, false, null, null);
            Toast.makeText(getContext(), "验证错误次数过多，指纹登录功能关闭", Toast.LENGTH_SHORT).show();
            CCBFingerprintChekView.lastFingerTime = System.currentTimeMillis() + 20000;
        }
    }
}
