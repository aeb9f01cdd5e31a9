/*
 * Presents a login form, checks the entered credentials, and runs gateway authentication on a
 * background thread, finishing the activity when it succeeds. The UI is built in code by
 * createView, whose views carry fixed integer IDs that initView looks up, after which initData
 * fills them from the shared LoginParam. Background threads never touch views directly; they post
 * messages to myLoginHandle, which shows or hides the progress dialog, reports error codes,
 * launches the companion app or restarts the login on the UI thread. The logining flag stops two
 * logins from running at once, and mdmChecking links a trip to the companion app started by
 * gotoAnyOffice with the automatic login that onResume or the secure keyboard's done button
 * triggers afterwards.
 */
package com.huawei.anyoffice.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.lockscreen.GestureManager;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.login.LoginParam.AutoLoginType;
import com.huawei.anyoffice.sdk.login.LoginParam.UserInfo;
import com.huawei.anyoffice.sdk.mdm.DeviceManager;
import com.huawei.anyoffice.sdk.res.SdkResourceHelper;
import com.huawei.anyoffice.sdk.sandbox.SDKScreenShot;
import com.huawei.anyoffice.sdk.ui.keyboard.DoneButtionCallback;
import com.huawei.anyoffice.sdk.ui.keyboard.SecEditText;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("NewApi")
public class LoginAuthActivity extends SDKBaseActivity implements Observer
{
    private final static String LOGTAG = "LoginAuthActivity";

    /**
     * Read when the activity object is constructed; onCreate reads it again and falls back to
     * nativeGetLoginParam or a fresh LoginParam, so after onCreate it is non-null unless onCreate
     * returned early.
     */
    private LoginParam loginParam = LoginAgent.getInstance().getLoginParam();

    /**
     * The dialog currently shown by lock; unlock dismisses it and sets this back to null.
     */
    private CustomProgressDialog loadProgress = null;
    
    /**
     * Used by the root layout's touch listener to hide the soft keyboard.
     */
    InputMethodManager imm = null;
    
    private RelativeLayout relative = null;
    /**
     * userName and the password view are assigned in initView; only one of secPassword and
     * password is looked up, chosen by useSecKeyboard, and setPasswordText, setPasswordEnable and
     * getPasswordText route to that one.
     */
    private EditText userName = null;
    //use seckeyboard view
    private SecEditText secPassword = null;
    //use systemkeoard view
    private EditText password = null;
    
    private ImageView autoLoginFlag = null;
    private TextView autoLoginText = null;
    private Button loginButton = null;
    
    //clear input control
    private ImageView clearUserNameImage = null;
    /**
     * Only created and wired when the system keyboard is used; with the secure keyboard
     * findViewById finds no such view and this stays null.
     */
    private ImageView clearPasswordImage = null;

    private ImageView settingImage = null;
    
    /**
     * Mirrors the auto-login checkbox: 1 when checked, 0 when not. setAutoLoginFlagStatus and
     * changeAutoLoginFlagStatus keep it in step with the image and with loginParam's
     * AutoLoginType.
     */
    int autoLogin = 1;
    //for seckeyboard
    private boolean useSecKeyboard = false;
    /**
     * Set when the companion app has been, or is about to be, launched for the device-management
     * check; onResume and the secure keyboard's done callback clear it before starting the login
     * again.
     */
    private boolean mdmChecking = false;
    /**
     * Taken from the launching intent's "openMdmTask" extra; when false, onResume skips the
     * device-management check entirely.
     */
    private boolean openMdmTask = false;
    /**
     * Login in progress; read and written through the synchronized isLogin1 and setIsLogin because
     * the UI thread and the policy thread both touch it.
     */
    public boolean logining;
    /**
     * 记录选择框的状态
     */
    public static final int CHECK_OFF = 0;
    /**
     * Besides the checkbox meaning, these are the two values isLogin acts on: CHECK_ON disables
     * the form while a login runs and CHECK_OFF enables it again.
     */
    public static final int CHECK_ON = 1;
    
    /**
     * Both are set to this activity at the very start of onCreate, before lock or the login
     * threads use them.
     */
    Context context;
    Activity activity = null;

    /**
     * View IDs given to the programmatically built views: createView sets them and initView finds
     * the views by them, so each must be unique within the layout. id_anyoffice_loginsetting
     * (10000) is also the value passed to setIgnoreGravity in createView.
     */
    public static final int id_anyoffice_loginsetting = 10000;
    public static final int id_anyoffice_loginlogo = 10001;
    public static final int id_anyoffice_username = 10002;
    public static final int id_anyoffice_usernameinput = 10003;
    public static final int id_anyoffice_clear_username = 10004;
    
    public static final int id_anyoffice_password = 10005;
    public static final int id_anyoffice_passwordinput = 10006;
    public static final int id_anyoffice_clear_password = 10007;
    public static final int id_anyoffice_autologinflag = 10008;
    public static final int id_anyoffice_autologintext = 10009;
    public static final int id_anyoffice_loginbutton = 10010;
    public static final int id_loginauth_relative = 10011;
    public static final int id_anyoffice_logintop = 10012;
    public static final int id_anyoffice_logintitle = 10013;

    //for seckeyboard
    public static final int id_anyoffice_login_user = 10014;
    public static final int id_anyoffice_login_password = 10015;
    public static final int id_anyoffice_autologin = 10016;
    public static final int id_anyoffice_password_line = 10017;
    /**
     * Marks the zero-height view at the bottom of the root layout that the settings icon is
     * positioned above.
     */
    public static final int id_anyoffice_baseline = 10018;
   
    
    /**
     * 自动初始化数据到界面
     */
    private void initData()
    {
        // Does nothing if loginParam is null. It runs at the end of initView because it writes
        // into the views initView has just looked up.
        if (null != loginParam)
        {
            AutoLoginType autoLoginType = loginParam.getAutoLoginType();
            
            // Sets the checkbox image and autoLogin, and writes the type back to loginParam,
            // turning any type other than auto_login_disable into auto_login_enable.
            setAutoLoginFlagStatus(autoLoginType);
            
            if (loginParam.getUserInfo() != null)
            {
                if (loginParam.getUserInfo().userName != null)
                {
                    userName.setText(loginParam.getUserInfo().userName);
                }
                
                // A stored password is shown only while auto-login is enabled; with auto-login
                // disabled the field is emptied even if a password is stored.
                if (AutoLoginType.auto_login_disable != autoLoginType)
                {
                    if (loginParam.getUserInfo().password != null)
                    {
                        setPasswordText(loginParam.getUserInfo().password);
                    }
                }
                else
                {
                    setPasswordText("");
                }
            }
        }
    }
    
    /**
     * Enables or disables the form: CHECK_ON disables the user name, password, checkbox and both
     * clear icons, CHECK_OFF enables them, and any other status changes nothing.
     */
    public void isLogin(int status)
    {
        // Returns without changing anything if any of these views is null, for example before
        // initView has run.
        if (userName == null || password == null || autoLoginFlag == null || clearPasswordImage == null || clearUserNameImage == null)
        {
            return ;
        }

        switch (status)
        {
            case CHECK_OFF:
                userName.setEnabled(true);
                setPasswordEnable(true);
                autoLoginFlag.setEnabled(true);
                clearPasswordImage.setEnabled(true);
                clearUserNameImage.setEnabled(true);
                break;
            case CHECK_ON:
                userName.setEnabled(false);
                setPasswordEnable(false);
                autoLoginFlag.setEnabled(false);
                clearPasswordImage.setEnabled(false);
                clearUserNameImage.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized on the activity, as setIsLogin is, so the UI thread and the policy thread see
     * the same value of logining.
     */
    private synchronized boolean isLogin1()
    {
        return logining;
    }
    
    private synchronized void setIsLogin(boolean value)
    {
        logining = value;
    }
    
    /**
     * Shows a message with one button that only dismisses it; used for validation failures and for
     * error -1011.
     */
    public void loginErrorMsg(Context context, Activity activity, String message, String ok)
    {
        CustomAlertDialog dlg = new CustomAlertDialog(context, activity);
        dlg.setMessage(message);
        dlg.setSignalButton(ok, new DismissClickListener(dlg));
        dlg.show();
    }
    
    /**
     * Static, so it holds only the dialog it closes; with a null dialog the click does nothing.
     */
    private static class DismissClickListener implements OnClickListener
    {
        CustomAlertDialog dialog = null;
        
        public DismissClickListener(CustomAlertDialog dialog)
        {
            super();
            this.dialog = dialog;
        }

        @Override
        public void onClick(View arg0)
        {
            if (null != dialog)
            {
                dialog.dismiss();
            }
        }
    };
    
    /**
     * The listener is shared by all inputs. When a field gains focus the caret goes to the end,
     * and when it loses focus it goes to the start. Views that are not EditText are ignored.
     */
    static View.OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (!(v instanceof EditText))
            {
                return;
            }
            EditText editText = (EditText)v;
            if(!editText.isFocused())
            {
                editText.setSelection(0);   
            }
            else
            {
                editText.setSelection(editText.getText().length());
            }
        }
        
    };
 
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // activity and context are assigned before super.onCreate so that every later step can use
        // them.
        activity = this;
        context = this;
        super.onCreate(savedInstanceState);
        // setNotStartTimer(true) here is reversed by setNotStartTimer(false) only after
        // authentication succeeds in a login thread.
        setNotStartTimer(true);
        /*通过系统风格来设置标题                   start*/
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        /*通过系统风格来设置标题                   end*/
        
        if (!SDKContext.getInstance().sdkInitComplete())
        {
            // If SDK initialisation has not completed, the activity closes at once without
            // registering the observer or building any view.
            Log.i("AnyMail", "sdk -> LoginAuthActivity sdkInit fail");
            this.finish();
            return;
        }
        else
        {
            Log.i("AnyMail", "sdk -> LoginAuthActivity sdkInit success");
        }
        
        // Registering as an observer lets update() close this screen whenever the SDK context
        // notifies; onDestroy removes the registration.
        Observable observable = SDKContext.getInstance().getObserver();
        if (observable != null)
        {
            observable.addObserver(this);
        }
        
        Intent intent = getIntent();
        // A non-zero iRet from the caller is shown through the handler once the form is built, in
        // the same way as a failed login, and is forwarded to LoginConfigActivity when that is
        // opened instead.
        int iRet = intent.getIntExtra("iRet", 0);
        openMdmTask = intent.getBooleanExtra("openMdmTask", false);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The agent's cached parameters are preferred; nativeGetLoginParam is the fallback.
        loginParam = LoginAgent.getInstance().getLoginParam();
        if (null == loginParam)
        {
            loginParam = LoginAgent.getInstance().nativeGetLoginParam();
        }
        // Addresses saved in the two preference files override those in loginParam; each is parsed
        // by LoginConfigActivity.string2inetaddress and applied only when its key holds a value.
        SharedPreferences shardPreferencesInternetAddress = getSharedPreferences("saveInternetAddress", MODE_PRIVATE);
        SharedPreferences shardPreferencesIntranetAddress = getSharedPreferences("saveIntranetAddress", MODE_PRIVATE);
        if (null != loginParam && shardPreferencesInternetAddress.getString("saveInternetAddress", null) != null)
        {
            loginParam.setInternetAddress(LoginConfigActivity
                    .string2inetaddress(shardPreferencesInternetAddress.getString("saveInternetAddress", null)));
        }
        
        if (null != loginParam && shardPreferencesIntranetAddress.getString("saveIntranetAddress", null) != null)
        {
            loginParam.setIntranetAddress(LoginConfigActivity
                    .string2inetaddress(shardPreferencesIntranetAddress.getString("saveIntranetAddress", null)));
        }
        
        // With no parameters at all, an empty LoginParam is used and the configuration screen is
        // opened with request code 1, so onActivityResult builds the form when the user returns.
        if (null == loginParam)
        {
            loginParam = new LoginParam();
            //第一次运行起来后应该也要可以配置服务器地址服务器端口
            Intent it_system_config = new Intent(this, LoginConfigActivity.class);
            it_system_config.putExtra("iRet", iRet);
            startActivityForResult(it_system_config, 1);
        }
        // Read once here; createView and initView both depend on this choice, and onActivityResult
        // does not read it again.
        useSecKeyboard = loginParam.useSecKeyboard();
        
        //首先判断地址是否为空
        InetSocketAddress internetAddr = loginParam.getInternetAddress();
        InetSocketAddress intranetAddr = loginParam.getIntranetAddress();
        // Configuration is needed only when neither address has a host: a null address, a null
        // host string and an empty host all count as no host. Example: internet address null and
        // intranet host empty opens LoginConfigActivity; any non-empty intranet host alone is
        // enough to show the form.
        if ((null == internetAddr || internetAddr.getHostString() == null || internetAddr.getHostString().isEmpty()
                ? true
                : false)
                && (null == intranetAddr || intranetAddr.getHostString() == null || intranetAddr.getHostString().isEmpty()
                        ? true
                        : false))
        {
            //第一次运行起来后应该也要可以配置服务器地址服务器端口
            Intent it_system_config = new Intent(this, LoginConfigActivity.class);
            it_system_config.putExtra("iRet", iRet);
            startActivityForResult(it_system_config, 1);
        }
        else
        {
        // The form is built and wired here only when an address exists; otherwise onActivityResult
        // builds it.
        setContentView(createView(this));
        initView();
        if (0 != iRet)
        {
            // what 1 routes the code to the error branch of myLoginHandle, which also clears
            // logining and re-enables the form.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = iRet;
            myLoginHandle.sendMessage(msg);
            }
        }

        /*加锁防截屏          start*/
        SDKScreenShot.disableScreenShot(this);
        /*加锁防截屏          end*/
    }
    
    void setMdmChecking(boolean flag)
    {
        mdmChecking = flag;
    }
    
    boolean isMdmChecking()
    {   
        return mdmChecking;
    }
    @Override
    protected void onResume()
    {
        // Local copies with the same values as the class constants.
        final int FLAG_GOTO_ANYOFFICE = 6;
        final int FLAG_SELF_CLICK = 7;
        
        Log.i(LOGTAG, "onResume");
        super.onResume();
        // The check runs only when the launching intent asked for it and loginParam requires a
        // device-management check at login.
        if (loginParam == null || false == openMdmTask)
        {
            return;
        }
        else if (loginParam.isCheckMdmWhenLogin() != true)
        {
            return;
        }
        
        // SDKContext.resetUser receives the stored user name before the native check, and only
        // when that name is non-empty.
        if (loginParam.getUserInfo() != null && loginParam.getUserInfo().userName != null && !loginParam.getUserInfo().userName.equals(""))
        {
            //将用户名和表空间绑定起来
            SDKContext.getInstance().resetUser(loginParam.getUserInfo().userName);
        }
        
        // A result of 0 sends the user to the companion app, provided a stored user name, password
        // and an address with a non-empty host exist. Any other result, when mdmChecking shows the
        // companion app was launched earlier, restarts the login automatically.
        if (LoginAgent.getInstance().nativeCheckMDMValid() == 0)
        {
            Log.i(LOGTAG, "onResume valid go to anyoffice");
            InetSocketAddress internetAddr = loginParam.getInternetAddress();
            InetSocketAddress intranetAddr = loginParam.getIntranetAddress();
            UserInfo userInfo = loginParam.getUserInfo();
            if (null != userInfo && null != userInfo.userName && !userInfo.userName.equals("")
                    && null != userInfo.password && !userInfo.password.equals("")
                    && ((internetAddr != null && !internetAddr.getHostString().isEmpty())
                            || (intranetAddr != null && !intranetAddr.getHostString().isEmpty())))
            {
                // The previous dialog is dismissed before the new one is shown, so loadProgress
                // refers only to the dialog now on screen.
                unlock();
                lock("mdm checking ...", null);
                setMdmChecking(true);
                // The launch waits one second on a worker thread and then happens on the UI thread
                // through FLAG_GOTO_ANYOFFICE; an interrupted sleep is only logged and the launch
                // still follows.
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                            Log.e(LOGTAG, "onResume go to anyoffice " + e.getMessage());
                        }
                        Log.i(LOGTAG, "onResume go to anyoffice");
                        
                        Message msg = new Message();
                        msg.what = FLAG_GOTO_ANYOFFICE;
                        myLoginHandle.sendMessage(msg);
                    }
                }).start();
            }
        }
        else if (isMdmChecking())
        {
            // The dialog is removed and mdmChecking cleared so this branch runs once per trip;
            // startLogin then runs through FLAG_SELF_CLICK.
            Log.i(LOGTAG, "onResume valid go to click");
            unlock();
            setMdmChecking(false);
            Message msg = new Message();
            msg.what = FLAG_SELF_CLICK;
            myLoginHandle.sendMessage(msg);
        }
    }
    
    /**
     * Launches the companion app, or reports error -4302 through the handler when the app is
     * required but not installed or the package manager returns no launch intent for it. On a
     * successful launch the dialog is left open until a later unlock.
     */
    void gotoAnyOffice()
    {
        if (true == loginParam.getCheckAnyOfficeWhenLogin() && !Utils.isAppInstalled(context, loginParam.getAnyOfficePackageName()))
        {
            unlock();
            
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = -4302;
            myLoginHandle.sendMessage(msg);
            return;
        }
        
        Intent intent = getPackageManager().getLaunchIntentForPackage(loginParam.getAnyOfficePackageName());
        if (null == intent)
        {
            unlock();
            
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = -4302;
            myLoginHandle.sendMessage(msg);
            return;
        }
        // These extras are consumed by the launched app, not by this code; srcPackageName carries
        // the package name of the SDK's application context.
        intent.putExtra("complianceName", "com.huawei.anyoffice.SHOW_ACTIVITY");
        intent.putExtra("shouldGoBack", 1);
        intent.putExtra("srcPackageName", SDKContext.getInstance().getAppContext().getPackageName()); //指定返回应用包名
        startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        //从系统设置界面返回
        if (1 == requestCode)
        {
            setContentView(createView(this));
            initView();
        }
    }
    
    /**
     * Runs a login without a button click, reached through FLAG_SELF_CLICK from onResume or the
     * secure keyboard's done callback. Unlike the button, it checks device management before
     * anything else: a result of 0 shows the dialog and posts FLAG_GOTO_ANYOFFICE instead of
     * logging in.
     */
    void startLogin()
    {
        if (loginParam.isCheckMdmWhenLogin() && LoginAgent.getInstance().nativeCheckMDMValid() == 0)
        {
            unlock();
            lock("mdm checking ...", null);
            setMdmChecking(true);
            Message msg = new Message();
            // The class constant FLAG_GOTO_ANYOFFICE, value 6.
            msg.what = FLAG_GOTO_ANYOFFICE;
            myLoginHandle.sendMessage(msg);
            
            return ;
        }
        
        //先保证方法只被进入一次
        
        if (isLogin1())
        {
            return;
        }
        // The flag is set before any validation, so a second trigger while this one runs returns
        // early; each rejection below clears it again.
        setIsLogin(true);

        String domain = "";
        String userNameStr = userName.getText().toString();
        String passwordStr = getPasswordText();
        
        //拆分域名和用户名
        String[] fullusername = userNameStr.split("\\\\");
        // The name is split on backslashes and a domain is taken only when there are exactly two
        // parts. Example: CORP\alice gives domain CORP and user alice; a\b\c keeps the whole text
        // as the user; CORP\ splits into one part, because split drops trailing empty strings, and
        // is kept unchanged.
        if (2 == fullusername.length)
        {
            domain = fullusername[0];
            userNameStr = fullusername[1];
        }
        
        InetSocketAddress internetAddress = loginParam.getInternetAddress();
        InetSocketAddress intranetAddress = loginParam.getIntranetAddress();

        // The form is disabled before validation; each rejection below re-enables it with
        // CHECK_OFF.
        isLogin(CHECK_ON);

        // Only the case where both addresses are null is rejected here; an address object with an
        // empty host passes.
        if (null == internetAddress && null == intranetAddress)
        {
            loginErrorMsg(this, this, SDKStrings.getInstance().get_anyoffice_setting_fill_emailaddr(), SDKStrings.getInstance().get_anyoffice_common_confirm());
            setIsLogin(false);
            isLogin(CHECK_OFF);
            return;
        }
        else if (("0".equals("0") || "0".equals("0")) && (userNameStr.equals("") || passwordStr.equals("")))
        {
            loginErrorMsg(this, this, SDKStrings.getInstance().get_anyoffice_login_faillog_errorproof(), SDKStrings.getInstance().get_anyoffice_common_confirm());
            setIsLogin(false);
            isLogin(CHECK_OFF);
            return;
        }
        else if (userNameStr.trim().length() > 63)
        {
            // The 63-character limit applies to the trimmed name after any domain has been split
            // off, so CORP\ followed by 63 characters still passes, while 64 characters fail.
            loginErrorMsg(this, this, SDKStrings.getInstance().get_anyoffice_login_faillog_anyoffice_username_maxlength(), SDKStrings.getInstance().get_anyoffice_common_confirm());
            setIsLogin(false);
            isLogin(CHECK_OFF);
            return;
        }
        else if (passwordStr.length() > 64)
        {
            // The password is not trimmed: 64 characters including spaces pass and 65 fail.
            loginErrorMsg(this, this, SDKStrings.getInstance().get_anyoffice_login_faillog_anyoffice_password_maxlength(), SDKStrings.getInstance().get_anyoffice_common_confirm());
            setIsLogin(false);
            isLogin(CHECK_OFF);
            return;
        }
        // UserInfo is an inner class, so a throwaway LoginParam is created to own it; the domain
        // is an empty string when the name had no domain part.
        UserInfo userInfo = new LoginParam().new UserInfo();

        userInfo.domain = domain;
        userInfo.userName = userNameStr;
        userInfo.password = passwordStr;

        loginParam.setUserInfo(userInfo);
        //增加登入提示登入成功或者登入失败
        myLock(SDKStrings.getInstance().get_amyoffice_msg_loging());
        // Authentication blocks, so it runs on its own thread; the companion-app and root checks
        // come first and, when they fail, set iRet without contacting the gateway.
        new Thread()
        {
            public void run()
            {
                int iRet = 0;
                if (true == loginParam.getCheckAnyOfficeWhenLogin() && !Utils.isAppInstalled(context, loginParam.getAnyOfficePackageName()))
                {
                    iRet = -4302;
                }
                else if (true == loginParam.isRootCheck() && DeviceManager.getInstance().isRoot())
                {
                    iRet = -1011; //登录鉴权时检查到如果设备已root
                }
                else
                {
                    // The native call receives the auto-login type code and the whole parameter
                    // object, including the UserInfo stored above.
                    iRet = LoginAgent.getInstance().nativeDoGatewayAuthentication(loginParam.getAutoLoginType().getType(), loginParam);
                }
                if (iRet == 0)
                {
                    // This local hides the field: SecureTransfer comes from the native parameters
                    // and defaults to true when those are null.
                    LoginParam loginParam = LoginAgent.getInstance().nativeGetLoginParam();
                    final boolean SecureTransfer = loginParam != null ? loginParam.isUseSecureTransfer() : true;
                    // App policy is fetched on a separate thread so finishing does not wait for
                    // it; a null result is only logged, and UserNotAuthenticatedException clears
                    // logining.
                    new Thread()
                    {
                        public void run()
                        {
                            /*获取策略                                start*/
                            try
                            {
                                if (null == LoginAgent.getInstance().getAppPolicySync(SecureTransfer))
                                {
                                    Log.e("SDK", "get app policy failed");
                                }
                            }
                            catch (UserNotAuthenticatedException e)
                            {
                                setIsLogin(false);
                            }
                            /*获取策略                                end*/
                        }
                    }.start();
                    /*记录自动登录并清除锁屏输错的次数                      start*/
                    KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin", "1");
                    GestureManager.resetLockTimes();
                    /*记录自动登录并清除锁屏输错的次数                      end*/

                    /*在登入成功的时候开始计时                 start*/
                    setNotStartTimer(false);
                    /*在登入成功的时候开始计时                 end*/
                    
                    if (LoginAgent.getInstance().getLoginCallback() != null)
                    {
                        // The callback is invoked on its own thread with result 0 and then
                        // removed, so a later login does not call it again.
                        new Thread()
                        {
                            public void run()
                            {
                                LoginAgent.getInstance().getLoginCallback().receiveLoginResult(0);
                                LoginAgent.getInstance().setLoginCallback(null);
                            }
                        }.start();
                    }

                    /* 判断前一个状态 */
                    if (isFinishing() == true)
                    {
                        return;
                    }
                    else
                    {
                        // If the activity is already finishing, for example because update()
                        // closed it, neither notifySendMessage nor finish runs; otherwise both run
                        // in this order. logining stays true because the screen is closing.
                        LoginAgent.getInstance().notifySendMessage();
                        finish();
                    }
                }
                else
                {
                    // On failure the dialog is closed and the code is posted as what 1, so the
                    // handler shows a message and resets logining and the form; if the activity is
                    // already finishing nothing is posted.
                    Log.e("LoginAuthActivity", "doGatewatAuthencation failed with error code " + iRet);
                    /* 判断前一个状态 */
                    if (isFinishing() == true)
                    {
                        return;
                    }
                    else
                    {
                        /*耗时操作结束                            start*/
                        myUnlock();
                        /*耗时操作结束                            end*/
                        
                        //通知登录失败
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = iRet;
                        myLoginHandle.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Builds the screen in code: a full-screen RelativeLayout holding a centred vertical column
     * (logo, user name, password, auto-login row, button, spacer), a settings icon at the bottom
     * right and a zero-height baseline view. The views get the id_anyoffice_* IDs, so
     * setContentView with this view must come before initView.
     */
    @SuppressLint("NewApi")
    public View createView(Context context)
    {
        //最底层布局
        RelativeLayout relative = new RelativeLayout(context);
        /*使relative布局不覆盖标题栏                 start*/
        relative.setFitsSystemWindows(true);
        /*使relative布局不覆盖标题栏                 end*/
        relative.setId(id_loginauth_relative);
        RelativeLayout.LayoutParams relaParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // setBackground exists from API 16; older versions use setBackgroundDrawable. The same
        // split is used for every background below.
        if (Build.VERSION.SDK_INT >= 16)
        {
            relative.setBackground(Utils.getDrawable(context, "sdk_login_bg.png", 0));
        }
        else
        {
            relative.setBackgroundDrawable(Utils.getDrawable(context, "sdk_login_bg.png", 0));
        }
        relative.setLayoutParams(relaParam);
        
        //当密码框获取焦点时候,点击屏幕时不再使linearlayout获取焦点
        relative.setFocusable(true);
        // Making the root focusable lets the touch listener in initView move focus off the text
        // fields.
        relative.setFocusableInTouchMode(true);
        
        // 10000 is id_anyoffice_loginsetting, so the settings icon is not moved by the layout's
        // gravity.
        relative.setIgnoreGravity(10000);
        
        //第二层布局
        LinearLayout linearLay = new LinearLayout(context);
        RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLay.setLayoutParams(linearParam);
        linearLay.setOrientation(LinearLayout.VERTICAL);
        
        //添加第三层布局
        linearLay.addView(createHeadImage(context));
        linearLay.addView(createUserName(context));
        //If use security keyboard, use secedittext
        if (useSecKeyboard)
        {
            linearLay.addView(createSecPassWord(context));
        }
        else
        {
            linearLay.addView(createPassWord(context));
        }
        
        LinearLayout autoLoginLayout = createAutoLogin(context);
        // Config "defaultAutoLoginFlag" equal to "0" hides the auto-login row but keeps its space,
        // since INVISIBLE is used rather than GONE; an absent value counts as "1".
        if ("0".equals(SdkResourceHelper.getInstance().getConfig("defaultAutoLoginFlag", "1")))
        {
            autoLoginLayout.setVisibility(LinearLayout.INVISIBLE);
        }
        linearLay.addView(autoLoginLayout);
        linearLay.addView(createLoginButton(context));
        
        // A 50dp empty view at the foot of the column.
        View baseLineView1 = new View(context);
        baseLineView1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Utils.dip2px(context,50)));
        linearLay.addView(baseLineView1);

        //将添加完成的第二层布局添加到整个底层布局上
        relative.addView(linearLay);
        
        ImageView loginSettingImage = new ImageView(context);
        loginSettingImage.setId(id_anyoffice_loginsetting);
        // Sized from SDKDimens, aligned right and placed above the zero-height baseline view at
        // the bottom, so the icon sits 15dp from the bottom and right edges.
        RelativeLayout.LayoutParams loginSettingImageParam = new RelativeLayout.LayoutParams(Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_loginsetting_width_size()), Utils.dip2px(context, SDKDimens.getInstance(context)
                .get_anyoffice_login_loginsetting_height_size()));
        loginSettingImageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        loginSettingImageParam.bottomMargin = Utils.dip2px(context, 15);
        loginSettingImageParam.rightMargin = Utils.dip2px(context, 15);
        loginSettingImageParam.addRule(RelativeLayout.ABOVE, id_anyoffice_baseline);
        loginSettingImage.setLayoutParams(loginSettingImageParam);
        loginSettingImage.setImageDrawable(Utils.getDrawable(context, "anyoffice_setting_off.png"));
        // 设置按钮是否要显示
        String hideLoginSettings = SdkResourceHelper.getInstance().getConfig("hideLoginsettingBtn", "0");
        // Config "hideLoginsettingBtn" equal to "1" hides the icon; an INVISIBLE view receives no
        // touches, so this also removes the route to LoginConfigActivity from this screen.
        if ("1".equals(hideLoginSettings))
        {
            loginSettingImage.setVisibility(LinearLayout.INVISIBLE);
        }
        relative.addView(loginSettingImage);
        //底部baseline begin
        View baseLineView = new View(context);
        baseLineView.setId(id_anyoffice_baseline);
        // Zero height, so it only provides an anchor at the bottom edge for the settings icon.
        RelativeLayout.LayoutParams baseLineParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
        baseLineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        baseLineParam.bottomMargin = 0;
        baseLineView.setLayoutParams(baseLineParam);
        relative.addView(baseLineView);
        //底部baseline end
        
        return relative;
    }
    
    /*
     * 创建图片
     */
    private ImageView createHeadImage(Context context)
    {
        ImageView headImage = new ImageView(context);
        
        // Logo size comes from config dimension strings in dp, default 270 by 270;
        // Integer.parseInt throws NumberFormatException if such a value is not a whole number, and
        // the same holds for every dimension read this way.
        int logoWidth = Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_logo_width_dp", "270")));
        int logoHeight = Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_logo_height_dp", "270")));
        
        LinearLayout.LayoutParams headImageParam = new LinearLayout.LayoutParams(logoWidth, logoHeight);
        headImageParam.gravity = Gravity.CENTER_HORIZONTAL;
        headImageParam.bottomMargin = Utils.dip2px(context, 15);
        headImage.setLayoutParams(headImageParam);
        // Any language code containing "zh" uses the default logo; other languages use the _en
        // logo when that drawable exists and fall back to the default one.
        if (Locale.getDefault().getLanguage().contains("zh"))
        {
            headImage.setImageDrawable(Utils.getDrawable(context, "sdk_login_logo.png", 0));
        }
        else
        {
            if (Utils.isDrawableExist(context, "sdk_login_logo_en.png"))
            {
                headImage.setImageDrawable(Utils.getDrawable(context, "sdk_login_logo_en.png", 0));
            }
            else
            {
                headImage.setImageDrawable(Utils.getDrawable(context, "sdk_login_logo.png", 0));
            }
        }
        return headImage;
    }
    
    private LinearLayout createUserName(Context context)
    {
        //ID号父类
        LinearLayout userNameLinear = new LinearLayout(context);
        // A bordered horizontal row whose three children share the width by weight 1:8:1 (icon,
        // input, clear icon), each with zero base width.
        userNameLinear.setId(id_anyoffice_username);
        
        int loginUserWidth = Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_username_width_dp", "270")));
        int loginUserHeight = Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_username_height_dp", "45")));
        
        LinearLayout.LayoutParams userNameLinearParam = new LinearLayout.LayoutParams(loginUserWidth, loginUserHeight);
        userNameLinearParam.gravity = Gravity.CENTER_HORIZONTAL;
        userNameLinearParam.topMargin = Utils.dip2px(context, 15);
        userNameLinear.setOrientation(LinearLayout.HORIZONTAL);
        userNameLinear.setGravity(Gravity.CENTER_VERTICAL);
        userNameLinear.setLayoutParams(userNameLinearParam);
        //设置线的颜色及矩形的宽和高
        GradientDrawable myGrad = new GradientDrawable();
        // Border width and colours come from config; Color.parseColor throws
        // IllegalArgumentException on a colour string it cannot parse.
        myGrad.setStroke(Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("user_borderwidth_dp", "1"))), Color.parseColor(SdkResourceHelper.getInstance().getColor("user_border_color", "#b6b6b7")));
        myGrad.setColor(Color.parseColor(SdkResourceHelper.getInstance().getColor("user_background_color", "#FFFFFF")));
        if (Build.VERSION.SDK_INT < 16)
        {
            userNameLinear.setBackgroundDrawable(myGrad);
        }
        else
        {
            userNameLinear.setBackground(myGrad);
        }
        
        //左侧loginusername图片
        ImageView leftImage = new ImageView(context);
        leftImage.setId(id_anyoffice_login_user);
        LinearLayout.LayoutParams leftImageParam = new LinearLayout.LayoutParams(Utils.dip2px(context, 0), Utils.dip2px(context, 20));
        leftImageParam.gravity = Gravity.CENTER_VERTICAL;
        leftImageParam.weight = 1;
        leftImageParam.leftMargin = Utils.dip2px(context, 10);
        leftImage.setLayoutParams(leftImageParam);
        leftImage.setImageDrawable(Utils.getDrawable(context, "sdk_loginauth_user.png"));
        //将左侧图片添加到隐藏布局当中
        userNameLinear.addView(leftImage);

        //中间usernameinput用户名控件
        EditText userNameInput = new SafeEditText(context);
        userNameInput.setId(id_anyoffice_usernameinput);
        LinearLayout.LayoutParams userNameInputParam = new LinearLayout.LayoutParams(Utils.dip2px(context, 0), LayoutParams.MATCH_PARENT);
        userNameInputParam.gravity = Gravity.CENTER_VERTICAL;
        userNameInputParam.weight = 8;
        userNameInput.setLayoutParams(userNameInputParam);
        userNameInput.setSingleLine();
        // A non-empty "username" config string replaces the built-in hint.
        if (Utils.isNotEmpty(SdkResourceHelper.getInstance().getString("username", "")))
        {
            userNameInput.setHint(SdkResourceHelper.getInstance().getString("username", ""));
        }
        else
        {
            userNameInput.setHint(SDKStrings.getInstance().get_anyoffice_login_username());
        }
        userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        userNameInput.setTextColor(Color.BLACK);
        if (Build.VERSION.SDK_INT < 16)
        {
            // The input has no background of its own, so only the row's border shows around it.
            userNameInput.setBackgroundDrawable(null);
        }
        else
        {
            userNameInput.setBackground(null);
        }
        //设置IME标识
        userNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        //将中间usernameinput添加到隐藏布局当中
        userNameLinear.addView(userNameInput);
        
        //右侧清除用户名图片
        ImageView clearUserNameImage = new ImageView(context);
        clearUserNameImage.setId(id_anyoffice_clear_username);
        LinearLayout.LayoutParams clearUserImageParam = new LinearLayout.LayoutParams(Utils.dip2px(context, 0), Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_height_size()), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        clearUserImageParam.weight = 1;
        clearUserImageParam.rightMargin = Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_margin_right_size());
        clearUserNameImage.setLayoutParams(clearUserImageParam);
        // Hidden until userNameTextWatcher sees text; GONE also gives up its weighted share of the
        // row.
        clearUserNameImage.setVisibility(View.GONE);
        clearUserNameImage.setImageDrawable(Utils.getDrawable(context, "anyoffice_clear_input.png"));
        //将右侧清除用户名图片添加到隐藏布局当中
        userNameLinear.addView(clearUserNameImage);

        return userNameLinear;
    }
    
    /**
     * Layers the password input and its two icons in a FrameLayout. The input fills the frame and
     * its padding keeps text clear of the icons: the left icon ends at 15 + 20 = 35dp, inside the
     * 50dp left padding, and the clear icon sits within the 35dp right padding.
     */
    private FrameLayout createPassWord(Context context)
    {
        //ID号父类
        FrameLayout passWordFrame = new FrameLayout(context);
        
        LinearLayout.LayoutParams passWordFrameParam = new LinearLayout.LayoutParams(
                Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_password_width_dp", "270"))),
                Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_password_height_dp", "45"))));
        passWordFrameParam.gravity = Gravity.CENTER_HORIZONTAL;
        // Config "login_inputfield_space" sets the gap above this field; default 0.
        passWordFrameParam.topMargin = Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_inputfield_space", "0")));
        passWordFrame.setLayoutParams(passWordFrameParam);
        
        //EditText主体铺满，左侧为密码图片，右侧为清除密码图片
        EditText passWord = new SafeEditText(context);
        passWord.setId(id_anyoffice_passwordinput);
        FrameLayout.LayoutParams passWordParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        passWord.setLayoutParams(passWordParam);
        passWord.setPadding(Utils.dip2px(context, 50), 0, Utils.dip2px(context, 35), 0);
        passWord.setSingleLine();
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setStroke(Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("pwd_borderwidth_dp", "1"))), Color.parseColor(SdkResourceHelper.getInstance().getColor("pwd_border_color", "#b6b6b7")));
        myGrad.setColor(Color.parseColor(SdkResourceHelper.getInstance().getColor("pwd_background_color", "#FFFFFF")));
        if (Build.VERSION.SDK_INT < 16)
        {
        	passWord.setBackgroundDrawable(myGrad);
        }
        else
        {
        	passWord.setBackground(myGrad);
        }
        passWord.setHint(SDKStrings.getInstance().get_anyoffice_login_passward());
        // The final hint is the "password" config string when non-empty, otherwise the built-in
        // string.
        if (Utils.isNotEmpty(SdkResourceHelper.getInstance().getString("password", "")))
        {
            passWord.setHint(SdkResourceHelper.getInstance().getString("password", ""));
        }
        else
        {
        passWord.setHint(SDKStrings.getInstance().get_anyoffice_login_passward());
        }
        // TYPE_TEXT_VARIATION_PASSWORD masks the characters; IME_ACTION_DONE makes this the last
        // field after the user name's NEXT action.
        passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        passWord.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passWordFrame.addView(passWord);
        
        //密码框左侧密码图片
        ImageView passWordImage = new ImageView(context);
        passWordImage.setId(id_anyoffice_login_password);
        FrameLayout.LayoutParams passWordImageParam = new FrameLayout.LayoutParams(Utils.dip2px(context, 20), Utils.dip2px(context, 20), Gravity.CENTER_VERTICAL);
        passWordImageParam.leftMargin = Utils.dip2px(context, 15);
        passWordImage.setLayoutParams(passWordImageParam);
        passWordImage.setImageDrawable(Utils.getDrawable(context, "sdk_loginauth_password.png"));
        passWordFrame.addView(passWordImage);
        
        //密码框右侧清除密码图片
        ImageView clearPasswordImage = new ImageView(context);
        clearPasswordImage.setId(id_anyoffice_clear_password);
        FrameLayout.LayoutParams clearPasswordImageParam = new FrameLayout.LayoutParams(Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_width_size()), Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_height_size()), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        clearPasswordImageParam.rightMargin = Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_margin_right_size());
        clearPasswordImage.setLayoutParams(clearPasswordImageParam);
        // Hidden until passwordTextWatcher sees text.
        clearPasswordImage.setVisibility(View.GONE);
        clearPasswordImage.setImageDrawable(Utils.getDrawable(context, "anyoffice_clear_input.png"));
        passWordFrame.addView(clearPasswordImage);
        
        return passWordFrame;
    }
    
    //for seckeyboard
    private LinearLayout createSecPassWord(Context context)
    {
        // Secure-keyboard variant: a single SecEditText takes the password slot, with no separate
        // clear image, so id_anyoffice_clear_password does not exist in this layout.
        int loginPasswordWidth = Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_password_width_dp", "270")));
        int loginPasswordHeight = Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_password_height_dp", "45")));

        LinearLayout.LayoutParams passWordLinearParam = new LinearLayout.LayoutParams(loginPasswordWidth, loginPasswordHeight);
        passWordLinearParam.gravity = Gravity.CENTER_HORIZONTAL;
        passWordLinearParam.topMargin = Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("login_inputfield_space", "0")));
        SecEditText passWord = new SecEditText(context);
        passWord.setLayoutParams(passWordLinearParam);
        passWord.setId(id_anyoffice_passwordinput);
        passWord.setLogoVisible(true);
        passWord.useForLoginView(true);
        //seckeyboard doneButton callback
        passWord.setDoneButtonCallback(new DoneButtionCallback() {
            
            @Override
            public void receiveLoginResult()
            {
                // The done button starts the login the same way onResume does: it dismisses any
                // dialog, clears mdmChecking and posts FLAG_SELF_CLICK, so startLogin runs on the
                // UI thread and may still detour to the companion app.
                Log.i(LOGTAG, "SecEditText receiveLoginResult");
                
                final int FLAG_SELF_CLICK = 7;
                
                unlock();
                setMdmChecking(false);
                Message msg = new Message();
                msg.what = FLAG_SELF_CLICK;
                myLoginHandle.sendMessage(msg);
            }
        });
        passWord.setHint(SDKStrings.getInstance().get_anyoffice_login_passward());
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setStroke(Utils.dip2px(context, Integer.parseInt(SdkResourceHelper.getInstance().getDimen("pwd_borderwidth_dp", "1"))), Color.parseColor(SdkResourceHelper.getInstance().getColor("pwd_border_color", "#b6b6b7")));
        myGrad.setColor(Color.parseColor(SdkResourceHelper.getInstance().getColor("pwd_background_color", "#FFFFFF")));
        if (Build.VERSION.SDK_INT < 16)
        {
            passWord.setBackgroundDrawable(myGrad);
        }
        else
        {
            passWord.setBackground(myGrad);
        }
        passWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return passWord;
    }
    
    //创建自动登录控件
    private LinearLayout createAutoLogin(Context context)
    {
        //ID号父类
        LinearLayout autoLoginLinear = new LinearLayout(context);
        autoLoginLinear.setId(id_anyoffice_autologin);
        // Fixed 270 by 45dp row, not read from config like the input rows.
        LinearLayout.LayoutParams autoLoginLinearParam = new LinearLayout.LayoutParams(Utils.dip2px(context, 270), Utils.dip2px(context, 45));
        autoLoginLinearParam.gravity = Gravity.CENTER_HORIZONTAL;
        autoLoginLinear.setLayoutParams(autoLoginLinearParam);
        
        //选择框图片
        ImageView autoLogtinFlag = new ImageView(context);
        autoLogtinFlag.setId(id_anyoffice_autologinflag);
        LinearLayout.LayoutParams autoLogtinFlagParam = new LinearLayout.LayoutParams(Utils.dip2px(context, 15), Utils.dip2px(context, 15));
        autoLogtinFlagParam.gravity = Gravity.CENTER_VERTICAL;
        autoLogtinFlag.setLayoutParams(autoLogtinFlagParam);
        // Starts unchecked; initData later sets the real state through setAutoLoginFlagStatus.
        autoLogtinFlag.setImageDrawable(Utils.getDrawable(context, "anyoffice_check_off.png"));
        autoLoginLinear.addView(autoLogtinFlag);
        
        //内容文本
        TextView autoLogintext = new TextView(context);
        autoLogintext.setId(id_anyoffice_autologintext);
        LinearLayout.LayoutParams autoLogintextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        autoLogintextParam.gravity = Gravity.CENTER_VERTICAL;
        autoLogintextParam.leftMargin = Utils.dip2px(context, 10);
        autoLogintext.setLayoutParams(autoLogintextParam);
        autoLogintext.setGravity(Gravity.CENTER);
        autoLogintext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        autoLogintext.setText(SDKStrings.getInstance().get_anyoffice_login_autologin());
        autoLogintext.setTextColor(Color.rgb(0, 0, 0));
        autoLoginLinear.addView(autoLogintext);
        
        return autoLoginLinear;
    }
    
    //创建登录按钮
    private Button createLoginButton(Context context)
    {
        //ID号父类
        Button loginButton = new Button(context);
        loginButton.setId(id_anyoffice_loginbutton);
        
        LinearLayout.LayoutParams loginButtonParam = new LinearLayout.LayoutParams(Utils.dip2px(context, 270), Utils.dip2px(context, 43));
        loginButton.setLayoutParams(loginButtonParam);

        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        loginButton.setTextColor(Color.rgb(255, 255, 255));
        // A non-empty "loginbutton_color" config sets the colour, otherwise a fixed blue; the
        // touch listener in initView swaps colours on press and release using the same keys.
        if (Utils.isNotEmpty(SdkResourceHelper.getInstance().getColor("loginbutton_color", "")))
        {
            loginButton.setBackgroundColor(Color.parseColor(SdkResourceHelper.getInstance().getColor("loginbutton_color", "")));
        }
        else
        {
            loginButton.setBackgroundColor(Color.rgb(66, 152, 253));
        }
        // Label from config "login", falling back to a built-in default.
        loginButton.setText(SdkResourceHelper.getInstance().getString("login", "登录"));
        
        return loginButton;
    }
    
    /**
     * Looks up the views built by createView, attaches listeners and finally loads data. Call it
     * only after setContentView(createView(...)); otherwise findViewById returns null and the
     * listener setup fails.
     */
    private void initView()
    {
        relative = (RelativeLayout)findViewById(id_loginauth_relative);
        
        userName = (EditText)findViewById(id_anyoffice_usernameinput);
        
        loginButton = (Button)findViewById(id_anyoffice_loginbutton);
        
        autoLoginFlag = (ImageView)findViewById(id_anyoffice_autologinflag);
        autoLoginText = (TextView)findViewById(id_anyoffice_autologintext);
        
        clearUserNameImage = (ImageView)findViewById(id_anyoffice_clear_username);
        clearPasswordImage = (ImageView)findViewById(id_anyoffice_clear_password);
        
        settingImage = (ImageView)findViewById(id_anyoffice_loginsetting);
        
        autoLoginFlag.setOnClickListener(new AutoLoginFlagOnClickListener());
        autoLoginText.setOnClickListener(new AutoLoginTextOnClickListener());
        clearUserNameImage.setOnClickListener(new ClearUserNameImageOnClickListener());
        settingImage.setOnClickListener(new SettingImageOnClickListener());
        
        //清除按钮显示监测
        userName.addTextChangedListener(userNameTextWatcher);

        //If use security keyboard, use secedittext, or use system keyboard
        if (useSecKeyboard)
        {
            // The clear-password listener and text watcher are attached only in the
            // system-keyboard case, because the secure view has no clear icon.
            secPassword = (SecEditText)findViewById(id_anyoffice_passwordinput);
            secPassword.setOnFocusChangeListener(onFocusChangeListener);
        }
        else
        {
            password = (EditText)findViewById(id_anyoffice_passwordinput);
            clearPasswordImage.setOnClickListener(new ClearPasswordImageOnClickListener());
            password.addTextChangedListener(passwordTextWatcher);
            password.setOnFocusChangeListener(onFocusChangeListener);
        }
        userName.setOnFocusChangeListener(onFocusChangeListener);

        //点击控件以外的区域时隐藏软键盘并转移焦点  start
        relative.setOnTouchListener(new View.OnTouchListener()
        {
            // Touches on empty space hide the keyboard and take focus from the fields, which
            // through onFocusChangeListener moves their caret to the start; returning false leaves
            // the event to normal handling.
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                //隐藏软键盘
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);   
                relative.setFocusable(true);
                relative.setFocusableInTouchMode(true);
                relative.requestFocus();
                return false;
            }
        });
        //点击控件以外的区域时隐藏软键盘并转移焦点  end
        loginButton.setOnClickListener(new LoginButtonOnClickListener());
        
        // Only colours the button on press and release; returning false lets the click reach
        // LoginButtonOnClickListener. Without a press colour configured, both states use the same
        // blue.
        loginButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        if (Utils.isNotEmpty(SdkResourceHelper.getInstance().getColor("loginbutton_color_press", "")))
                            loginButton.setBackgroundColor(Color.parseColor(SdkResourceHelper.getInstance().getColor("loginbutton_color_press", "")));
                        else
                            loginButton.setBackgroundColor(Color.rgb(66, 152, 253));
                        break;
                    }
                    
                    case MotionEvent.ACTION_UP:
                    {
                        if (Utils.isNotEmpty(SdkResourceHelper.getInstance().getColor("loginbutton_color", "")))
                            loginButton.setBackgroundColor(Color.parseColor(SdkResourceHelper.getInstance().getColor("loginbutton_color", "")));
                        else
                            loginButton.setBackgroundColor(Color.rgb(66, 152, 253));
                        break;
                    }
                }
                return false;
            }
        });
        
        // Swaps the settings icon between its on and off images while pressed; returning false
        // keeps the click for SettingImageOnClickListener.
        settingImage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        Utils.setImageViewPhoto(activity, settingImage, "anyoffice_setting_on.png");
                        break;
                    }
                    
                    case MotionEvent.ACTION_UP:
                    {
                        Utils.setImageViewPhoto(activity, settingImage, "anyoffice_setting_off.png");
                        break;
                    }
                }
                return false;
            }
        });

        initData(); //初始化数据
    }
    
    /**
     * Created when the activity object is constructed, so it is bound to the UI thread's looper;
     * background threads post here so that dialogs, toasts and view changes run on the UI thread.
     * what 1 is an error report with the code in arg1; 4 to 7 are the FLAG_ constants.
     */
    @SuppressLint("HandlerLeak")
    private Handler myLoginHandle = new Handler()

    {
        public void handleMessage(Message msg)
        {
            // Same values as the class constants of the same names.
            final int FLAG_GOTO_ANYOFFICE = 6;
            final int FLAG_SELF_CLICK = 7;
            
            
            switch (msg.what)

            {
                case 1:
                    // A message is shown only for codes that have a description; logining is
                    // cleared and the form re-enabled in every case.
                    if (Utils.getErrorDiscription(msg.arg1) != null)

                    {
                        // For -5 the agent's own authErrorMsg text is preferred; the generic
                        // description is used only when that text is null or empty.
                        if (msg.arg1 == -5)
                        {
                            String errorMsg = LoginAgent.getInstance().authErrorMsg();
                            
                            if (errorMsg != null && !"".equals(errorMsg))
                            {
                                Utils.showToast(LoginAuthActivity.this, errorMsg, Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                Utils.showToast(LoginAuthActivity.this, Utils.getErrorDiscription(msg.arg1), Toast.LENGTH_SHORT);
                            }
                        }
                        else if (msg.arg1 == -1011)
                        {
                            // -1011, set by the root check, gets a dialog instead of a short
                            // toast.
                            loginErrorMsg(LoginAuthActivity.this, LoginAuthActivity.this, Utils.getErrorDiscription(msg.arg1), SDKStrings.getInstance().get_anyoffice_common_confirm());
                        }
                        else if (msg.arg1 == -5003)
                        {
                            // This description is a format string filled with the bound user and
                            // the companion app's display name, in that order; the -4302
                            // description below takes only the display name.
                            String errorMsg = Utils.getErrorDiscription(msg.arg1);
                            String bind = LoginAgent.getInstance().getBindUser();
                            String productName = loginParam.getAnyOfficeDisplayName();
                            errorMsg = String.format(errorMsg, bind, productName);
                            Utils.showToast(LoginAuthActivity.this, errorMsg, Toast.LENGTH_SHORT);
                        }
                        else if (msg.arg1 == -4302)
                        {
                            String Content = Utils.getErrorDiscription(msg.arg1); 
                            String productName = loginParam.getAnyOfficeDisplayName();
                            Content = String.format(Content, productName);
                            Utils.showToast(LoginAuthActivity.this, Content, Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            Log.e(LOGTAG, "handle error:" + Utils.getErrorDiscription(msg.arg1));
                            Utils.showToast(LoginAuthActivity.this, Utils.getErrorDiscription(msg.arg1), Toast.LENGTH_SHORT);
                        }
                    }
                    setIsLogin(false);
                    isLogin(CHECK_OFF);
                    break;
                case FLAG_LOCK:
                    // The hint is read from the Bundle key "hint", as myLock stores it.
                    String hint = msg.getData().getString("hint");
                    lock(hint, null);

                    break;
                case FLAG_UNLOCK:
                    unlock();
                    break;
                case FLAG_GOTO_ANYOFFICE:
                    gotoAnyOffice();
                    break;
                case FLAG_SELF_CLICK:
                    startLogin();
                    break;
                // Unknown codes are ignored.
                default:
            }
        }

    };

    /**
     * Handler codes used by myLock, myUnlock, onResume and startLogin; code 1, for error reports,
     * is written as a literal.
     */
    private static final int FLAG_LOCK = 4;
    private static final int FLAG_UNLOCK = 5;
    private static final int FLAG_GOTO_ANYOFFICE = 6;
    private static final int FLAG_SELF_CLICK = 7;
    
    /**
     * Posts FLAG_LOCK instead of calling lock, so it can be called from any thread while the
     * dialog appears on the UI thread.
     */
    private void myLock(String hint)
    
    {
        Message msg = new Message();
        msg.what = FLAG_LOCK;
        Bundle hintbd = new Bundle();
        hintbd.putString("hint", hint);
        msg.setData(hintbd);
        myLoginHandle.sendMessage(msg);
        
    }
    
    /**
     * Shows a loading dialog with the hint; if getLoadingDialog returns null nothing is shown and
     * loadProgress stays null. onResume and startLogin call unlock first so the earlier dialog is
     * dismissed before its reference is replaced.
     */
    public void lock(String hint, Runnable runnable)
        
    {
        loadProgress = CustomProgressDialog.getLoadingDialog(activity, hint);
        if (loadProgress == null)
        {
            return;
        }
        loadProgress.setCanShow(true);
        loadProgress.show();
        loadProgress.setCanShow(false);
        
    }
    
    /**
     * Dismisses the current dialog and clears the reference, so a second call returns at once.
     */
    public void unlock()
    
    {
        if (loadProgress == null)
        {
                        return;
        }
        loadProgress.dismiss();
        loadProgress = null;
    }
    
    /**
     * Posts FLAG_UNLOCK so the dialog is dismissed on the UI thread when called from a login
     * thread.
     */
    private void myUnlock()
    
    {
        
        Message msg = new Message();
        msg.what = FLAG_UNLOCK;
        myLoginHandle.sendMessage(msg);
    }
    
    @Override
    protected void onDestroy()
    {
        // The dialog is closed before the activity goes away; deleteObserver does nothing if
        // onCreate returned before registering.
        unlock();
        
        Observable observable = SDKContext.getInstance().getObserver();
        if (observable != null)
        {
            observable.deleteObserver(this);
        }
        super.onDestroy();
    }
    
    @Override
    public void update(Observable arg0, Object data)
    {
        // Any notification from the SDK context observable closes the screen, whatever its
        // arguments.
        finish();
    }
    
    private void setAutoLoginFlagStatus(AutoLoginType autoLoginType)
    {
        // Only auto_login_disable unchecks the box; every other value, including null, checks it
        // and stores auto_login_enable.
        if (AutoLoginType.auto_login_disable == autoLoginType)
        {
            Utils.setImageViewPhoto(activity, autoLoginFlag, "anyoffice_check_off.png");
            autoLogin = 0;
            loginParam.setAutoLoginType(AutoLoginType.auto_login_disable);
        }
        else
        {
            Utils.setImageViewPhoto(activity, autoLoginFlag, "anyoffice_check_on.png");
            autoLogin = 1;
            loginParam.setAutoLoginType(AutoLoginType.auto_login_enable);
        }
    }
    
    private void changeAutoLoginFlagStatus(int autoLoginFlag2)
    {
        // Toggles from the current autoLogin value passed in: 0 becomes checked (1,
        // auto_login_enable), any other value becomes unchecked (0, auto_login_disable). Example:
        // with the box checked autoLogin is 1, so a click passes 1 and unchecks it.
        if (autoLoginFlag2 == 0)
        {
            Utils.setImageViewPhoto(activity, autoLoginFlag, "anyoffice_check_on.png");
            autoLogin = 1;
            loginParam.setAutoLoginType(AutoLoginType.auto_login_enable);
        }
        else
        {
            Utils.setImageViewPhoto(activity, autoLoginFlag, "anyoffice_check_off.png");
            autoLogin = 0;
            loginParam.setAutoLoginType(AutoLoginType.auto_login_disable);
        }
    }
    
    /**
     * Shows the clear-password icon while the field has text; only afterTextChanged acts.
     */
    TextWatcher passwordTextWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            if (s.toString().length() > 0)
            {
                clearPasswordImage.setVisibility(View.VISIBLE);
            }
            else
            {
                clearPasswordImage.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            
        }
    };
    
    /**
     * Shows the clear-user-name icon while the field has text; only afterTextChanged acts.
     */
    TextWatcher userNameTextWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            if (s.toString().length() > 0)
            {
                clearUserNameImage.setVisibility(View.VISIBLE);
            }
            else
            {
                clearUserNameImage.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            
        }
    };
    
    private class AutoLoginFlagOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The checkbox image and its label both toggle the same state.
            changeAutoLoginFlagStatus(autoLogin);
        }
    }
    
    private class AutoLoginTextOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            changeAutoLoginFlagStatus(autoLogin);
        }
    }
    
    private class ClearUserNameImageOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Clearing the text also fires userNameTextWatcher, which hides the icon as well.
            userName.setText("");
            clearUserNameImage.setVisibility(View.GONE);
        }
    }
    
    private class ClearPasswordImageOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // In the system-keyboard case this clears password, so passwordTextWatcher also hides
            // the icon.
            setPasswordText("");
            clearPasswordImage.setVisibility(View.GONE);
        }
    }
    
    private class SettingImageOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Opened with startActivity rather than for a result, so onActivityResult does not
            // rebuild the form afterwards.
            Log.d(LOGTAG, "on click Settings, start LoginConfigActivity");
            Intent configIntent = new Intent(LoginAuthActivity.this, LoginConfigActivity.class);
            startActivity(configIntent);
        }
    }

    /**
     * Back is swallowed because super.onBackPressed is not called, so the user cannot leave the
     * screen this way.
     */
    @Override
    public void onBackPressed()
    {
        //Donothing when press back button
    }
    
    public String getCurrentDate()
    {
        // Formats the current date as year-month-day in the default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(new Date());
        return date;
    }

    /**
     * setPasswordText
     * for use security keboard
     */
    private void setPasswordText(String string)
    {
        // Routes to whichever password view useSecKeyboard selected; the other one is null.
        if (useSecKeyboard)
        {
            secPassword.setText(string);
        }
        else
        {
            password.setText(string);
        }
    }
    
    /**
     * setPasswordEditEnable
     * for use security keyboard
     */
    private void setPasswordEnable(boolean enable)
    {
        // Routes to the selected password view, as setPasswordText does.
        if (useSecKeyboard)
        {
            secPassword.setEnabled(enable);
        }
        else
        {
            password.setEnabled(enable);
        }
    }
    
    /**
     * getPasswordText
     * for use security keyboard
     */
    private String getPasswordText()
    {
        if (useSecKeyboard)
        {
            // SecEditText.getText already returns a String; the system EditText returns an
            // Editable that is converted.
            return secPassword.getText();
        }
        else
        {
            return password.getText().toString();
        }
    }

    /**
     * Same validation and authentication as startLogin, but the device-management check comes
     * after validation and after the new UserInfo is stored.
     */
    private class LoginButtonOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (isLogin1())
            {
                return;
            }
            // Set before validation, as in startLogin, so repeated taps while this one runs are
            // dropped.
            setIsLogin(true);

            String domain = "";
            String userNameStr = userName.getText().toString();
            String passwordStr = getPasswordText();
            
            //拆分域名和用户名
            String[] fullusername = userNameStr.split("\\\\");
            if (2 == fullusername.length)
            {
                domain = fullusername[0];
                userNameStr = fullusername[1];
            }
            
            InetSocketAddress internetAddress = loginParam.getInternetAddress();
            InetSocketAddress intranetAddress = loginParam.getIntranetAddress();

            isLogin(CHECK_ON);

            if (null == internetAddress && null == intranetAddress)
            {
                loginErrorMsg(LoginAuthActivity.this, LoginAuthActivity.this, SDKStrings.getInstance().get_anyoffice_setting_fill_emailaddr(), SDKStrings.getInstance().get_anyoffice_common_confirm());
                setIsLogin(false);
                isLogin(CHECK_OFF);
                return;
            }
            else if (("0".equals("0") || "0".equals("0")) && (userNameStr.equals("") || passwordStr.equals("")))
            {
                loginErrorMsg(LoginAuthActivity.this, LoginAuthActivity.this, SDKStrings.getInstance().get_anyoffice_login_faillog_errorproof(), SDKStrings.getInstance().get_anyoffice_common_confirm());
                setIsLogin(false);
                isLogin(CHECK_OFF);
                return;
            }
            else if (userNameStr.trim().length() > 63)
            {
                loginErrorMsg(LoginAuthActivity.this, LoginAuthActivity.this, SDKStrings.getInstance().get_anyoffice_login_faillog_anyoffice_username_maxlength(), SDKStrings.getInstance().get_anyoffice_common_confirm());
                setIsLogin(false);
                isLogin(CHECK_OFF);
                return;
            }
            else if (passwordStr.length() > 64)
            {
                loginErrorMsg(LoginAuthActivity.this, LoginAuthActivity.this, SDKStrings.getInstance().get_anyoffice_login_faillog_anyoffice_password_maxlength(), SDKStrings.getInstance().get_anyoffice_common_confirm());
                setIsLogin(false);
                isLogin(CHECK_OFF);
                return;
            }
            UserInfo userInfo = new LoginParam().new UserInfo();
            
            userInfo.domain = domain;
            userInfo.userName = userNameStr;
            userInfo.password = passwordStr;

            loginParam.setUserInfo(userInfo);

            //add mdm check for login
            if (LoginAgent.getInstance().nativeCheckMDMValid() == 0 && loginParam.isCheckMdmWhenLogin())
            {
                Log.e("hyb", "loginbutton mdm");
                setIsLogin(false);
                isLogin(CHECK_OFF);
                lock("mdm checking ...", null);
                setMdmChecking(true);
                gotoAnyOffice();
                return ;
            }
            
            //增加登入提示登入成功或者登入失败
            myLock(SDKStrings.getInstance().get_amyoffice_msg_loging());
            new Thread()
            {
                public void run()
                {
                    int iRet = 0;
                    
                    // The background part matches startLogin's: companion-app check giving -4302,
                    // root check giving -1011, then gateway authentication.
                    if (true == loginParam.getCheckAnyOfficeWhenLogin() && !Utils.isAppInstalled(context, loginParam.getAnyOfficePackageName()))
                    {
                        iRet = -4302;
                    }
                    else if (true == loginParam.isRootCheck() && DeviceManager.getInstance().isRoot())
                    {
                        iRet = -1011; //登录鉴权时检查到如果设备已root
                    }
                    else
                    {
                        iRet = LoginAgent.getInstance().nativeDoGatewayAuthentication(loginParam.getAutoLoginType().getType(), loginParam);
                    }
                    
                    if (iRet == 0)
                    {
                        // This local hides the field; SecureTransfer defaults to true when the
                        // native parameters are null.
                        LoginParam loginParam = LoginAgent.getInstance().nativeGetLoginParam();
                        final boolean SecureTransfer = loginParam != null ? loginParam.isUseSecureTransfer() : true;
                        new Thread()
                        {
                            public void run()
                            {
                                /*获取策略                                start*/
                                try
                                {
                                    // Policy is fetched without blocking the finish below;
                                    // UserNotAuthenticatedException clears logining.
                                    if (null == LoginAgent.getInstance().getAppPolicySync(SecureTransfer))
                                    {
                                        Log.e("SDK", "get app policy failed");
                                    }
                                }
                                catch (UserNotAuthenticatedException e)
                                {
                                    setIsLogin(false);
                                }
                                /*获取策略                                end*/
                            }
                        }.start();

                        /*记录自动登录并清除锁屏输错的次数                      start*/
                        KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin", "1");
                        GestureManager.resetLockTimes();
                        /*记录自动登录并清除锁屏输错的次数                      end*/

                        /*在登入成功的时候开始计时                 start*/
                        setNotStartTimer(false);
                        /*在登入成功的时候开始计时                 end*/
                        
                        if (LoginAgent.getInstance().getLoginCallback() != null)
                        {
                            // The callback receives 0 on its own thread and is then removed so it
                            // fires once.
                            new Thread()
                            {
                                public void run()
                                {
                                    LoginAgent.getInstance().getLoginCallback().receiveLoginResult(0);
                                    LoginAgent.getInstance().setLoginCallback(null);
                                }
                            }.start();
                        }

                        /* 判断前一个状态 */
                        if (isFinishing() == true)
                        {
                            return;
                        }
                        else
                        {
                            // Runs only while the activity is not already finishing; logining
                            // stays true because the screen closes.
                            LoginAgent.getInstance().notifySendMessage();
                            finish();
                        }
                    }
                    else
                    {
                        Log.e("LoginAuthActivity", "doGatewatAuthencation failed with error code " + iRet);
                        /* 判断前一个状态 */
                        if (isFinishing() == true)
                        {
                            return;
                        }
                        else
                        {
                            /*耗时操作结束                            start*/
                            myUnlock();
                            /*耗时操作结束                            end*/
                            
                            //通知登录失败
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = iRet;
                            myLoginHandle.sendMessage(msg);
                        }
                    }
                }
            }.start();
        }
    }
}
