/*
 * Base activity that adds an idle-timeout lock, a watermark and the screen-shot policy to every
 * subclass. Touches, key events and typing record the time of the last interaction in the static
 * lastTouchTimer and start a TouchTask, which copies that time into the stored GESTURE lockstart
 * value. LockTask measures the time since the later of lockstart and lastTouchTimer and, once it
 * exceeds the stored lockTime, launches the lock or relogin screen through TimeOutReLoginManager.
 * onResume reads the GESTURE flags to decide whether to show that screen at once or start
 * LockTask, and onPause and onDestroy stop both timers. The static weak reference mTopActivity,
 * set at the end of every onResume, is shared by all instances to avoid stacking a second lock
 * screen and to apply the screen-shot policy.
 */
package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.SDKContextOption;
import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.lockscreen.AgentApplication;
import com.huawei.anyoffice.sdk.lockscreen.GestureManager;
import com.huawei.anyoffice.sdk.lockscreen.GesturePasswordActivity;
import com.huawei.anyoffice.sdk.lockscreen.TimeOutReLoginManager;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.sandbox.SDKScreenShot;
import com.huawei.shield.WedgeClass;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@WedgeClass("Landroid/app/Activity;")
public class SDKBaseActivity extends Activity {

    /**
     * 锁屏时间
     **/
    public static final String defaultLockTime = "180000";
    /**
     * Values for runningStatus: onResume sets FOREGROUND and onPause sets BACKGROUND.
     */
    public static final int FOREGROUND = 1;
    public static final int BACKGROUND = 0;

    /**
     * Selectors for stopTimer; any other value stops nothing.
     */
    public static final int STOPLOCKTIMER = 1;
    public static final int STOPTOCHTIMER = 2;
    /**
     * Last activity to finish onResume, shared by all instances; weak, so a destroyed activity can
     * still be collected.
     */
    private static WeakReference<Activity> mTopActivity;
    /**
     * While true, no instance starts either timer or records interactions, and onResume launches
     * no lock screen because start and isTop stay false.
     */
    private static boolean notStartTimer = false;
    /**
     * Wall-clock milliseconds of the last recorded interaction in any instance; 0 means none has
     * been recorded since the class was loaded.
     */
    public static long lastTouchTimer = 0;
    /**
     * Created by the first onCreate, which runs on the main thread, so refreshPolicy's posted work
     * also runs there.
     */
    private static Handler mHandle;
    private int runningStatus = BACKGROUND;
    /**
     * lastTouchTimer as seen by the previous TouchTask run; an unchanged value means there was no
     * interaction in between.
     */
    private long timetmp = 0;
    /**
     * Together with a null mTouchTimer, this flag keeps a second touch timer from being scheduled
     * while one is active.
     */
    private boolean touchTimerStatus = false;
    /**
     * Copy of the stored isConfigGesture flag, refreshed in every onResume; outside lock policy 2,
     * interactions are tracked only when it is "1".
     */
    private String isConfigGestureTp = "0";
    static {
        // Loads the native libraries once, when the class is initialised; a missing library is
        // only logged, so class loading still succeeds.
        try {
            System.loadLibrary("svnapi");
            System.loadLibrary("anyofficesdk");
        } catch (UnsatisfiedLinkError e) {
            Log.e("SDKBaseActivity", "static block: java.lang.UnsatisfiedLinkError");
        }
    }

    /**
     *  水印效果
     */
    private LinearLayout mWaterMarkView;
    private WaterMarkView.WatermarkConfig mWaterMarkConfig;
    public int getRunningStatus() {
        return runningStatus;
    }
    public void setRunningStatus(int status) {
        runningStatus = status;
    }
    /**
     * 创建手势时初始化Timer类
     */
    private Timer mLockTimer;
    private TouchTask mTouchTask;
    private Timer mTouchTimer;
    /**
     * Each timer is created together with its task and cleared together with it by stopTimer, so a
     * null timer means that pair is not running.
     */
    private LockTask mLockTask;
    /**
     * 手势定时器Timer任务类
     * @see TimerTask
     */
    class LockTask extends TimerTask {
        /**
         * Runs on the timer's own thread 10 ms after scheduling and again 100 ms after each run
         * ends. Example: lockstart 1000, lastTouchTimer 5000, now 100000, lockTime 180000: diff is
         * 95000, under the limit, so the thread sleeps 85000 ms before the next check.
         */
        @Override
        public void run() {
            Log.i(
                    "GestureManager",
                            "go on task");
            // Marks the lock task as running; onResume starts a new one only while this flag is
            // false.
            GestureManager.setIsOpenTask(true);
            long time = 0;
            long currentTime = System.currentTimeMillis();
            String start = KeySpace.getGroupItemPrivate("GESTURE", "lockstart");
            // The digit check rejects signs and blanks; a digit string too long for a long still
            // throws, and that case falls back to the current time.
            if(start != null && start.matches("\\d+")) {
                try {
                    time = Long.parseLong(start);
                } catch (NumberFormatException e) {
                    time = currentTime;
                    Log.e("GestureManager", "parseLong " + e.getMessage());
                }
            }else{
                // With no usable start stored, the current time is saved, so later runs measure
                // from this moment.
                KeySpace.setGroupItemPrivate("GESTURE", "lockstart", currentTime +"");
                time = currentTime;
            }
            // The more recent of the stored start and the last interaction is used, so activity in
            // any instance delays the lock.
            if(time < lastTouchTimer) {
                time = lastTouchTimer;
            }
            long diff = 0;
            diff = System.currentTimeMillis() - time;

            Log.i("GestureManager", "go compare time " + diff + " currentTime " + System.currentTimeMillis());
            long sleepValue = 0;

            String lockTime = KeySpace.getGroupItemPrivate("GESTURE", "lockTime");
            // A missing lock time is stored as the 180000 ms default so later reads find it.
            if(lockTime == null){
                lockTime = defaultLockTime;
                KeySpace.setGroupItemPrivate("GESTURE", "lockTime", defaultLockTime);
            }
            Log.i("GestureManager", "lockTime" + lockTime);
            if(lockTime.matches("\\d+")){
                sleepValue = Long.parseLong(lockTime);
            }else{
                sleepValue = Long.parseLong(defaultLockTime);
            }

            // When the limit is passed but no top activity is known, the else branch below sleeps
            // 0 ms and the check repeats; when the top activity is already the lock screen,
            // nothing happens this run.
            if (diff > sleepValue && mTopActivity != null) {
                // judge current activity if GesturePasswordActivity
                if (!(mTopActivity.get() instanceof GesturePasswordActivity)) {

                    Log.i("GestureManager", "go set lock");
                    // start GestureAcitivity
                    KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "1");

                    TimeOutReLoginManager.startSetGestureOrLoginViewActivity(SDKBaseActivity.this, false, false);
                    Log.e("GestureManager", "startSetGestureActivityby timer");
                    GestureManager.setIsOpenTask(false);
                    // Cancelling the timer from inside its own task lets this run finish but
                    // allows no further runs.
                    stopTimer(STOPLOCKTIMER);
                    stopTimer(STOPTOCHTIMER);
                }
            } else {
                try {
                    // Sleeps only the time left before the limit; Math.max covers the case where
                    // the limit has passed without a top activity.
                    Thread.sleep(Math.max(0, sleepValue - diff));
                } catch (NumberFormatException e) {
                        Log.e("GestureManager", "Task sleep failde with NumberFormatException " + e.getMessage());
                } catch (InterruptedException e) {
                        Log.e("GestureManager", "Task sleep failde with InterruptedException " + e.getMessage());
                }
            }
        }
    }
    /**
     * Runs every 100 ms after each run ends, but the 5 s sleep makes the real interval about 5.1
     * s. Example: timetmp 0, lastTouchTimer 5000, lockstart 1000: 5000 is stored as lockstart; if
     * no interaction follows, the next run sees lastTouchTimer equal to timetmp and stops the
     * touch timer.
     */
    class TouchTask extends TimerTask{
        @Override
        public void run() {
            touchTimerStatus = true;
            long time = 0;
            String start = KeySpace.getGroupItemPrivate("GESTURE", "lockstart");
            if(start != null && start.matches("\\d+"))
                time = Long.parseLong(start);
            if((lastTouchTimer > timetmp) && (time < lastTouchTimer)){
                KeySpace.setGroupItemPrivate("GESTURE", "lockstart", lastTouchTimer + "");
            }else{
                // Clearing the flag together with the timer lets the next interaction schedule a
                // fresh TouchTask.
                stopTimer(STOPTOCHTIMER);
                touchTimerStatus = false;
            }
            timetmp = lastTouchTimer;
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Log.e("GestureManager", "sleep. " + e.getMessage());
            }
        }
    }
    /**
     * 停止定时器：type为STOPLOCKTIMER时停止锁屏计时器及其任务，type为STOPTOCHTIMER时停止触摸计时器及其任务;
     *
     * @param type STOPLOCKTIMER为锁屏计时器，STOPTOCHTIMER为触摸计时器
     */
    private void stopTimer(int type) {
        // Cancels and clears the chosen timer and task so the null checks elsewhere allow new
        // ones; fields already null are skipped.
        if (type == STOPLOCKTIMER) {
            if (mLockTimer != null) {
                mLockTimer.cancel();
                mLockTimer = null;
            }
            if (mLockTask != null) {
                mLockTask.cancel();
                mLockTask = null;
            }
        } else if(type == STOPTOCHTIMER){
            if(mTouchTimer != null){
                mTouchTimer.cancel();
                mTouchTimer = null;
            }
            if(mTouchTask != null){
                mTouchTask.cancel();
                mTouchTask = null;
            }
        }
    }

    /**
     * Registers the activity with AgentApplication; onDestroy removes it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgentApplication.getInstance().addActivity(this);
        touchTimerStatus = false;
        if (mHandle == null) {
            mHandle = new Handler();
        }
    }

    @Override
    protected void onDestroy() {
        // Before the timers stop, the last interaction is saved as lockstart if it is newer, so
        // the timeout is later measured from that interaction.
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
        GestureManager.setIsOpenTask(false);
        /**
         * 退出应用时，去除打开的该Activity，保存时间
         */
        String start = KeySpace.getGroupItemPrivate("GESTURE", "lockstart");
        long time = 0;
        if(start != null && start.matches("\\d+"))
            time = Long.parseLong(start);
        if((lastTouchTimer != 0) && (time < lastTouchTimer)){
            KeySpace.setGroupItemPrivate("GESTURE", "lockstart", lastTouchTimer + "");
        }
        stopTimer(STOPLOCKTIMER);
        stopTimer(STOPTOCHTIMER);
        mWaterMarkView = null;
    }

    protected void onPause() {
        super.onPause();
        // LockTask reads the stored start time afresh when it restarts, so time spent in the
        // background still counts towards the lock.
        setRunningStatus(BACKGROUND);
        /**
         * 停止计时任务，销毁计时器
         */
        GestureManager.setIsOpenTask(false);
        stopTimer(STOPLOCKTIMER);
        stopTimer(STOPTOCHTIMER);
    }

    /**
     * 获取根View
     * @return 根View
     */
    private View getRootView(){
        // First child of the content frame, which is the layout passed to setContentView;
        // getChildAt gives null when there is none.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }
    /**
     * 递归添加editText事件监听器
     * @param root 根View
     */
    private void getEditText(ViewGroup root)
    {
        // Walks the view tree depth-first and attaches a BaseTextWatcher to every EditText, so
        // typing counts as an interaction.
        if(root == null) {
            return;
        }
        int count = root.getChildCount();
        View v = null;
        for( int i = 0 ; i < count ; i++){
            v = root.getChildAt(i);
            if(v instanceof EditText){
                EditText e = (EditText) v;
                e.addTextChangedListener(new BaseTextWatcher());
            }else if( v instanceof ViewGroup){
                getEditText((ViewGroup)v);
            }
        }
    }

    private class BaseTextWatcher implements TextWatcher{
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.e("GestureManager", " go TextWatcher");
            // Under lock policy 2 only notStartTimer gates tracking; under any other policy
            // isConfigGesture must also be "1", as in dispatchTouchEvent and dispatchKeyEvent.
            if("2".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy"))){
                if(!notStartTimer) {
                    lastTouchTimer = System.currentTimeMillis();
                    if ((mTouchTimer == null) && (!touchTimerStatus)) {
                        mTouchTimer = new Timer();
                        mTouchTask = new TouchTask();
                        // First run after 10 ms, then 100 ms after each run ends.
                        mTouchTimer.schedule(mTouchTask, 10, 100);
                    }
                }
            }else {
                if (("1".equals(isConfigGestureTp)) && (!notStartTimer)) {
                    lastTouchTimer = System.currentTimeMillis();
                    if ((mTouchTimer == null) && (!touchTimerStatus)) {
                        mTouchTimer = new Timer();
                        mTouchTask = new TouchTask();
                        mTouchTimer.schedule(mTouchTask, 10, 100);
                    }
                }
            }
        }

    }
    /**
     * Adds the watermark once per instance when the SDK options enable it; with no options set,
     * nothing happens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // init water mark view
        SDKContextOption opt = SDKContext.getInstance().getOption();
        if(null == opt) {
            return;
        }
        if (opt.isEnableWaterMark()) {
            mWaterMarkConfig = opt.getWaterMarkConfig();

            // Without a configured watermark a default one is built for this activity; a
            // configured one is given this activity as its context.
            if(null == mWaterMarkConfig) {
                mWaterMarkConfig = new WaterMarkView.WatermarkConfig(this);
            } else {
                mWaterMarkConfig.setContext(this);
            }

            if(null == mWaterMarkView) {
                mWaterMarkView = WaterMarkView.addWaterMarkView(mWaterMarkConfig);
            }
        }
    }

    /**
     * Runs before setmTopActivity, so mTopActivity still holds the previously resumed activity. If
     * that is the lock screen, it is finished and started again with the cover extra set to true.
     */
    private void checkLockScreen() {
        if((null != mTopActivity) && (null != mTopActivity.get())) {
            if(mTopActivity.get() instanceof GesturePasswordActivity) {
                Log.i("GestureManager", "GestureActivity finished by cover");
                mTopActivity.get().finish();
                Intent intent = new Intent();
                intent.putExtra("cover", true);
                intent.setClass(this, GesturePasswordActivity.class);
                startActivity(intent);
            }
        }
    }

    protected void onResume() {
        super.onResume();
        WaterMarkView.updateTimestamp(mWaterMarkView);
        setRunningStatus(FOREGROUND);
        // The root is passed on only when it is a ViewGroup; a null root ends the walk at once.
        getEditText(getRootView() instanceof ViewGroup ? (ViewGroup) getRootView() : null);
        String hasAppOpenLockActivity = KeySpace.getGroupItemPrivate("GESTURE", "hasAppOpenLockActivity");
        isConfigGestureTp = KeySpace.getGroupItemPrivate("GESTURE", "isConfigGesture");
        Log.e("GestureManager", SDKBaseActivity.class.getSimpleName());
        Log.i("GestureManager", "hasAppOpenLockActivity" + hasAppOpenLockActivity);
        Log.i("GestureManager", "isConfigGesture" + isConfigGestureTp);
        Log.i("GestureManager", "This Activity need to Lock Screen or not:" + notStartTimer);
        boolean startSetGestureOrLoginViewActivity = false;
        boolean set = false;
        boolean start = false;
        boolean initTimeOut = false;
        boolean isTop = false;
        long lockTime = 0;
        // Lock policy 2 ignores isConfigGesture and the autologin value; any other policy needs
        // isConfigGesture "1" for every flag, and start also needs GESTURELOGIN autologin to be
        // other than "0".
        if("2".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy"))){
            Log.e("GestureManager", "policy is timeout relogin view.");
            // set means no lock screen is pending and no lock task is running, so a timer may be
            // started below.
            if("0".equals(hasAppOpenLockActivity) && !GestureManager.getIsOpenTask()){
                set = true;
            }
            //根据当前的状态和参数,判断是否需要启动SetGestureActivity
            if (!notStartTimer && "1".equals(hasAppOpenLockActivity) ){
                    //设置true指定需要启动SetGestureActivity
                start = true;
            }
            // Inside this branch the policy is already "2", so isTop simply follows notStartTimer.
            if(!notStartTimer && ("2".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy")) || "1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy")))){
                isTop = true;
            }
        }else {
            if ("0".equals(hasAppOpenLockActivity) && !GestureManager.getIsOpenTask() && "1".equals(isConfigGestureTp)) {
                set = true;
            }
            //根据当前的状态和参数,判断是否需要启动SetGestureActivity
            if (!"0".equals(KeySpace.getGroupItemPrivate("GESTURELOGIN", "autologin")) && !notStartTimer && "1".equals(isConfigGestureTp)) {
                if ("1".equals(hasAppOpenLockActivity)) {
                    //设置true指定需要启动SetGestureActivity
                    start = true;
                }
            }
            if(!notStartTimer && "1".equals(isConfigGestureTp) && ("2".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy")) || "1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy")))){
                isTop = true;
            }
        }
        //根据当前的状态和参数,判断是否需要启动定时器
        if(set && ("1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy")) || "2".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy")) || "1".equals(KeySpace.getGroupItemPrivate("GESTURE", "AppOpenLockScreen")))){
            if(!notStartTimer) {
                mLockTimer = new Timer();
                mLockTask = new LockTask();
                mLockTimer.schedule(mLockTask, 10, 100);
            }
        }
        // A pending lock screen takes precedence; otherwise the lock is shown when
        // SDKContext.initlocktime is greater than the stored unlocktime. Example: unlocktime 1000
        // and initlocktime 2000 lock; a missing or non-numeric unlocktime counts as 0.
        if(start == true) {
            initTimeOut = true;
        } else if (isTop) {
            String unlock = KeySpace.getGroupItemPrivate("GESTURE", "unlocktime");
            if(unlock != null && unlock.matches("\\d+")) {
                lockTime = Long.parseLong(unlock);
            }
            if (SDKContext.getInstance().initlocktime > lockTime) {
                Log.e("GestureManager", "go to lock init");
                //在一定的条件下将启动SetGestureActivity
                initTimeOut = true;
            }
        }

        // Nothing is launched while no top activity is known or when it is already the lock
        // screen.
        if(initTimeOut == true && mTopActivity != null){
                if (!(mTopActivity.get() instanceof GesturePasswordActivity)) {
                    startSetGestureOrLoginViewActivity = true;
                }
        }

        // Both timers stop first so LockTask cannot launch a second lock screen.
        if (startSetGestureOrLoginViewActivity == true) {
                Log.e("GestureManager", "start");
                GestureManager.setIsOpenTask(false);
                stopTimer(STOPLOCKTIMER);
                stopTimer(STOPTOCHTIMER);
                TimeOutReLoginManager.startSetGestureOrLoginViewActivity(this, false, false);
            }
        // If the object recreated by cover activity immediately resume,
        // GesturePassordActivity should be finished to restore the runtime environment
        checkLockScreen();
        // Records this activity as the top one before the screen-shot policy is applied to it.
        setmTopActivity(this);

        /* Disable screen shot according to policy */
        shouldDisableScreenShot();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP and ACTION_OUTSIDE count as interactions; the event is always passed on
        // to super.
        if( (ev.getAction() == MotionEvent.ACTION_UP
                || (ev.getAction() == MotionEvent.ACTION_OUTSIDE)
                ) && ("2".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy")) ? !notStartTimer : ("1".equals(isConfigGestureTp)) && (!notStartTimer))) {
            lastTouchTimer = System.currentTimeMillis();
            if((mTouchTimer == null) && (!touchTimerStatus)){
                mTouchTimer = new Timer();
                mTouchTask = new TouchTask();
                mTouchTimer.schedule(mTouchTask, 10, 100);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events with key code 308 are reported as unhandled and never passed to super.
        if(308 == event.getKeyCode()){
            return false;
        }
        // KeyEvent and MotionEvent share the values 0 and 1 for ACTION_DOWN and ACTION_UP, so both
        // key presses and releases count.
        if(( event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_DOWN
        ) && ("2".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy")) ? !notStartTimer : ("1".equals(isConfigGestureTp)) && (!notStartTimer)))
        {
            lastTouchTimer = System.currentTimeMillis();
            if((mTouchTimer == null) && (!touchTimerStatus)){
                mTouchTimer = new Timer();
                mTouchTask = new TouchTask();
                mTouchTimer.schedule(mTouchTask, 10, 100);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set or cancel secret flag for the top activity window according to policy
     */
    synchronized private static void shouldDisableScreenShot() {
        // Applies the policy to the top activity; does nothing when none is recorded or it has
        // been collected. A UserNotAuthenticatedException is only logged, so the window keeps its
        // current setting.
        if(null == mTopActivity) {
            return;
        }

        if(null == mTopActivity.get()) {
            return;
        }

        try {
            if (SDKPolicy.getInstance().shouldDisableScreenShot()) {
                SDKScreenShot.disableScreenShot(mTopActivity.get());
            } else {
                SDKScreenShot.ableScreenShot(mTopActivity.get());
            }
        } catch (UserNotAuthenticatedException e) {
            Log.i("SDK", "shouldDisableScreenShot " + e.getMessage());
        }
    }

    /**
     * It should be called after policy is refreshed when user login again
     */
    public static void refreshPolicy() {
        Log.i("SDK", "refresh policy");
        // Does nothing until some instance has run onCreate; posting makes the window change run
        // on the main thread.
        if (null == mHandle) {
            return;
        }

        mHandle.post(new Runnable() {

            @Override
            public void run() {
                shouldDisableScreenShot();
            }
        });
    }

    public static void closeLockActivity(){
        // Finishes the top activity only when it is the lock screen, and clears the reference, so
        // onResume starts no lock screen until setmTopActivity runs again.
        if ((mTopActivity !=null) && (mTopActivity.get()!=null) && mTopActivity.get() instanceof GesturePasswordActivity) {
            mTopActivity.get().finish();
            mTopActivity = null;
        }
    }

    /**
     * Returns null when no activity is recorded or the recorded one has been collected.
     */
    public static Activity getmTopActivity() {
        if (mTopActivity == null) {
            return null;
        }else {
            return mTopActivity.get();
        }
    }

    /**
     * Static, so the setting applies to every instance at once.
     */
    public static void setNotStartTimer(boolean notStartTimer) {
        SDKBaseActivity.notStartTimer = notStartTimer;
    }
    public static void setmTopActivity(Activity top) {
        mTopActivity = new WeakReference<Activity>(top);
    }


}
