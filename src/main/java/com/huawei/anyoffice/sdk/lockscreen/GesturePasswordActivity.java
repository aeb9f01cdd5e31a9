/*
 * Shows a full-screen gesture lock that either records a new pattern in two matching passes or
 * checks a drawn pattern against a SHA-256 digest kept in the private "GESTURE" group of KeySpace.
 * Wrong patterns count down a try counter from 5, and at zero the pattern view stops taking input;
 * when fingerprint mode "2" is set, FingerprintUtil can unlock the screen instead. Started with
 * the "forget" extra, the activity shows a login-password form instead, and GestureAsyncTask runs
 * gateway authentication off the UI thread; on success it clears the gesture configuration,
 * finishes the lock screen and calls GestureManager.startSetGestureActivity. A pattern unlock, a
 * fingerprint unlock and a completed setup each reset the counter and lock flags, write timestamps
 * to KeySpace and call the static listener set with setUnLcokListener, if there is one.
 */
package com.huawei.anyoffice.sdk.lockscreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.res.SdkResourceHelper;
import com.huawei.anyoffice.sdk.sandbox.EncryptTool;
import com.huawei.anyoffice.sdk.ui.AlertDialog;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;
import com.huawei.anyoffice.sdk.ui.keyboard.SecEditText;

/**
 * One class serves three screens, chosen by intent extras and by the stored "isConfigGesture"
 * value: unlocking with a configured pattern, setting a new pattern, and the forgotten-password
 * form.
 */
public class GesturePasswordActivity extends Activity {
    /**
     * The only message value the handler acts on; onResume posts it in cover mode with fingerprint
     * mode "2", and the handler then runs startTouchListen on the main thread.
     */
    private static final int MESSAGE_TOUCH = 1;
    /**
     * Static, so every instance shares it; onCreate sets it to true and onDestroy sets it to
     * false, and other code reads it through getActivityExist.
     */
    private static boolean isActivityExist = false;

    private LockIndicator lockIndicator;

    private LocusPassWordView lpwv;

    private TextView tvHint;

    private TextView textView1;

    /**
     * Raw first-pass pattern during setup; null means the next completed pattern is a first setup
     * pass or an unlock attempt, and non-null means it must match this value.
     */
    private String pwd;

    private ImageView back;

    private ImageView user;

    private ImageView line;

    private LinearLayout rootView;

    private RelativeLayout titleView;

    private AnimationSet shakeAnimation;

    /**
     * From the "isFixPwd" extra; used only in onResume, where true skips the check that closes the
     * screen after a recorded unlock.
     */
    private boolean fixpwd;

    /**
     * From the "cover" extra; when true, onCreate does not start fingerprint listening, and
     * onResume sets "hasAppOpenLockActivity" to "1" and posts MESSAGE_TOUCH instead.
     */
    private boolean cover;

    /**
     * From the "forget" extra; when true, the login-password form is shown, the back key works,
     * onResume returns early and onDestroy leaves the shared lock state alone.
     */
    private boolean forget;

    /**
     * From the "isCannotBack" extra; keeps the back image hidden on the setup screen, so setup
     * cannot be left through it.
     */
    private boolean isCannotBack;

    private Button button;

    /**
     * Static and shared by all instances; the last call to setUnLcokListener wins, and
     * removeUnLcokListener clears it.
     */
    private static UnLcokFinishedListener finishedListener = null;

    private Context context;

    private GestureAsyncTask gestureAsyncTask;
    private SecEditText passwordEditTextSec = null;
    private Button confirmButton = null;
    private LinearLayout backBtn = null;

    /**
     * Working copy of the stored "gestureTryTimes" counter; 5 is the full allowance and 0 disables
     * the pattern view.
     */
    private int gestureTryTimesTmp = 5;
    /**
     * Fingerprint matches allowed before the dialog closes; each failed match lowers it, and it is
     * not reset when listening restarts within the same instance.
     */
    private int touchTryTimesTmp = 3;

    /**
     * Set when a fingerprint error other than code 7 closes the dialog; the next onResume uses it
     * to restart listening once and then clears it.
     */
    private boolean touchCancel;

    /**
     * Set when the forget button starts the login-password form; while it is true, onResume does
     * not restart fingerprint listening after a cancel.
     */
    private boolean goforgetPwd;

    private Handler handler;

    /**
     * "1" means a pattern is configured; onCreate reads it and onResume reads it again, so changes
     * made while paused are picked up.
     */
    private String isConfigGestureTmp = "0";

    /**
     * Fingerprint mode from GestureManager; only the value "2" turns on the fingerprint paths in
     * this class.
     */
    private String useFingerprintTmp = "0";

    /**
     * Created anew by each startTouchListen call; cancelTouchListen hands it to
     * FingerprintUtil.cancel and sets it to null.
     */
    private CancellationSignal cancellationSignal = null;

    /**
     * Dialog builder for the fingerprint prompt; replaced on each startTouchListen call and
     * dismissed in onDestroy if it exists.
     */
    AlertDialog.Builder builder;

    /**
     * Parsed from "accountLocked" when the confirm button is pressed; if the stored value is
     * missing or not all digits, it keeps its previous value, starting at 0.
     */
    private int lockStatu = 0;

    /**
     * Reads the intent extras and then builds either the forget form or the pattern screen; on the
     * pattern screen, the listeners read and write the same KeySpace keys that onResume later
     * reads to redraw the hint.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("GestureManager", "GestureActivity OnCreate.");
        // The activity itself, kept so that listeners, dialogs and GestureAsyncTask can reach it
        // from anonymous classes.
        context = this;
        setActivityExist(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Created on the main thread, so a MESSAGE_TOUCH posted from onResume runs
        // startTouchListen on the UI thread after onResume returns.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == MESSAGE_TOUCH) {
                    Log.i("GestureManager", "GestureActivity handle start fingerprint.");
                    startTouchListen(context);
                }
                return true;
            }
        });

        Intent intent = getIntent();
        fixpwd = intent.getBooleanExtra("isFixPwd", false);
        cover = intent.getBooleanExtra("cover", false);
        forget = intent.getBooleanExtra("forget", false);
        isCannotBack = intent.getBooleanExtra("isCannotBack", false);
        // Paired with removeExtraActivity in onDestroy, so AgentApplication keeps this instance
        // listed while it is alive.
        AgentApplication.getInstance().addExtraActivity(this);

        // The forget form needs createConfirmView before initView, because initView attaches
        // listeners to fields that createConfirmView fills in.
        if (forget) { // if user forget the password
            View myView = createConfirmView();
            setContentView(myView);
            initView();
        } else {
            // Read before the view is built; null means no counter was ever stored, and then the
            // default hint stays.
            String gestureTryTimesTmpString = KeySpace.getGroupItemPrivate("GESTURE", "gestureTryTimes");
            isConfigGestureTmp = KeySpace.getGroupItemPrivate("GESTURE", "isConfigGesture");
            useFingerprintTmp = GestureManager.getTouchIDLockCode();

            // In cover mode, unless SDKContext locks on init, the stored flag is marked at once so
            // other code sees a lock screen already open.
            if (cover) {
                if (!SDKContext.getInstance().getOption().isLockWhenInit()) {
                    KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "1");
                }
            }
            // Starting from null makes the first completed pattern count as a first setup pass or
            // as an unlock attempt.
            pwd = null;

            View myView = createView(context, isConfigGestureTmp);
            setContentView(myView);

            // Shake effect: a 10-pixel horizontal move lasting 100 ms, reused for the hint and for
            // the fingerprint message.
            shakeAnimation = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
            translateAnimation.setDuration(100);
            shakeAnimation.addAnimation(translateAnimation);

            // Example: a stored "3" shows the input-error text filled with 3; "5" leaves the
            // default hint; "0" with a configured pattern shows the limit text and disables touch.
            if (gestureTryTimesTmpString != null) {
                if (Integer.parseInt(gestureTryTimesTmpString) > 0) {
                    if (Integer.parseInt(gestureTryTimesTmpString) < 5) {
                        tvHint.setText(String.format(
                                SDKStrings.getInstance().get_anyoffice_gesture_input_error(),
                                gestureTryTimesTmpString));
                        tvHint.setTextColor(Color.RED);
                        tvHint.startAnimation(shakeAnimation);
                    }
                } else {
                    if ("1".equals(isConfigGestureTmp)) {
                        tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_try_times_limit());
                        tvHint.setTextColor(Color.RED);
                        tvHint.startAnimation(shakeAnimation);
                        lpwv.disableTouch();
                    }
                }
            }

            // first times pwd is null, second times pwd is not null
            lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
                @Override
                public void onComplete(String password) {
                    if (pwd == null) {
                        // The configured state is read from KeySpace again here, not from the
                        // cached field, so the setup branch follows the stored value at the time
                        // the pattern is drawn.
                        if (password != null && Utils.isNotEmpty(password) && !"1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isConfigGesture"))) {// init
                                                                                                                                                      // to
                                                                                                                                                      // set
                                                                                                                                                      // gesture
                            String path = lpwv.selectedPoints();
                            // A pattern with fewer than 4 points is rejected; pwd stays null, so
                            // the user draws the first pass again.
                            if (lpwv.settingPoints() < 4) {
                                lpwv.markError(1000);
                                tvHint.setTextColor(Color.RED);
                                tvHint.setText(SDKStrings.getInstance()
                                        .get_anyoffice_gesture_please_select_limit_fourth());
                                return;
                            } else if (Utils.isNotEmpty(path)) {
                                // Shows the accepted first pass in the indicator; lockIndicator
                                // exists only in the setup layout built by createView.
                                lockIndicator.setPath(path);
                            } else {
                                Log.e("GestureManager", "user not input");
                            }
                            // The drawn pattern is cleared and its raw value is kept in pwd, so
                            // the next completed pattern is compared with it instead of being
                            // checked as an unlock.
                            lpwv.clearPassword();
                            pwd = password;
                            tvHint.setTextColor(Color.BLACK);
                            tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_set_again());
                        } else {
                            // Only the SHA-256 digest of the drawn pattern is compared with the
                            // stored "password" value; a null pattern is replaced by an empty
                            // string so that equals runs on a non-null value.
                            String pwdEncodeForE7D = password != null ? EncryptTool.digestSHA256(password)
                                    : "";
                            if (pwdEncodeForE7D.equals(KeySpace.getGroupItemPrivate("GESTURE",
                                    "password"))) {
                                // Unlock: the counter goes back to 5, the lock flag is cleared,
                                // and "lockstart" and "unlocktime" get the same millisecond time.
                                lpwv.clearPassword();
                                GestureManager.setIsOpenTask(false);
                                KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes",
                                        "5");

                                KeySpace.setGroupItemPrivate("GESTURE", "accountLocked", "0");
                                SDKBaseActivity.lastTouchTimer = System.currentTimeMillis();
                                KeySpace.setGroupItemPrivate("GESTURE",
                                        "lockstart",
                                        String.valueOf(SDKBaseActivity.lastTouchTimer));
                                SDKBaseActivity.setmTopActivity(null);
                                KeySpace.setGroupItemPrivate("GESTURE", "unlocktime",
                                        String.valueOf(SDKBaseActivity.lastTouchTimer));
                                // finish() only schedules the close, so the KeySpace write and the
                                // listener call below still run in this call.
                                finish();
                                KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
                                Log.e("GestureManager", "closeGestureActivityby pwd");
                                if (finishedListener != null) {
                                    finishedListener.unLcokFinished();
                                }
                            } else {
                                // A missing counter is seeded with 5, so the parseInt below gets a
                                // value.
                                if (KeySpace.getGroupItemPrivate("GESTURE", "gestureTryTimes") == null) {
                                    KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes",
                                            "5");
                                }
                                // Example: stored "5" and a wrong pattern give 4 and an error hint
                                // showing 4; stored "1" gives 0, the limit text and a disabled
                                // view; stored "0" stays 0 because the decrement is guarded, so
                                // the counter does not go below zero.
                                gestureTryTimesTmp = Integer.parseInt(KeySpace
                                        .getGroupItemPrivate("GESTURE", "gestureTryTimes"));
                                if (gestureTryTimesTmp != 0) {
                                    gestureTryTimesTmp = gestureTryTimesTmp - 1;
                                }
                                if (gestureTryTimesTmp == 0) {

                                    lpwv.markError(1000);
                                    tvHint.setText(SDKStrings.getInstance()
                                            .get_anyoffice_gesture_try_times_limit());
                                    tvHint.setTextColor(Color.RED);
                                    tvHint.startAnimation(shakeAnimation);
                                    lpwv.disableTouch();
                                } else {
                                    lpwv.markError(1000);
                                    tvHint.setText(String
                                            .format(SDKStrings.getInstance()
                                                    .get_anyoffice_gesture_input_error(),
                                                    gestureTryTimesTmp));
                                    tvHint.setTextColor(Color.RED);
                                    tvHint.startAnimation(shakeAnimation);
                                }

                                // Stored after the hint is updated, so the next onCreate or
                                // onResume shows the same remaining count.
                                KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes",
                                        String.valueOf(gestureTryTimesTmp));
                            }
                        }
                    } else {
                        // On a mismatch pwd is kept, so later attempts are still compared with the
                        // same first pass until the reset button sets pwd back to null.
                        if (!pwd.equals(password)) {
                            lpwv.markError(1000);
                            tvHint.setText(SDKStrings.getInstance()
                                    .get_anyoffice_gesture_set_again_error());
                            tvHint.setTextColor(Color.RED);
                            tvHint.startAnimation(shakeAnimation);
                        } else {
                            // Matching passes: the confirmed pattern goes to lpwv.resetPassWord,
                            // the screen closes, and the same KeySpace reset as an unlock is
                            // written.
                            if (Utils.isNotEmpty(pwd)) {
                                lpwv.resetPassWord(pwd);
                                lpwv.clearPassword();
                                tvHint.setTextColor(Color.BLACK);
                                tvHint.setText(SDKStrings.getInstance()
                                        .get_anyoffice_gesture_set_password_success());
                                SDKBaseActivity.setmTopActivity(null);
                                finish();
                                Log.e("GestureManager", "closeGestureActivityby setpwd");
                                GestureManager.setIsOpenTask(false);
                                SDKBaseActivity.lastTouchTimer = System.currentTimeMillis();
                                KeySpace.setGroupItemPrivate("GESTURE", "unlocktime",
                                        String.valueOf(SDKBaseActivity.lastTouchTimer));
                                KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
                                KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes",
                                        "5");
                                KeySpace.setGroupItemPrivate("GESTURE", "accountLocked", "0");

                                KeySpace.setGroupItemPrivate("GESTURE",
                                        "lockstart",
                                        String.valueOf(SDKBaseActivity.lastTouchTimer));
                                if (finishedListener != null) {
                                    finishedListener.unLcokFinished();
                                }
                            } else {
                                // Both passes are empty, so only the drawn pattern is cleared and
                                // pwd stays as it is.
                                lpwv.clearPassword();
                            }
                        }
                    }

                }
            });

            // forgetPwd
            OnClickListener forgetListener = new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent gesturePasswordIntent = new Intent();
                    gesturePasswordIntent.setClass(context, GesturePasswordActivity.class);
                    goforgetPwd = true;
                    gesturePasswordIntent.putExtra("forget", true);
                    context.startActivity(gesturePasswordIntent);
                }
            };

            button.setOnClickListener(forgetListener);

            // The back image is visible only on the setup screen; if a stored password exists,
            // leaving marks the pattern as configured again and resets the counters, so that
            // stored pattern still guards the next lock.
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (KeySpace.getGroupItemPrivate("GESTURE", "password") != null) {
                        KeySpace.setGroupItemPrivate("GESTURE", "isConfigGesture", "1");
                        KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes",
                                "5");
                        KeySpace.setGroupItemPrivate("GESTURE", "accountLocked", "0");
                        SDKBaseActivity.setmTopActivity(null);
                        KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
                        SDKBaseActivity.lastTouchTimer = System.currentTimeMillis();
                        KeySpace.setGroupItemPrivate("GESTURE",
                                "lockstart",
                                String.valueOf(SDKBaseActivity.lastTouchTimer));
                        GestureManager.setIsOpenTask(false);
                    } else {
                        SDKBaseActivity.setmTopActivity(null);
                        GestureManager.setIsOpenTask(false);
                        KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
                    }
                    finish();
                }
            });

            Log.i("GestureManager",
                    "GestureActivity isConfigGestureTmp = " + isConfigGestureTmp
                            + " ,useFingerprintTmp = " + useFingerprintTmp + " ,cover = " + cover);
            // if we have to verify touchid, popup it now
            if (!cover && "1".equals(isConfigGestureTmp) && "2".equals(useFingerprintTmp)) {
                startTouchListen(context);
            }
        }
    }

    /**
     * Creates a new dialog builder and cancellation signal, then hands callbacks to
     * FingerprintUtil; the callbacks drive the dialog, the hint and the same KeySpace unlock
     * writes as a pattern unlock.
     */
    private void startTouchListen(final Context context) {
        Log.i("GestureManager", "Start startTouchListen.");
        builder = new AlertDialog.Builder(context);
        cancellationSignal = new CancellationSignal();
        FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListener() {

            @Override
            public void onSupporFailed() {
                Log.e("GestureManager", "onSupporFailed");
            }

            @Override
            public void onInsecurity() {

                Log.e("GestureManager", "onInsecurity");
            }

            @Override
            public void onEnrollFailed() {

                Log.e("GestureManager", "onInsecurity");
            }

            // Success repeats the pattern-unlock steps: the counter goes back to 5, the lock flag
            // is cleared, both timestamps are set, the activity finishes, and the listener is
            // called.
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                Log.i("GestureManager", "onAuthenticationSucceeded result = " + result.toString());
                GestureManager.setIsOpenTask(false);
                KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes",
                        "5");
                KeySpace.setGroupItemPrivate("GESTURE", "accountLocked", "0");

                SDKBaseActivity.lastTouchTimer = System.currentTimeMillis();
                KeySpace.setGroupItemPrivate("GESTURE",
                        "lockstart",
                        String.valueOf(SDKBaseActivity.lastTouchTimer));
                SDKBaseActivity.setmTopActivity(null);
                KeySpace.setGroupItemPrivate("GESTURE", "unlocktime",
                        String.valueOf(SDKBaseActivity.lastTouchTimer));
                finish();
                KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
                Log.e("GestureManager", "closeGestureActivityby touch pwd");
                if (finishedListener != null) {
                    finishedListener.unLcokFinished();
                }
            }

            @Override
            public void onAuthenticationStart() {
                String message = String.format(SDKStrings.getInstance().anyoffice_touch_touchid(),
                        getApplicationContext().getPackageManager()
                                .getApplicationLabel(getApplicationInfo()));

                builder.setTouchMessage(message);
                builder.setTouch(Utils.getDrawable(context, "Fingerprint.png"));
                builder.setMessage(SDKStrings.getInstance().anyoffice_touch_usetouch());
                builder.show();
                builder.setPositiveButton(
                        SDKStrings.getInstance().get_anyoffie_dialog_nomal_cancel(),
                        new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Log.i("GestureManager", "cancel onClick");
                                cancelTouchListen();
                            }
                        });
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                Log.e("GestureManager", "onAuthenticationHelp=" + helpMsgId + helpString);

            }

            @Override
            public void onAuthenticationFailed() {
                if (touchTryTimesTmp > 1) {
                    builder.setTouchMessage(SDKStrings.getInstance().anyoffice_touch_tryonemore());
                    builder.setTouchMessageMove(shakeAnimation);
                    touchTryTimesTmp--;
                } else {
                    builder.dismiss();
                    tvHint.setText(SDKStrings.getInstance().anyoffice_touch_trylimit());
                    tvHint.setTextColor(Color.RED);
                    tvHint.startAnimation(shakeAnimation);

                    cancelTouchListen();
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                Log.e("GestureManager", "onAuthenticationError= " + errMsgId + " " + errString);
                // Error code 7 shows the touch-locked text and cancels without setting
                // touchCancel, so onResume does not retry; any other error sets touchCancel, so
                // the next onResume restarts listening unless the forget form was opened.
                if (errMsgId == 7) {
                    builder.dismiss();
                    tvHint.setText(SDKStrings.getInstance().anyoffice_touch_touchlocked());
                    tvHint.setTextColor(Color.RED);
                    tvHint.startAnimation(shakeAnimation);
                    cancelTouchListen();

                } else {
                    touchCancel = true;
                    builder.dismiss();
                    cancelTouchListen();
                }
            }
        }, context, cancellationSignal);
    }

    /**
     * Setting the signal to null means the next startTouchListen creates a fresh one; onDestroy
     * calls this every time, onPause only in fingerprint mode.
     */
    private void cancelTouchListen() {
        FingerprintUtil.cancel(cancellationSignal);
        cancellationSignal = null;
    }

    /**
     * The forget form lets the back key close it normally; the lock and setup screens consume it
     * below.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (forget) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 若设置了固定密码界面或者是锁屏界面返回按钮不生效
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Restarts fingerprint listening if needed, registers this activity as the top activity, may
     * close the screen after a recorded unlock, and redraws the hint and forget button from the
     * stored counter.
     */
    @Override
    protected void onResume() {
        Log.i("GestureManager", "GesturePasswordActivity OnResume. forget=" + forget
                + ", touchCancel=" + touchCancel + ", goforgetPwd=" + goforgetPwd + ", cover="
                + cover + ", fixpwd=" + fixpwd);
        super.onResume();
        if (forget) {
            Log.i("GestureManager", "GestureActivity go foget UI.");
            return;
        } else {
            Log.i("GestureManager", "GestureActivity touchCancel = " + touchCancel
                    + " , goforgetPwd = " + goforgetPwd);
            // This is a one-shot restart after a cancel error; in cover mode with fingerprint mode
            // "2" the handler message below starts listening instead, so it is not started twice
            // here.
            if (touchCancel && !goforgetPwd) {
                if (!(cover && "2".equals(useFingerprintTmp))) {
                    startTouchListen(context);
                }
                touchCancel = false;
            }

            // Registering as the top activity lets GestureAsyncTask in a forget-form instance find
            // this lock screen and finish it.
            SDKBaseActivity.setmTopActivity(this);
            String hasAppOpenLockActivity = KeySpace.getGroupItemPrivate("GESTURE",
                    "hasAppOpenLockActivity");
            isConfigGestureTmp = KeySpace.getGroupItemPrivate("GESTURE", "isConfigGesture");
            Log.e("GestureManager", "hasAppOpenLockActivity" + hasAppOpenLockActivity);
            Log.e("GestureManager", "isConfigGesture" + isConfigGestureTmp);
            // A posted message runs after onResume returns instead of inside it.
            if (cover) {
                KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "1");
                Log.e("GestureManager", "cover=true");
                if ("2".equals(useFingerprintTmp)) {
                    handler.sendEmptyMessage(MESSAGE_TOUCH);
                }
            }

            // Auto-close: when not fixpwd, when the stored open-lock flag is "0" and when a
            // pattern is configured, an "unlocktime" later than SDKContext.initlocktime finishes
            // the screen. Example: initlocktime 1000 and unlocktime "2000" close it; a missing or
            // non-digit value counts as 0 and keeps it open.
            if (!fixpwd && "0".equals(hasAppOpenLockActivity)
                    && "1".equals(isConfigGestureTmp)) {
                String unlocktime = KeySpace.getGroupItemPrivate("GESTURE", "unlocktime");

                long iz = (unlocktime != null && unlocktime.matches("\\d+")) ? Long
                        .parseLong(unlocktime) : 0;
                if (SDKContext.getInstance().initlocktime < iz) {
                    SDKBaseActivity.setmTopActivity(null);
                    GestureManager.setIsOpenTask(false);
                    finish();
                    Log.i("GestureManager", "closeSetGestureActivity by app for init");
                }
            }

            // Hint by counter: 1 to 4 shows the error text with the count; 5 with a configured
            // pattern shows the default prompt; 0 shows the limit text and disables touch. Each of
            // these three shows the forget button and the unlock title; other values leave the
            // view as it was built.
            String gestureTryTimesTmpString = KeySpace
                    .getGroupItemPrivate("GESTURE", "gestureTryTimes");
            if (gestureTryTimesTmpString != null && gestureTryTimesTmpString.matches("\\d+")) {
                gestureTryTimesTmp = Integer.parseInt(gestureTryTimesTmpString);
                if (gestureTryTimesTmp > 0 && gestureTryTimesTmp < 5) {
                    tvHint.setText(String.format(
                            SDKStrings.getInstance().get_anyoffice_gesture_input_error(),
                            gestureTryTimesTmpString));
                    tvHint.setTextColor(Color.RED);
                    tvHint.startAnimation(shakeAnimation);
                    button.setVisibility(View.VISIBLE);
                    textView1.setText(SDKStrings.getInstance()
                            .get_anyoffice_gesture_please_input_unlock());
                } else if (Integer.parseInt(gestureTryTimesTmpString) == 5
                        && "1".equals(isConfigGestureTmp)) {
                    tvHint.setText(SDKStrings.getInstance()
                            .get_anyoffice_gesture_paint_lock_picture());
                    tvHint.setTextColor(Color.BLACK);
                    tvHint.startAnimation(shakeAnimation);
                    button.setVisibility(View.VISIBLE);
                    textView1.setText(SDKStrings.getInstance()
                            .get_anyoffice_gesture_please_input_unlock());
                } else if (gestureTryTimesTmp == 0) {
                    tvHint.setText(SDKStrings.getInstance()
                            .get_anyoffice_gesture_try_times_limit());
                    tvHint.setTextColor(Color.RED);
                    tvHint.startAnimation(shakeAnimation);
                    lpwv.disableTouch();
                    button.setVisibility(View.VISIBLE);
                    textView1.setText(SDKStrings.getInstance()
                            .get_anyoffice_gesture_please_input_unlock());
                }
            }
        }
    }

    /**
     * Listening is cancelled only when a pattern is configured and fingerprint mode is "2";
     * touchCancel is not set here, so only cover mode restarts it on resume.
     */
    @Override
    protected void onPause() {
        Log.i("GestureManager", "GesturePasswordActivity onPause. isConfigGestureTmp="
                + isConfigGestureTmp + ", useFingerprintTmp=" + useFingerprintTmp);
        super.onPause();
        if ("1".equals(isConfigGestureTmp) && "2".equals(useFingerprintTmp)) {
            cancelTouchListen();
        }
    }

    /**
     * A forget-form instance skips clearing the top activity and the open-task flag, so closing
     * the form leaves the lock screen below it unchanged.
     */
    @Override
    protected void onDestroy() {
        Log.i("GestureManager", "GesturePasswordActivity onDestroy!");
        if (builder != null) {
            builder.dismiss();
        }
        cancelTouchListen();
        super.onDestroy();
        setActivityExist(false);
        AgentApplication.getInstance().removeExtraActivity(this);
        if (!forget) {
            SDKBaseActivity.setmTopActivity(null);
            GestureManager.setIsOpenTask(false);
        }
    }

    /**
     * Builds the pattern screen from top to bottom: a title bar, a rule line, either the user
     * image (configured) or the lock indicator (setup), the hint, the pattern view, and either the
     * forget button or the reset button. It fills the fields that onCreate and onResume use, so it
     * must run before those listeners are attached.
     */
    private View createView(Context context, String isConfig) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        rootView = new LinearLayout(context);
        LinearLayout.LayoutParams rootViewLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewLp);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setAlpha(80);
        rootView.setOrientation(LinearLayout.VERTICAL);

        // Title bar 35 dp high, holding the back image and a centred title.
        titleView = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleViewLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Utils.dip2px(context, 35));
        titleView.setLayoutParams(titleViewLp);
        titleView.setAlpha(80);

        back = new ImageView(context);
        RelativeLayout.LayoutParams backLp2 = new RelativeLayout.LayoutParams(
                Utils.dip2px(context, 25),
                Utils.dip2px(context, 25));
        back.setLayoutParams(backLp2);
        backLp2.addRule(RelativeLayout.CENTER_VERTICAL);
        back.setImageDrawable(Utils.getDrawable(context,
                "gesture_back_off.png"));
        back.setVisibility(View.INVISIBLE);

        textView1 = new TextView(context);
        RelativeLayout.LayoutParams textLp1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textLp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView1.setLayoutParams(textLp1);
        textView1.setTextSize(20);
        textView1.setTextColor(Color.BLACK);
        textView1.setGravity(Gravity.CENTER);
        // The title asks for unlock when a pattern is configured and asks to set one otherwise.
        if ("1".equals(isConfig)) {
            textView1.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_input_unlock(),
                    BufferType.NORMAL);
        } else {
            textView1.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_set_password(),
                    BufferType.NORMAL);
        }
        titleView.addView(back);
        titleView.addView(textView1);

        line = new ImageView(context);
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 1));
        line.setLayoutParams(lineLp);
        line.setBackgroundColor(Color.BLACK);
        line.getBackground().setAlpha(150);

        // Only one of user and lockIndicator is created; the other stays null, so code that uses
        // lockIndicator relies on the setup layout.
        if ("1".equals(isConfig)) {
            user = new ImageView(context);
            LinearLayout.LayoutParams userLp = new LinearLayout.LayoutParams(
                    Utils.dip2px(context, 70),
                    Utils.dip2px(context, 70));
            userLp.topMargin = Utils.dip2px(context, 20);
            user.setImageDrawable(Utils.getDrawable(context, "lock_pattern_user.png"));
            userLp.gravity = Gravity.CENTER_HORIZONTAL;
            user.setLayoutParams(userLp);
            user.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            lockIndicator = new LockIndicator(context);
            LinearLayout.LayoutParams lockIndicator2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lockIndicator2.topMargin = Utils.dip2px(context, 20);
            lockIndicator2.gravity = Gravity.CENTER_HORIZONTAL;
            lockIndicator.setLayoutParams(lockIndicator2);
        }

        tvHint = new TextView(context);
        LinearLayout.LayoutParams tvHintLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvHintLp.gravity = Gravity.CENTER_HORIZONTAL;
        tvHintLp.topMargin = Utils.dip2px(context, 10);
        tvHint.setLayoutParams(tvHintLp);
        tvHint.setTextSize(15);
        tvHint.setGravity(Gravity.CENTER);
        tvHint.setTextColor(Color.BLACK);
        tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_paint_lock_picture());
        lpwv = new LocusPassWordView(context);
        LinearLayout.LayoutParams lpwvLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Utils.dip2px(context, 370));
        lpwvLp.gravity = Gravity.CENTER_HORIZONTAL;
        lpwv.setLayoutParams(lpwvLp);
        lpwv.setPadding(Utils.dip2px(context, 0), Utils.dip2px(context, 30),
                Utils.dip2px(context, 0),
                Utils.dip2px(context, 0));
        lpwv.setAlpha(80);

        // The flag given to the view is the opposite of isConfig: true while setting up a pattern,
        // false while unlocking.
        if ("1".equals(isConfig)) {
            lpwv.setIsConfig(false);
        } else {
            lpwv.setIsConfig(true);
        }

        button = new Button(context);
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buttonLp.gravity = Gravity.CENTER_HORIZONTAL;

        button.setLayoutParams(buttonLp);
        button.setTextColor(0xff0000ff);
        button.setBackgroundColor(0xffffffff);
        button.setTextSize(15);
        button.setText(SDKStrings.getInstance().get_anyoffice_gesture_forget_password());

        // The forget button starts visible only for unlock; onResume can make it visible again
        // from the counter.
        if ("1".equals(isConfig)) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }

        Button resetButton = new Button(context);
        LinearLayout.LayoutParams resetButtonLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        resetButtonLp.gravity = Gravity.CENTER_HORIZONTAL;

        resetButton.setLayoutParams(resetButtonLp);
        resetButton.setTextColor(0xff0000ff);
        resetButton.setBackgroundColor(0xffffffff);
        resetButton.setTextSize(15);
        resetButton.setText(SDKStrings.getInstance().get_anyoffice_gesture_reset_password());

        if ("1".equals(isConfig)) {
            resetButton.setVisibility(View.GONE);
        } else {
            resetButton.setVisibility(View.VISIBLE);
        }

        // Reset discards the first pass and clears the indicator, so the next pattern is treated
        // as a new first pass.
        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                pwd = null;
                lockIndicator.setPath("");
                lpwv.clearPassword();
                tvHint.setTextColor(Color.BLACK);
                tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_paint_lock_picture());
            }
        });

        rootView.addView(titleView);
        // The back image is shown only on the setup screen, and not when isCannotBack is set.
        if (!"1".equals(isConfig) && !isCannotBack) {
            back.setVisibility(View.VISIBLE);
        }
        rootView.addView(line);
        if ("1".equals(isConfig)) {
            rootView.addView(user);
        } else {
            rootView.addView(lockIndicator);
        }
        rootView.addView(tvHint);
        rootView.addView(lpwv);

        if ("1".equals(isConfig)) {
            rootView.addView(button);
        } else {
            rootView.addView(resetButton);
        }

        return rootView;
    }

    /**
     * Builds the forget form: a header with a back area and a title, a prompt, a SecEditText for
     * the login password and a confirm button. It stores backBtn, passwordEditTextSec and
     * confirmButton in fields that initView then wires up.
     */
    private View createConfirmView() {
        LinearLayout rootView = new LinearLayout(context);
        LinearLayout.LayoutParams rootViewLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewLp);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.setBackgroundColor(Color.parseColor("#eeeeee"));

        RelativeLayout headerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 48));
        headerLayout.setLayoutParams(rlParam);
        headerLayout.setBackgroundColor(Color.parseColor("#F7F7F7"));
        rootView.addView(headerLayout);

        LinearLayout dealbackingLayout = new LinearLayout(context);
        LinearLayout.LayoutParams dealLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        dealbackingLayout.setOrientation(LinearLayout.HORIZONTAL);
        dealbackingLayout.setGravity(Gravity.CENTER_VERTICAL);
        dealbackingLayout.setLayoutParams(dealLp);
        headerLayout.addView(dealbackingLayout);

        LinearLayout dealbackLayout = new LinearLayout(context);
        LinearLayout.LayoutParams dealbackinLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        dealbackLayout.setClickable(true);
        dealbackLayout.setVisibility(View.VISIBLE);
        dealbackLayout.setLayoutParams(dealbackinLp);
        dealbackingLayout.addView(dealbackLayout);

        backBtn = new LinearLayout(this);
        LinearLayout.LayoutParams dealbackLp = new LinearLayout.LayoutParams(
                Utils.dip2px(
                        this,
                        50),
                LayoutParams.MATCH_PARENT);
        dealbackLp.gravity = Gravity.CENTER_HORIZONTAL;
        dealbackLp.weight = 1.0f;
        backBtn.setClickable(true);
        backBtn.setGravity(Gravity.CENTER);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setLayoutParams(dealbackLp);
        dealbackLayout.addView(backBtn);

        ImageView dealbackImg = new ImageView(context);
        RelativeLayout.LayoutParams backLp2 = new RelativeLayout.LayoutParams(
                Utils.dip2px(context, 25),
                Utils.dip2px(context, 25));
        backLp2.addRule(RelativeLayout.CENTER_VERTICAL);
        dealbackImg.setLayoutParams(backLp2);
        dealbackImg.setImageDrawable(Utils.getDrawable(context,
                "gesture_back_off.png"));
        backBtn.addView(dealbackImg);

        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        titleLp.leftMargin = Utils.dip2px(context, 10);
        title.setLayoutParams(titleLp);
        title.setText(SDKStrings.getInstance().get_anyoffice_secedittext_title());
        title.setTextSize(15);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        headerLayout.addView(title);

        LinearLayout passwordLayout = new LinearLayout(context);
        LinearLayout.LayoutParams passwordLp = new LinearLayout.LayoutParams(
                Utils.dip2px(context, 270),
                LayoutParams.WRAP_CONTENT);
        passwordLayout.setLayoutParams(passwordLp);
        passwordLayout.setOrientation(LinearLayout.VERTICAL);
        passwordLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        passwordLayout
                .setPadding(Utils.dip2px(context, 0), Utils.dip2px(context, 15),
                        Utils.dip2px(context, 0),
                        Utils.dip2px(context, 0));
        rootView.addView(passwordLayout);

        TextView showinputTitle = new TextView(context);
        LinearLayout.LayoutParams showinputTitleLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        showinputTitleLp.leftMargin = Utils.dip2px(context, 10);
        showinputTitleLp.gravity = Gravity.CENTER_VERTICAL;
        showinputTitle.setLayoutParams(showinputTitleLp);
        showinputTitle.setTextSize(15);
        showinputTitle
                .setText(
                        SDKStrings.getInstance().get_anyoffice_gesture_please_input_loginpassword());
        showinputTitle.setTextColor(Color.BLACK);
        showinputTitle.setGravity(Gravity.CENTER);
        passwordLayout.addView(showinputTitle);

        LinearLayout passwodInputLayout = new LinearLayout(context);
        LinearLayout.LayoutParams passwodInputLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 45));
        passwodInputLp.gravity = Gravity.CENTER_HORIZONTAL;
        passwodInputLp.topMargin = Utils.dip2px(context, 15);
        passwodInputLp.bottomMargin = Utils.dip2px(context, 15);
        passwodInputLayout.setLayoutParams(passwodInputLp);
        passwodInputLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        passwodInputLayout.setOrientation(LinearLayout.HORIZONTAL);
        passwodInputLayout.setGravity(Gravity.CENTER_VERTICAL);
        passwodInputLayout
                .setPadding(Utils.dip2px(context, 4), Utils.dip2px(context, 4),
                        Utils.dip2px(context, 0),
                        Utils.dip2px(context, 4));
        passwordLayout.addView(passwodInputLayout);

        passwordEditTextSec = new SecEditText(context);
        LinearLayout.LayoutParams passwordEditTextLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        passwordEditTextLp.gravity = Gravity.CENTER_VERTICAL;
        passwordEditTextSec.setLayoutParams(passwordEditTextLp);
        passwordEditTextSec.setBackgroundColor(Color.parseColor("#ffffff"));
        passwordEditTextSec.setGravity(Gravity.CENTER_VERTICAL);
        passwordEditTextSec.setTextSize(16);

        passwodInputLayout.addView(passwordEditTextSec);

        confirmButton = new Button(context);
        LinearLayout.LayoutParams confirmButtonLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 50));
        // The confirm colour comes from the "loginbutton_color" resource when it is not empty;
        // otherwise it is rgb(66, 152, 253).
        if (Utils.isNotEmpty(SdkResourceHelper.getInstance().getColor("loginbutton_color", ""))) {
            confirmButton
                    .setBackgroundColor(Color.parseColor(SdkResourceHelper.getInstance().getColor(
                            "loginbutton_color",
                            "")));
        } else {
            confirmButton.setBackgroundColor(Color.rgb(66, 152, 253));
        }
        confirmButton.setLayoutParams(confirmButtonLp);
        confirmButton.setText(SDKStrings.getInstance().get_anyoffice_common_confirm());
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirmButton.setTextColor(Color.rgb(255, 255, 255));
        passwordLayout.addView(confirmButton);

        return rootView;

    }

    /**
     * Attaches the form handlers: back closes only this form, and confirm checks the entry and the
     * lock flag before starting verification.
     */
    private void initView() {
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                GesturePasswordActivity.this.finish();
            }
        });

        passwordEditTextSec.setTextMarginToTop(0);
        passwordEditTextSec.setTextMarginToBottom(0);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty entry shows only a dialog; nothing is sent.
                if ("".equals(passwordEditTextSec.getText())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(SDKStrings.getInstance()
                            .get_anyoffice_gesture_password_not_be_empty());
                    builder.show();
                    builder.setPositiveButton(
                            SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
                            new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    return;
                                }
                            });
                } else {
                    // "accountLocked" is set to "1" when verification returns -16; while it is 1
                    // no request is made, and the dialog's OK clears GESTURELOGIN autologin and
                    // calls onTerminate.
                    String accountLockedTmp = KeySpace.getGroupItemPrivate("GESTURE",
                            "accountLocked");
                    if (accountLockedTmp != null && accountLockedTmp.matches("\\d+")) {
                        lockStatu = Integer.parseInt(accountLockedTmp);
                    }
                    if (lockStatu == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(SDKStrings.getInstance()
                                .get_anyoffice_gesture_click_forget_to_relogin());
                        builder.show();
                        builder.setPositiveButton(
                                SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin", "0");
                                        AgentApplication.getInstance().onTerminate();
                                    }
                                });
                    } else {
                        // A new task is made for each press because an AsyncTask instance can
                        // execute only once; its non-cancelable progress dialog blocks presses
                        // while it runs.
                        gestureAsyncTask = new GestureAsyncTask();
                        String[] passwords = new String[] {
                            passwordEditTextSec.getText() };
                        gestureAsyncTask.execute(passwords);
                    }
                }
            }
        };
        confirmButton.setOnClickListener(listener);

    }

    /**
     * Replaces any earlier listener; the listener is called after a pattern unlock, a fingerprint
     * unlock or a completed setup.
     */
    public static void setUnLcokListener(UnLcokFinishedListener listener) {
        finishedListener = listener;
    }

    public static void removeUnLcokListener() {
        finishedListener = null;
    }

    /**
     * Checks the typed login password against the gateway in the background, then switches on the
     * result code on the UI thread.
     */
    class GestureAsyncTask extends AsyncTask<String, Integer, Integer> {

        /**
         * Created together with the task, using the activity context, and shown in onPreExecute.
         */
        private ProgressDialog progressDialog = new ProgressDialog(context);

        @Override
        protected Integer doInBackground(String... params) {
            LoginParam loginParam = LoginAgent.getInstance().nativeGetLoginParam();
            if (loginParam == null) {
                return -1;
            }
            loginParam.setUserInfo(LoginAgent.getInstance().getUserInfo());
            loginParam.getUserInfo().password = params[0];
            loginParam.setLoginBackground(true);
            loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_enable);
            return LoginAgent.getInstance().doGatewayAuthenticationSync(context, loginParam);

        }

        @Override
        protected void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(SDKStrings.getInstance()
                    .get_anyoffice_gesture_waiting_for_verify());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();
            Log.e("GestureManager", "result" + result);

            if (result == 0) {

                LoginParam loginParam = LoginAgent.getInstance().nativeGetLoginParam();
                // Secure transfer defaults to true when no login parameters exist; the policy is
                // fetched on a plain thread, and a failure is only logged.
                final boolean isUseSecureTransfer = loginParam == null || loginParam.isUseSecureTransfer();
                // 获取应用策略
                new Thread() {
                    @Override
                    public void run()
                    {
                        try {
                            if (null == LoginAgent.getInstance().getAppPolicySync(
                                    isUseSecureTransfer)) {
                                Log.e("SDK", "get app policy failed");
                            }
                        } catch (UserNotAuthenticatedException e) {
                            // do nothing
                        }
                    }

                }.start();

                // Marking the pattern as unconfigured with a full counter means that the next
                // pattern screen records a new pattern.
                KeySpace.setGroupItemPrivate("GESTURE", "isConfigGesture", "0");
                KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes",
                        "5");
                KeySpace.setGroupItemPrivate("GESTURE", "accountLocked", "0");
                Log.e("GestureManager", "startSetGestureActivityby loginpassword verify OK");
                // The top activity is the lock screen registered in onResume; if it is null,
                // nothing further happens and this form stays open.
                Activity topActivity = SDKBaseActivity.getmTopActivity();
                if (topActivity == null) {
                    Log.e("GESTURE ", "SDKBaseActivity getmTopActivity is null.");
                } else {
                    topActivity.finish();
                    GestureManager.startSetGestureActivity(context, false, false);
                    SDKBaseActivity.setmTopActivity(null);
                    GestureManager.setIsOpenTask(false);
                    KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
                    finish();
                }

            } else if (result == -5) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(String
                        .format(SDKStrings.getInstance()
                                .get_anyoffice_gesture_input_error_without_timecount()));
                builder.show();
                builder.setPositiveButton(
                        SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
                        new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                return;
                            }
                        });
            } else if (result == -16) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(SDKStrings.getInstance()
                        .get_anyoffice_gesture_click_forget_to_relogin());
                builder.show();
                KeySpace.setGroupItemPrivate("GESTURE", "accountLocked", "1");
                builder.setPositiveButton(
                        SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin", "0");
                                AgentApplication.getInstance().onTerminate();
                            }
                        });

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(SDKStrings.getInstance()
                        .get_anyoffice_gesture_network_error());
                builder.show();
                builder.setPositiveButton(
                        SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                return;
                            }
                        });
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Written by onCreate and onDestroy; shared by all instances.
     */
    public static void setActivityExist(boolean isActivityExist) {
        GesturePasswordActivity.isActivityExist = isActivityExist;
    }

    /**
     * Reports the shared flag; it reads false once any instance's onDestroy has run.
     */
    public static boolean getActivityExist() {
        return isActivityExist;
    }
}
