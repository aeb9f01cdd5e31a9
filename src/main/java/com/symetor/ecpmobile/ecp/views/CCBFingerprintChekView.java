/*
 * Shows an overlay that asks for a fingerprint through HFingerHelper and reports the outcome to an
 * OnFingerprintCheckListener. It closes itself by calling removeView on the parent ViewGroup
 * passed to its constructor. Authentication starts when the view is attached to a window and is
 * cancelled when it is detached. Each failed match counts down the static maxCheckTime. When none
 * are left, type 0 reports failure and closes, and any other type offers a fallback in which the
 * typed text is compared with the password given to setParams. cancleTimes, maxCheckTime and
 * lastFingerTime are static, so every instance shares them.
 */
package com.symetor.ecpmobile.ecp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.HFingerHelper;
import com.symetor.ecpmobile.ecp.vc.main.views.BackClickView;

public class CCBFingerprintChekView extends RelativeLayout implements View.OnClickListener, HFingerHelper.HFingerListerner,
BackClickView {

    private OnFingerprintCheckListener listener;
    private TextView note;
    /**
     * Counts cancel taps across all instances; on the third tap it resets to 0 and stamps
     * lastFingerTime.
     */
    private static int cancleTimes = 0;
    /**
     * Fingerprint attempts left, shared across instances. It is restored to 3 when it runs out, by
     * reset(), or by the constructor when restMaxTime is true.
     */
    private static int maxCheckTime = 3;
    private HFingerHelper fingerHelper;
    private ViewGroup parent;
    private int type = 0;
    private Object userObject;
    /**
     * Expected fallback password, compared exactly with the typed text; it stays empty unless
     * setParams supplies one.
     */
    private String pwd = "";
    private ClearEditText passEdit;


    private TextView mimaYanZhen;

    /**
     * Milliseconds from System.currentTimeMillis, stamped on failure, timeout, password success,
     * back and every third cancel; 0 until the first stamp.
     */
    public static long lastFingerTime = 0;


    public static void reset() {
        cancleTimes = 0;
        maxCheckTime = 3;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onFingerprintBack(true);
            }
            cancleTimes++;
            if (cancleTimes >= 3) {
                cancleTimes = 0;
                lastFingerTime = System.currentTimeMillis();
            }
            parent.removeView(this);
            // The delayed runnables posted on success check listener first, so clearing it stops
            // them from reporting after the cancel.
            listener = null;
        } else if (v.getId() == R.id.mimayanzhen) {
            // Tag "0", set by openPasswordCheck, means the button still switches to password
            // entry; openPasswordCheck2 changes it to "1", after which taps check the typed
            // password.
            if ("0".equals(v.getTag())) {
                openPasswordCheck2();
            } else {
                checkPass();
            }
        }
    }

    @Override
    public void onFingerAuthResult(boolean authed, int code) {
        // On success, the message shows and the report and removal are scheduled only when a
        // listener is set; after 2000 ms the listener is checked again before reporting.
        if (authed) {
            if (listener != null) {
                showOk("指纹验证成功");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFingerprintChecked(true, userObject);
                        }
                        parent.removeView(CCBFingerprintChekView.this);
                    }
                }, 2000);

            }
            return;
        }
        // Code 0 is a failed match. For example, 3 attempts drop to 2, the message shows 2 left
        // and authentication restarts; the third failure reaches 0.
        if (code == 0) {
            maxCheckTime--;
            if (
                    maxCheckTime > 0) {
                showError("指纹验证失败,还有" + maxCheckTime + "次");
                fingerHelper.autherFingerprint(this);
            } else {
                // Restored so the next check starts with three attempts.
                maxCheckTime = 3;
                if (type == 0) {
                    showError("指纹验证失败");
                    if (listener != null) {
                        lastFingerTime = System.currentTimeMillis();
                        listener.onFingerprintChecked(false, userObject);
                    }
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parent.removeView(CCBFingerprintChekView.this);
                        }
                    }, 2000);
                } else {
                    note.setText("指纹验证失败");
                    openPasswordCheck();

                }
            }
            return;
        }
        // Code 1 stamps the time, shows the timeout text and closes after 2000 ms without calling
        // the listener.
        if (code == 1) {
            lastFingerTime = System.currentTimeMillis();
            note.setTextColor(0xffff4444);
            note.setText("指纹验证超时");
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(CCBFingerprintChekView.this);
                }
            }, 2000);
        }
    }

    /**
     * First stage of the fallback: reveals the divider and the password button tagged "0" while
     * the fingerprint prompt stays.
     */
    private void openPasswordCheck() {
        findViewById(R.id.split).setVisibility(VISIBLE);
        mimaYanZhen = (TextView) findViewById(R.id.mimayanzhen);
        mimaYanZhen.setVisibility(VISIBLE);
        mimaYanZhen.setTag("0");
        note.setText("");
        mimaYanZhen.setOnClickListener(this);
    }

    /**
     * Second stage: hides the fingerprint image and prompt, shows the password field and relabels
     * the button. passEdit is assigned only here, so checkPass depends on this running first.
     */
    private void openPasswordCheck2() {
        findViewById(R.id.input_zhiwen_image).setVisibility(GONE);
        findViewById(R.id.input_zhiwen_txt).setVisibility(GONE);
        passEdit = (ClearEditText) findViewById(R.id.input_submit);
        passEdit.setVisibility(VISIBLE);
        mimaYanZhen.setText("验证");
        mimaYanZhen.setTag("1");
    }


    private void checkPass() {
        String method = passEdit.getText().toString();
        // A match reports success after 2000 ms; a mismatch only shows an error, so the user can
        // try again.
        if (pwd.equals(method)) {
            showOk("登录密码验证成功");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastFingerTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onFingerprintChecked(true, userObject);
                    }
                    parent.removeView(CCBFingerprintChekView.this);
                }
            }, 2000);
        } else {
            showError("密码验证失败");
        }
    }

    public void showOk(String msg) {
        note.setTextColor(0xff0099cc);
        note.setText(msg);
    }

    /**
     * Shows msg in the error colour, then after 1000 ms puts back the default prompt in the normal
     * colour.
     */
    private void showError(String msg) {
        note.setTextColor(0xffff4444);
        note.setText(msg);
        note.postDelayed(new Runnable() {
            @Override
            public void run() {
                note.setTextColor(0xff0099cc);
                note.setText("请验证指纹");
            }
        }, 1000);

    }

    @Override
    public void doBack() {
        lastFingerTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onFingerprintBack(false);
        }
    }

    public interface OnFingerprintCheckListener {

        public void onFingerprintChecked(boolean success, Object userObject);

        public void onFingerprintBack(boolean finish);

    }

    /**
     * userObject is handed back as-is in onFingerprintChecked.
     */
    public void setOnFingerprintCheckListener(OnFingerprintCheckListener listerner, Object userObject) {
        listener = listerner;
        this.userObject = userObject;
    }

    /**
     * Passing false for restMaxTime keeps the attempts left by an earlier instance. parent must be
     * the group this view is added to, since every close path removes the view through it.
     */
    public CCBFingerprintChekView(Context context, boolean restMaxTime, ViewGroup parent) {
        super(context);
        if (restMaxTime) {
            maxCheckTime = 3;
        }
        this.parent = parent;
        init(context);


    }


    public void setParams(int type, String pwd) {
        this.type = type;
        this.pwd = pwd;
    }

    public void initFinger(Context context) {
        showOk("请验证指纹");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new helper is created and authentication starts on every attach; parent.removeView
        // detaches the view, and onDetachedFromWindow then cancels it.
        fingerHelper = new HFingerHelper(getContext());
        fingerHelper.autherFingerprint(this);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ccbfingerprintcheck, this);
        note = (TextView) findViewById(R.id.input_zhiwen_txt);
        findViewById(R.id.cancel).setOnClickListener(this);
        // Makes the whole overlay take taps on its background; onClick ignores them because the id
        // matches neither branch.
        setOnClickListener(this);
        initFinger(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        fingerHelper.autherFingerprintCancel();
        super.onDetachedFromWindow();
    }


}
