/*
 * Builds a settings screen, entirely in code, where the user edits an internet gateway address and
 * an intranet gateway address, then writes them into the agent's login parameters and into two
 * SharedPreferences files. onCreate checks that the SDK is ready, builds the view tree with
 * createView, binds the widgets by their fixed ids in initView, and fills the fields from the
 * agent's LoginParam in initData. Save validates both fields with checkAddress and parses each one
 * with string2inetaddress. Back compares the parsed field text with the stored addresses and asks
 * before throwing edits away. Any notification from the SDK observable closes the screen, and a
 * non-zero error code passed in the launching intent is shown as a toast.
 */
package com.huawei.anyoffice.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.sandbox.SDKScreenShot;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered as an Observer of the SDK context's observable so that update can close this screen.
 * The registration is added in onCreate and removed in onDestroy.
 */
public class LoginConfigActivity extends SDKBaseActivity implements Observer
{
    
    /**
     * Log tag shared by the instance methods and the static string2inetaddress.
     */
    private static final String LOGTAG = "LoginConfigActivity";
    
    /**
     * Fixed view ids assigned in createView and its helpers. initView looks them up again, and the
     * RelativeLayout BELOW rules refer to them, so changing an id means changing the matching
     * findViewById or addRule as well.
     */
    private final int id_anyoffice_toptoolbar = 10000;
    private final int id_anyoffice_toptoolbar_back = 10001;
    private final int id_anyoffice_toptoolbar_save = 10002;
    
    /**
     * Id of the "set address" label. The internet address bar is anchored below it.
     */
    private final int id_anyoffice_setting_addr = 10003;
    
    private final int id_anyoffice_internetaddr = 10004;
    private final int id_anyoffice_setting_internetaddr = 10005;
    private final int id_anyoffice_internetaddr_input = 10006;
    private final int id_anyoffice_clear_internetaddr_input = 10007;
    
    private final int id_anyoffice_intarnetaddr = 10008;
    private final int id_anyoffice_setting_intarnetaddr = 10009;
    private final int id_anyoffice_intranetaddr_input = 10010;
    private final int id_anyoffice_clear_intranetaddr_input = 10011;
    
    private final int id_anyoffice_versioname = 10015;
    
    /**
     * Id of the root layout. initView binds it to hide the keyboard when a touch reaches it.
     */
    private final int id_anyoffice_relative = 10016;
    
    /**
     * Id of the 1px divider under the top bar. The body is anchored below it, and custom setting
     * rows take ids counting up from this value plus one.
     */
    private final int id_anyoffice_titlelines = 10017;
    
    /**
     * Largest port checkAddress accepts. Ports must fall in 1..65535, so port 0 fails validation
     * even though string2inetaddress would accept it.
     */
    private final int GATEWAY_MAXPORT = 65535;
    
    /**
     * Login parameters fetched, or created, in initData. onSave writes the new addresses into it,
     * and onBack compares the fields against it.
     */
    LoginParam loginParam = null;
    
    private LinearLayout topToolBarBack = null;
    private TextView topToolBarSave = null;
    
    private EditText internetAddress = null;
    private ImageView clearInternetAddr = null;
    
    private EditText intranetAddress = null;
    private ImageView clearIntranetAddr = null;
    
    private RelativeLayout relativelayout = null;
    
    private FrameLayout framelayout_internet = null;
    /**
     * Assigned in onCreate after the views are built. It is read only by the root layout's touch
     * listener, which cannot fire before onCreate returns.
     */
    InputMethodManager imm = null;
    
    /**
     * Set at the top of onCreate, before createView runs, because the view builders pass it to the
     * Utils image and background calls.
     */
    Activity activity = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must come before setContentView(createView(this)), since createViewTopbar and the
        // bar builders read activity when they load images.
        activity = this;
        
        // If the SDK is not ready, the screen closes at once and return skips observer
        // registration and view building. onDestroy still calls deleteObserver, which Observable
        // ignores for an observer it does not hold.
        if (!SDKContext.getInstance().sdkInitComplete())
        {
            Log.i("AnyMail", "sdk -> LoginConfigActivity sdkInit fail");
            finish();
            return;
        }
        Log.i("AnyMail", "sdk -> LoginConfigActivity sdkInit success");
        
        // getObserver may return null. In that case nothing is registered and update never fires
        // for this screen.
        Observable observable = SDKContext.getInstance().getObserver();
        if (null != observable)
        {
            observable.addObserver(this);
        }
        
        Intent inIntent = getIntent();
        // Error code from the caller. Zero, which is also the default when the extra is missing,
        // means there is nothing to report.
        int iRet = inIntent.getIntExtra("iRet", 0);
        
        // The views must exist before initView finds them by id. initView must run before initData
        // so that the text set there reaches bound fields whose watchers are already attached,
        // which makes the clear icons show for prefilled text.
        setContentView(createView(this));
        
        initView();
        
        initData();
        
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // A non-zero code is posted as message 1 rather than shown directly. Both onCreate and the
        // handler run on the main looper, so the toast appears only after onCreate has returned.
        if (0 != iRet)
        {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = iRet;
            handler.sendMessage(msg);
        }
        
        SDKScreenShot.disableScreenShot(this);
    }
    
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to that thread's looper. The annotation silences the lint warning about an inner Handler
     * keeping a reference to the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Only message kind 1 is sent. Its arg1 carries the error code posted by onCreate.
            if (msg.what == 1)
            {
                // For code -5003 the error description is a format string filled with the bound
                // user and the display name. It is used only when both a login param and a bound
                // user exist; otherwise the plain description in the last branch is shown.
                if (-5003 == msg.arg1 && null != LoginAgent.getInstance().getLoginParam() && null != LoginAgent.getInstance().getBindUser())
                {
                    String s = Utils.getErrorDiscription(msg.arg1);
                    Utils.showToast(LoginConfigActivity.this,
                        String.format(s, LoginAgent.getInstance().getBindUser(), LoginAgent.getInstance().getLoginParam().getAnyOfficeDisplayName()), 0);
                }
                else if (-4302 == msg.arg1)
                {
                    LoginParam param = new LoginParam();
                    if (null != LoginAgent.getInstance().getLoginParam())
                    {
                        param = LoginAgent.getInstance().getLoginParam();
                    }
                    // For code -4302 the description is formatted with the display name alone.
                    Utils.showToast(LoginConfigActivity.this,
                        String.format(Utils.getErrorDiscription(msg.arg1), LoginAgent.getInstance().getLoginParam().getAnyOfficeDisplayName()), 0);
                }
                else
                {
                    // Every other code shows the description from Utils.getErrorDiscription
                    // without formatting.
                    Utils.showToast(LoginConfigActivity.this, Utils.getErrorDiscription(msg.arg1), 0);
                }
                
            }
        }
    };
    
    @Override
    protected void onDestroy()
    {
        // Unregisters before super.onDestroy so the shared observable stops holding this finished
        // screen.
        Observable observable = SDKContext.getInstance().getObserver();
        if (null != observable)
        {
            observable.deleteObserver(this);
        }
        super.onDestroy();
    }
    
    private void initView()
    {
        // Each lookup depends on the ids set in createView. A mismatch returns null, and the
        // listener calls below would then throw NullPointerException.
        topToolBarBack = (LinearLayout)findViewById(id_anyoffice_toptoolbar_back);
        topToolBarSave = (TextView)findViewById(id_anyoffice_toptoolbar_save);
        
        internetAddress = (EditText)findViewById(id_anyoffice_internetaddr_input);
        intranetAddress = (EditText)findViewById(id_anyoffice_intranetaddr_input);
        
        clearInternetAddr = (ImageView)findViewById(id_anyoffice_clear_internetaddr_input);
        clearIntranetAddr = (ImageView)findViewById(id_anyoffice_clear_intranetaddr_input);
        
        relativelayout = (RelativeLayout)findViewById(id_anyoffice_relative);
        
        framelayout_internet = (FrameLayout)findViewById(id_anyoffice_internetaddr);
        
        // Back runs onBack, which may prompt before closing. Save runs onSave, which validates and
        // then closes.
        topToolBarBack.setOnClickListener(new TopToolBarBackOnClickListener());
        topToolBarSave.setOnClickListener(new TopToolBarSaveOnClickListener());
        
        // One shared focus listener moves the caret when either field gains or loses focus.
        internetAddress.setOnFocusChangeListener(onFocusChangeListener);
        intranetAddress.setOnFocusChangeListener(onFocusChangeListener);
        
        // Each watcher toggles only its own field's clear icon.
        internetAddress.addTextChangedListener(internetAddressTextWatcher);
        intranetAddress.addTextChangedListener(intranetAddressTextWatcher);
        
        clearIntranetAddr.setOnClickListener(new ClearIntranetAddrOnClickListener());
        clearInternetAddr.setOnClickListener(new ClearInternetAddrOnClickListener());
        
        // A touch that reaches the root layout hides the soft keyboard and moves focus onto the
        // internet bar frame, so neither text field keeps focus. Returning true consumes the
        // touch.
        relativelayout.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                //touch 外网布局使其获得焦点 |touch的作用主要是为了隐藏软键盘 
                framelayout_internet.setFocusable(true);
                framelayout_internet.setFocusableInTouchMode(true);
                framelayout_internet.requestFocus();
                return true;
            }
        });
        
        //onTouch 用于处理APP触屏操作事件  
        topToolBarBack.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The back area takes a highlight colour on press and returns to the bar colour on
                // release. Returning false leaves the event unconsumed, so the click listener
                // still runs onBack.
                switch (event.getAction())
                {
                    //按下
                    case MotionEvent.ACTION_DOWN:
                        topToolBarBack.setBackgroundColor(Color.rgb(0x77, 0xd0, 0xed));
                        break;
                    //抬起
                    case MotionEvent.ACTION_UP:
                        topToolBarBack.setBackgroundColor(Color.rgb(0xf7, 0xf7, 0xf7));
                        break;
                    default:
                        break;
                }
                //返回false会触发OnClick 
                return false;
            }
        });
        
        topToolBarSave.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Same press feedback for Save, changing the text colour instead of the
                // background. Returning false keeps the onSave click working.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        topToolBarSave.setTextColor(Color.parseColor("#1ba4fc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        topToolBarSave.setTextColor(Color.parseColor("#157efb"));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        
    }
    
    /**
     * Loads the stored addresses into the two fields. It must run after initView, because it
     * writes into the bound EditTexts.
     */
    private void initData()
    {
        
        // When the agent has no LoginParam yet, a fresh one is stored there and read back through
        // getLoginParam, so this screen works on whatever the agent returns.
        loginParam = LoginAgent.getInstance().getLoginParam();
        if (loginParam == null)
        {
            LoginAgent.getInstance().setLoginParam(new LoginParam());
            loginParam = LoginAgent.getInstance().getLoginParam();
        }
        else if (null != loginParam)
        {
            // A stored address is shown only if its host string is non-null and non-empty.
            // Otherwise the field stays blank and shows its hint.
            if (null != loginParam.getInternetAddress() && loginParam.getInternetAddress().getHostString() != null
                && !loginParam.getInternetAddress().getHostString().isEmpty())
            {
                Log.d(LOGTAG, "read internet address from login pamra " + loginParam.getInternetAddress().getHostString());
                
                String host = loginParam.getInternetAddress().getHostString();
                int port = loginParam.getInternetAddress().getPort();
                String mail = host;
                
                // Port 0, which means no port was given, and port 443 are left out of the text.
                // For example, host "gw" with port 8443 shows "gw:8443", while with 443 it shows
                // just "gw".
                if ((0 != port) && (443 != port))
                {
                    mail = host + ":" + port;
                }
                internetAddress.setText(mail);
            }
            
            // Same rule for the intranet address: the host is shown alone unless the port is
            // neither 0 nor 443.
            if (null != loginParam.getIntranetAddress() && loginParam.getIntranetAddress().getHostString() != null
                && !loginParam.getIntranetAddress().getHostString().isEmpty())
            {
                Log.d(LOGTAG, "read intranet address from login pamra " + loginParam.getIntranetAddress().getHostString());
                
                String host = loginParam.getIntranetAddress().getHostString();
                int port = loginParam.getIntranetAddress().getPort();
                String mail = host;
                
                if ((0 != port) && (443 != port))
                {
                    mail = host + ":" + port;
                }
                intranetAddress.setText(mail);
            }
        }
        
    }
    
    /**
     * Validates both fields. Only when both pass does it store them in the login param and in
     * preferences, then close the screen.
     */
    private void onSave()
    {
        //判断是否没有地址
        if ((null == internetAddress.getText() || null == internetAddress.getText().toString() || internetAddress.getText().toString().isEmpty())
            && (null == intranetAddress.getText() || null == intranetAddress.getText().toString() || intranetAddress.getText().toString().isEmpty()))
        {
            // Both fields are empty. A single-button alert is shown that only dismisses itself;
            // nothing is saved and the screen stays open.
            Log.d(LOGTAG, "onSave with empty config");
            final CustomAlertDialog alert = new CustomAlertDialog(this, this);
            alert.setMessage(SDKStrings.getInstance().get_anyoffice_login_setting_empty_alert());
            alert.setSignalButton(SDKStrings.getInstance().get_anyoffice_common_yes(), new DismissClickListener(alert));
            alert.show();
        }
        else if (!checkAddress(internetAddress.getText().toString()) || !checkAddress(intranetAddress.getText().toString()))
        {
            final CustomAlertDialog alert = new CustomAlertDialog(this, this);
            alert.setMessage(SDKStrings.getInstance().get_anyoffice_setting_sys_format_error());
            alert.setSignalButton(SDKStrings.getInstance().get_anyoffice_common_yes(), new DismissClickListener(alert));
            alert.show();
        }
        else
        {
            Log.d(LOGTAG, "onSave save login param to login agent");
            
            // Each address goes to its own private preferences file under a key of the same name.
            // commit writes synchronously, so the values are on disk before finish runs.
            SharedPreferences sharedPreferences_1 = getSharedPreferences("saveInternetAddress", MODE_PRIVATE);
            SharedPreferences.Editor editor_1 = sharedPreferences_1.edit();
            SharedPreferences sharedPreferences_2 = getSharedPreferences("saveIntranetAddress", MODE_PRIVATE);
            SharedPreferences.Editor editor_2 = sharedPreferences_2.edit();
            
            if (null != internetAddress.getText() && null != internetAddress.getText().toString()
                && !internetAddress.getText().toString().isEmpty())
            {
                // The text that passed validation is parsed into an unresolved socket address for
                // the login param. The raw field text, not the parsed form, is what goes into
                // preferences.
                loginParam.setInternetAddress(string2inetaddress(internetAddress.getText().toString()));
                
                editor_1.putString("saveInternetAddress", internetAddress.getText().toString());
                editor_1.commit();
            }
            else
            {
                // A blank field clears the stored address: string2inetaddress returns null for
                // empty input, and an empty string is written to the preference.
                loginParam.setInternetAddress(string2inetaddress(""));
                editor_1.putString("saveInternetAddress", "");
                editor_1.commit();
            }
            
            if (null != intranetAddress.getText() && null != intranetAddress.getText().toString()
                && !intranetAddress.getText().toString().isEmpty())
            {
                loginParam.setIntranetAddress(string2inetaddress(intranetAddress.getText().toString()));
                
                editor_2.putString("saveIntranetAddress", intranetAddress.getText().toString());
                editor_2.commit();
            }
            else
            {
                loginParam.setIntranetAddress(string2inetaddress(""));
                editor_2.putString("saveIntranetAddress", "");
                editor_2.commit();
            }
            
            // The screen closes only on this path. Both alert branches leave it open for
            // correction.
            finish();
            
        }
        
    }
    
    /**
     * Returns true when the text is acceptable as a host with an optional port. It removes spaces,
     * checks any port, then requires either a lowercase letter, which marks a host name, or four
     * dotted numbers from 0 to 255.
     */
    private boolean checkAddress(String host)
    {
        //输入为空返回真 输入不为空
        if (host.equals(""))
        {
            return true;
        }
        
        // All spaces are removed before checking, so "gw : 8443" is validated as "gw:8443".
        String s1 = host.replaceAll(" ", "");
        //输入包含 ":" 时校验端口
        if (s1.contains(":"))
        {
            // More than one colon, as in "a:b:c", gives three parts and fails. A trailing colon,
            // as in "gw:", gives a single part because split drops trailing empty strings, so it
            // fails too.
            String[] str = s1.split(":");
            
            //":" 分割之后长度必须为2 0 和 1位置处
            if (2 != str.length)
            {
                return false;
            }
            s1 = str[0];
            int port_value = 0;
            //该部分取port值做判断是否满足取值范围
            try
            {
                // The port text must parse as an int. "gw:80x" fails here with
                // NumberFormatException.
                port_value = Integer.parseInt(str[1]);
            }
            catch (NumberFormatException e)
            {
                Log.i(LOGTAG, "checkAddress() NumberFormatException");
                return false;
            }
            
            // Valid ports are 1..65535. "gw:0" and "gw:65536" both fail.
            if (port_value <= 0 || port_value > GATEWAY_MAXPORT)
            {
                return false;
            }
        }
        
        // Any lowercase ASCII letter marks the text as a host name, and a host name is accepted
        // with no further test. Text with no such letter, such as digits and dots only, must be a
        // dotted IPv4 form.
        boolean iphostname = false;
        for (int i = 0; i < s1.length(); i++)
        {
            if (false == iphostname && (s1.charAt(i) >= 'a' && s1.charAt(i) <= 'z'))
            {
                iphostname = true;
            }
        }
        
        //ip和主机名 值范围检测 ip地址最大255 主机根据状态确定
        String[] ss = s1.split("[.]");
        // The numeric form needs exactly four parts after splitting on a literal dot. "1.2.3"
        // gives three parts and fails.
        if (false == iphostname)
        {
            if (4 != ss.length)
            {
                return false;
            }
            for (int i = 0; i < 4; i++)
            {
                try
                {
                    // Each part must parse to 0..255. A part of "256" fails the range test, and an
                    // empty part from ".." fails with NumberFormatException.
                    if (Integer.valueOf(ss[i]) > 255 || Integer.valueOf(ss[i]) < 0)
                    {
                        return false;
                    }
                }
                catch (NumberFormatException e)
                {
                    Log.i(LOGTAG, "checkAddress() NumberFormatException");
                    return false;
                }
            }
            
        }
        return true;
    }
    
    /**
     * Null-safe equality. Two nulls are equal, exactly one null is unequal, and otherwise the
     * first object's equals decides. onBack uses it to compare socket addresses by host and port.
     */
    private boolean objectEquals(Object object, Object object2)
    {
        if (object == null || object2 == null)
        {
            return object == null && object2 == null;
        }
        return object.equals(object2);
    }
    
    /**
     * Parses both fields with string2inetaddress and compares them with the stored addresses. A
     * null on either side is replaced by the same unresolved placeholder, so a missing stored
     * address and a blank field count as unchanged. Parsed forms are compared, so "gw:8443" and
     * "gw: 8443" match because the port text is trimmed.
     */
    private void onBack()
    {
        //首先获取当前已经保存的数据
        InetSocketAddress CurrentinternetAddress = null == loginParam.getInternetAddress() ? InetSocketAddress.createUnresolved("", 0) : loginParam
            .getInternetAddress();
        //其次获取当前用户界面上输入的数据
        InetSocketAddress UserinternetAddress = null == string2inetaddress(internetAddress.getText().toString()) ? InetSocketAddress.createUnresolved("", 0)
            : string2inetaddress(internetAddress.getText().toString());
        //再次获取当前已经保存的数据
        InetSocketAddress CurrentintranetAddress = null == loginParam.getIntranetAddress() ? InetSocketAddress.createUnresolved("", 0) : loginParam
            .getIntranetAddress();
        //最后获取当前用户界面上输入的数据
        InetSocketAddress UserintranetAddress = null == string2inetaddress(intranetAddress.getText().toString()) ? InetSocketAddress.createUnresolved("", 0)
            : string2inetaddress(intranetAddress.getText().toString());
        
        //比较分别获得的数据是否相等，若相等，如果相等直接调用finish()直接返回上一个页面 
        if (objectEquals(CurrentinternetAddress, UserinternetAddress) && objectEquals(CurrentintranetAddress, UserintranetAddress))
        {
            // Nothing changed, so the screen closes without a prompt.
            finish();
        }
        else
        {
            //若不相等，应有alertdialog提示，点击寻问是否要保存已经改动
            final CustomAlertDialog alert = new CustomAlertDialog(this, this);
            // Edits differ from what is stored, so the user chooses between saving and discarding
            // them.
            alert.setMessage(SDKStrings.getInstance().get_anyoffice_setting_quit());
            // "No" closes the screen and leaves loginParam untouched, dropping the edits.
            alert.setNegativeButton(SDKStrings.getInstance().get_anyoffice_common_no(), new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    alert.dismiss();
                    finish();
                }
            });
            // "Yes" runs onSave. That can still show a validation alert and keep the screen open
            // instead of closing it.
            alert.setPositiveButton(SDKStrings.getInstance().get_anyoffice_common_yes(), new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    alert.dismiss();
                    
                    // 保存
                    onSave();
                }
            });
            alert.show();
        }
    }
    
    /**
     * Builds the whole screen in code. The BELOW rules stack the top bar, then a 1px divider, then
     * the body that fills the rest; the fixed ids make these rules and initView's lookups work.
     */
    public View createView(Context context)
    {
        RelativeLayout view = new RelativeLayout(context);
        view.setId(id_anyoffice_relative);
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        view.addView(createViewTopbar(context));
        
        //标题和框架之间的那一条，1px
        View mTitlelines = new View(context);
        mTitlelines.setId(id_anyoffice_titlelines);
        // The divider height is one raw pixel, not converted from dp, so it stays a single pixel
        // on every screen density.
        RelativeLayout.LayoutParams relativelayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        relativelayoutparams.addRule(RelativeLayout.BELOW, id_anyoffice_toptoolbar);
        mTitlelines.setLayoutParams(relativelayoutparams);
        mTitlelines.setBackgroundColor(Color.parseColor("#cccccc"));
        view.addView(mTitlelines);
        
        view.addView(createViewBody(context));
        return view;
        
    }
    
    /**
     * The top bar is a FrameLayout whose height comes from a dimension converted with dip2px. The
     * back area sits at the left at full height, the title is centred, and Save is vertically
     * centred at the right edge.
     */
    private FrameLayout createViewTopbar(Context context)
    {
        FrameLayout viewTopbar = new FrameLayout(context);
        viewTopbar.setId(id_anyoffice_toptoolbar);
        viewTopbar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, SDKDimens.getInstance(context)
            .get_anyoffice_login_setting_toptoolbar_height_size())));
        viewTopbar.setBackgroundColor(Color.parseColor("#F7F7F7"));
        
        //返回按钮
        LinearLayout tt_back = new LinearLayout(context);
        tt_back.setId(id_anyoffice_toptoolbar_back);
        tt_back.setLayoutParams(new FrameLayout.LayoutParams(Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_head_icon_area_width()),
            LayoutParams.MATCH_PARENT));
        tt_back.setClickable(true);
        tt_back.setGravity(Gravity.CENTER);
        tt_back.setBackgroundColor(Color.TRANSPARENT);
        
        ImageView tt_back_icon = new ImageView(context);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 12dp above and below the back icon inside the bar height.
        llparams.topMargin = Utils.dip2px(context, 12);
        llparams.bottomMargin = Utils.dip2px(context, 12);
        tt_back_icon.setLayoutParams(llparams);
        Utils.setImageViewPhoto(activity, tt_back_icon, "anyoffice_back_off.png");
        tt_back.addView(tt_back_icon);
        viewTopbar.addView(tt_back);
        
        //标题
        TextView tt_title = new TextView(context);
        FrameLayout.LayoutParams frameparamstt = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tt_title.setLayoutParams(frameparamstt);
        tt_title.setTextColor(Color.parseColor("#333333"));
        tt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, SDKDimens.getInstance(context).get_anyoffice_login_button_textsize());
        tt_title.setText(SDKStrings.getInstance().get_anyoffice_login_setting_system_set());
        viewTopbar.addView(tt_title);
        
        //保存
        TextView tt_save = new TextView(context);
        tt_save.setId(id_anyoffice_toptoolbar_save);
        FrameLayout.LayoutParams frameparamstprightText = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER | Gravity.RIGHT);
        frameparamstprightText.rightMargin = Utils.dip2px(context, 10);
        tt_save.setLayoutParams(frameparamstprightText);
        tt_save.setTextColor(Color.parseColor("#157efb"));
        tt_save.setTextSize(TypedValue.COMPLEX_UNIT_SP, SDKDimens.getInstance(context).get_anyoffice_login_button_textsize());
        tt_save.setText(SDKStrings.getInstance().get_anyoffice_login_setting_system_save());
        // initView later sets another listener of the same class on this view, replacing this one.
        // Either way a click calls onSave.
        tt_save.setOnClickListener(new TopToolBarSaveOnClickListener());
        viewTopbar.addView(tt_save);
        
        return viewTopbar;
    }
    
    /**
     * The body has uniform padding and is anchored under the divider. It holds the label, the two
     * address bars, any custom rows, and a version line pinned to the bottom.
     */
    private RelativeLayout createViewBody(Context context)
    {
        RelativeLayout view = new RelativeLayout(context);
        view.setBackgroundColor(Color.parseColor("#eeeeee"));
        int padding = Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_setting_body_padding_size());
        view.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams relativeparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relativeparams.addRule(RelativeLayout.BELOW, id_anyoffice_titlelines);
        view.setLayoutParams(relativeparams);
        
        //设置地址
        TextView mSetAddress = new TextView(context);
        mSetAddress.setId(id_anyoffice_setting_addr);
        RelativeLayout.LayoutParams mSetAddressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSetAddressParams.leftMargin = Utils.dip2px(context, 10);
        mSetAddress.setLayoutParams(mSetAddressParams);
        mSetAddress.setTextColor(Color.parseColor("#4c566c"));
        mSetAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, SDKDimens.getInstance(context).get_anyoffice_login_body_textsize());
        mSetAddress.setText(SDKStrings.getInstance().get_anyoffice_login_setting_addr());
        view.addView(mSetAddress);
        
        //外网地址选项
        FrameLayout inter_net = createViewInternetaddr(context);
        // The internet bar anchors itself below the label, and the intranet bar anchors itself
        // below the internet bar.
        view.addView(inter_net);
        //内网地址选项
        FrameLayout intra_net = createViewIntarnetaddr(context);
        view.addView(intra_net);
        //custom 设置加在内网地址和版本之间，HashMap<title, class name>
        HashMap<String, String> hmap = LoginAgent.getInstance().getCustomSettingView();
        
        // The map goes from row title to activity class name. A null map adds no rows. HashMap
        // iteration order is not insertion order, so the rows may appear in any order.
        if (hmap != null)
        {
            int anchorId = id_anyoffice_intarnetaddr;
            // Row ids count up from the divider id plus one. With two entries, the ids are 10018
            // and 10019, and row 10019 is placed below row 10018.
            int rowId = id_anyoffice_titlelines + 1;
            for (Map.Entry<String, String> entry : hmap.entrySet())
            {
                String classnamelocal = entry.getValue();
                // The first custom row is anchored BELOW the intranet bar, each later row BELOW the previous row.
                FrameLayout diagnosebar = createViewdiagnose(context, entry.getKey(), classnamelocal);
                // The id has to be set before the row becomes the anchor for the next one.
                diagnosebar.setId(rowId);
                ((RelativeLayout.LayoutParams)diagnosebar.getLayoutParams()).addRule(RelativeLayout.BELOW, anchorId);
                anchorId = rowId;
                rowId++;
                view.addView(diagnosebar);
            }
        }
        
        //版本信息
        if (null != LoginAgent.getInstance().getDisplayVersion() && !LoginAgent.getInstance().getDisplayVersion().isEmpty())
        {
            // The version line is shown only for a non-null, non-empty display version. It is
            // pinned to the bottom centre, 10dp above the edge.
            TextView mAppVersion = new TextView(context);
            mAppVersion.setId(id_anyoffice_versioname);
            RelativeLayout.LayoutParams versionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            versionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            versionParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            versionParams.bottomMargin = Utils.dip2px(context, 10);
            mAppVersion.setLayoutParams(versionParams);
            mAppVersion.setText(LoginAgent.getInstance().getDisplayVersion());
            mAppVersion.setTextColor(Color.parseColor("#A2A2A2"));
            mAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, SDKDimens.getInstance(context).get_anyoffice_login_version_textsize());
            view.addView(mAppVersion);
        }
        return view;
        
    }
    
    //创建 用户界面 外网条 
    private FrameLayout createViewInternetaddr(Context context)
    {
        // The internet bar is a white FrameLayout holding a label, an input, a clear icon and 1px
        // border lines. It sits below the label with the bar spacing as its top margin.
        FrameLayout viewInternetaddr = new FrameLayout(context);
        viewInternetaddr.setId(id_anyoffice_internetaddr);
        RelativeLayout.LayoutParams accoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_setting_inputbox_height_size()));
        accoutParams.addRule(RelativeLayout.BELOW, id_anyoffice_setting_addr);
        accoutParams.topMargin = Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_setting_body_sapcebetweenbar_size());
        viewInternetaddr.setLayoutParams(accoutParams);
        // Made focusable so the root touch handler can move focus here, away from the text fields.
        viewInternetaddr.setFocusable(true);
        viewInternetaddr.setFocusableInTouchMode(true);
        
        viewInternetaddr.setBackgroundColor(Color.parseColor("#ffffff"));
        
        TextView internetaddrText = new TextView(context);
        internetaddrText.setId(id_anyoffice_setting_internetaddr);
        FrameLayout.LayoutParams frameInternetaddrText = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_VERTICAL);
        frameInternetaddrText.leftMargin = Utils.dip2px(context, 10);
        internetaddrText.setLayoutParams(frameInternetaddrText);
        internetaddrText.setTextColor(Color.parseColor("#000000"));
        internetaddrText.setTextSize(TypedValue.COMPLEX_UNIT_SP, SDKDimens.getInstance(context).get_anyoffice_login_body_textsize());
        internetaddrText.setText(SDKStrings.getInstance().get_anyoffice_login_setting_internetaddr());
        internetaddrText.setTypeface(Typeface.create("Hiragino Sans GB", Typeface.NORMAL));
        viewInternetaddr.addView(internetaddrText);
        
        EditText input_internetaddr = new SafeEditText(context);
        input_internetaddr.setId(id_anyoffice_internetaddr_input);
        FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER_VERTICAL);
        // The 75dp left margin keeps the input to the right of the label that shares this frame.
        // The 35dp right padding keeps typed text from running under the clear icon.
        inputParams.leftMargin = Utils.dip2px(context, 75);
        inputParams.rightMargin = Utils.dip2px(context, 2);
        inputParams.bottomMargin = Utils.dip2px(context, 2);
        inputParams.topMargin = Utils.dip2px(context, 2);
        input_internetaddr.setPadding(0, 0, Utils.dip2px(context, 35), 0);
        input_internetaddr.setLayoutParams(inputParams);
        input_internetaddr.setBackgroundColor(Color.parseColor("#ffffff"));
        input_internetaddr.setSingleLine(true);
        input_internetaddr.setTextColor(Color.parseColor("#000000"));
        input_internetaddr.setTextSize(TypedValue.COMPLEX_UNIT_SP, SDKDimens.getInstance(context).get_anyoffice_login_body_textsize());
        input_internetaddr.setHint(SDKStrings.getInstance().get_anyoffice_login_setting_internetaddr_holder());
        // "Next" on this field and "Done" on the intranet field.
        input_internetaddr.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        
        viewInternetaddr.addView(input_internetaddr);
        
        ImageView img_internetaddr = new ImageView(context);
        img_internetaddr.setId(id_anyoffice_clear_internetaddr_input);
        FrameLayout.LayoutParams accountclearparams = new FrameLayout.LayoutParams(
            Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_width_size()),
            Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_height_size()), Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        accountclearparams.rightMargin = Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_margin_right_size());
        Utils.setImageViewPhoto(activity, img_internetaddr, "anyoffice_clear_input.png");
        
        img_internetaddr.setLayoutParams(accountclearparams);
        // The clear icon starts hidden. internetAddressTextWatcher shows it once the field has
        // text.
        img_internetaddr.setVisibility(View.GONE);
        viewInternetaddr.addView(img_internetaddr);
        
        // This line has no gravity, so it sits along the top edge. The two lines after it run down
        // the left and right edges.
        View accountBottomLine = new View(context);
        FrameLayout.LayoutParams accountLineBottomParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        accountBottomLine.setBackgroundColor(Color.parseColor("#cccccc"));
        accountBottomLine.setLayoutParams(accountLineBottomParams);
        viewInternetaddr.addView(accountBottomLine);
        
        View accountLeftLine = new View(context);
        FrameLayout.LayoutParams accountLineLeftParams = new FrameLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
        accountLeftLine.setBackgroundColor(Color.parseColor("#cccccc"));
        accountLeftLine.setLayoutParams(accountLineLeftParams);
        viewInternetaddr.addView(accountLeftLine);
        
        View accountRightLine = new View(context);
        FrameLayout.LayoutParams accountLineRightParams = new FrameLayout.LayoutParams(1, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        accountRightLine.setBackgroundColor(Color.parseColor("#cccccc"));
        accountRightLine.setLayoutParams(accountLineRightParams);
        viewInternetaddr.addView(accountRightLine);
        
        return viewInternetaddr;
        
    }
    
    //用户界面  内网地址栏
    private FrameLayout createViewIntarnetaddr(Context context)
    {
        // The intranet bar is anchored directly below the internet bar with no top margin, so the
        // two bars touch. Its own top line draws the border between them.
        FrameLayout viewIntarnetaddr = new FrameLayout(context);
        viewIntarnetaddr.setId(id_anyoffice_intarnetaddr);
        RelativeLayout.LayoutParams accoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_setting_inputbox_height_size()));
        accoutParams.addRule(RelativeLayout.BELOW, id_anyoffice_internetaddr);
        viewIntarnetaddr.setLayoutParams(accoutParams);
        viewIntarnetaddr.setBackgroundColor(Color.parseColor("#ffffff"));
        
        TextView intranetaddrText = new TextView(context);
        intranetaddrText.setId(id_anyoffice_setting_intarnetaddr);
        FrameLayout.LayoutParams frameIntranetaddrText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        frameIntranetaddrText.leftMargin = Utils.dip2px(context, 10);
        intranetaddrText.setLayoutParams(frameIntranetaddrText);
        intranetaddrText.setText(SDKStrings.getInstance().get_anyoffice_login_setting_intranetaddr());
        intranetaddrText.setTypeface(Typeface.create("Hiragino Sans GB", Typeface.NORMAL));
        intranetaddrText.setTextColor(Color.parseColor("#000000"));
        intranetaddrText.setTextSize(TypedValue.COMPLEX_UNIT_SP, SDKDimens.getInstance(context).get_anyoffice_login_body_textsize());
        viewIntarnetaddr.addView(intranetaddrText);
        
        EditText input_intranetaddr = new SafeEditText(context);
        input_intranetaddr.setId(id_anyoffice_intranetaddr_input);
        FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER_VERTICAL);
        inputParams.leftMargin = Utils.dip2px(context, 75);
        inputParams.rightMargin = Utils.dip2px(context, 2);
        inputParams.bottomMargin = Utils.dip2px(context, 2);
        inputParams.topMargin = Utils.dip2px(context, 2);
        input_intranetaddr.setPadding(0, 0, Utils.dip2px(context, 35), 0);
        input_intranetaddr.setLayoutParams(inputParams);
        input_intranetaddr.setBackgroundColor(Color.parseColor("#ffffff"));
        input_intranetaddr.setSingleLine(true);
        input_intranetaddr.setTextColor(Color.parseColor("#000000"));
        input_intranetaddr.setTextSize(TypedValue.COMPLEX_UNIT_SP, SDKDimens.getInstance(context).get_anyoffice_login_body_textsize());
        input_intranetaddr.setHint(SDKStrings.getInstance().get_anyoffice_login_setting_intranetaddr_holder());
        // "Done" closes the keyboard action on the last field.
        input_intranetaddr.setImeOptions(EditorInfo.IME_ACTION_DONE);
        viewIntarnetaddr.addView(input_intranetaddr);
        
        ImageView img_intranetaddr = new ImageView(context);
        img_intranetaddr.setId(id_anyoffice_clear_intranetaddr_input);
        FrameLayout.LayoutParams accountclearparams = new FrameLayout.LayoutParams(
            Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_width_size()),
            Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_height_size()), Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        accountclearparams.rightMargin = Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_clear_input_margin_right_size());
        img_intranetaddr.setLayoutParams(accountclearparams);
        // Hidden until intranetAddressTextWatcher sees text.
        img_intranetaddr.setVisibility(View.GONE);
        Utils.setImageViewPhoto(activity, img_intranetaddr, "anyoffice_clear_input.png");
        
        viewIntarnetaddr.addView(img_intranetaddr);
        
        View accountTopLine = new View(context);
        FrameLayout.LayoutParams accountLineTopParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        accountTopLine.setBackgroundColor(Color.parseColor("#cccccc"));
        accountTopLine.setLayoutParams(accountLineTopParams);
        viewIntarnetaddr.addView(accountTopLine);
        
        View accountLeftLine = new View(context);
        FrameLayout.LayoutParams accountLineLeftParams = new FrameLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
        accountLeftLine.setBackgroundColor(Color.parseColor("#cccccc"));
        accountLeftLine.setLayoutParams(accountLineLeftParams);
        viewIntarnetaddr.addView(accountLeftLine);
        
        View accountRightLine = new View(context);
        FrameLayout.LayoutParams accountLineRightParams = new FrameLayout.LayoutParams(1, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        accountRightLine.setBackgroundColor(Color.parseColor("#cccccc"));
        accountRightLine.setLayoutParams(accountLineRightParams);
        viewIntarnetaddr.addView(accountRightLine);
        
        View accountBottomLine = new View(context);
        FrameLayout.LayoutParams accountLineBottomParams = new FrameLayout.LayoutParams(1, LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        accountBottomLine.setBackgroundColor(Color.parseColor("#cccccc"));
        accountBottomLine.setLayoutParams(accountLineBottomParams);
        viewIntarnetaddr.addView(accountBottomLine);
        
        return viewIntarnetaddr;
    }
    
    //custom 设置  创建白色框条目，点击后启动对应的 class
    private FrameLayout createViewdiagnose(Context context, final String title_local, final String classname)
    {
        // Builds one white row that shows a title and an arrow and opens the activity named by
        // classname when clicked. Its initial BELOW rule is overridden for later rows in
        // createViewBody.
        final FrameLayout diagnose_Layout = new FrameLayout(context);//布局设置白色框  作用对整个框起作用父布局
        Log.d(LOGTAG, "create customer settings, title :" + title_local + ", class name :" + classname);
        
        RelativeLayout.LayoutParams diagnose_LayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_setting_diagnosebar_height_size()));
        //上下框之间的间距
        diagnose_LayoutParams.topMargin = Utils.dip2px(context, SDKDimens.getInstance(context).get_anyoffice_login_setting_body_sapcebetweenbar_size());
        // The row starts anchored under the intranet bar. createViewBody re-anchors each later
        // row under the previous one.
        diagnose_LayoutParams.addRule(RelativeLayout.BELOW, id_anyoffice_intarnetaddr);
        diagnose_Layout.setLayoutParams(diagnose_LayoutParams);
        diagnose_Layout.setBackgroundColor(Color.parseColor("#ffffff"));
        
        //Title标题锁定父布局diagnose_Layout的左边
        TextView diagnose_Left = new TextView(context);
        FrameLayout.LayoutParams Diagnose_LeftParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        Diagnose_LeftParams.leftMargin = Utils.dip2px(context, 10);
        diagnose_Left.setLayoutParams(Diagnose_LeftParams);
        diagnose_Left.setText(title_local);
        diagnose_Left.setTypeface(Typeface.create("Hiragino Sans GB", Typeface.NORMAL));
        diagnose_Left.setTextColor(Color.parseColor("#000000"));
        diagnose_Left.setTextSize(TypedValue.COMPLEX_UNIT_SP, SDKDimens.getInstance(context).get_anyoffice_login_body_textsize());
        diagnose_Layout.addView(diagnose_Left);
        
        //右侧有个箭头  相当于EditText中的ClearInput ‘x’ 
        final ImageView diagnose_Right = new ImageView(context);
        // 20dp arrow with 8dp margins on every side, centred vertically at the right.
        FrameLayout.LayoutParams Diagnose_RightParams = new FrameLayout.LayoutParams(Utils.dip2px(context, 20), Utils.dip2px(context, 20),
            Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        Diagnose_RightParams.bottomMargin = Utils.dip2px(context, 8);
        Diagnose_RightParams.topMargin = Utils.dip2px(context, 8);
        Diagnose_RightParams.rightMargin = Utils.dip2px(context, 8);
        Diagnose_RightParams.leftMargin = Utils.dip2px(context, 8);
        diagnose_Right.setLayoutParams(Diagnose_RightParams);
        Utils.setImageViewPhoto(activity, diagnose_Right, "anyoffice_nav_right.png");
        diagnose_Layout.addView(diagnose_Right);
        
        //设置白色框的上灰色线条
        View TopLine = new View(context);
        FrameLayout.LayoutParams TopLineParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        TopLine.setBackgroundColor(Color.parseColor("#cccccc"));
        TopLine.setLayoutParams(TopLineParams);
        diagnose_Layout.addView(TopLine);
        
        //设置白色框的左灰色线条
        View LeftLine = new View(context);
        FrameLayout.LayoutParams LeftLineParams = new FrameLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
        LeftLine.setBackgroundColor(Color.parseColor("#cccccc"));
        LeftLine.setLayoutParams(LeftLineParams);
        diagnose_Layout.addView(LeftLine);
        
        //设置白色框的右灰色线条
        View RightLine = new View(context);
        FrameLayout.LayoutParams RightLineParams = new FrameLayout.LayoutParams(1, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        RightLine.setBackgroundColor(Color.parseColor("#cccccc"));
        RightLine.setLayoutParams(RightLineParams);
        diagnose_Layout.addView(RightLine);
        
        //设置白色框的下灰色线条
        View BottomLine = new View(context);
        FrameLayout.LayoutParams BottomLineParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
        BottomLine.setBackgroundColor(Color.parseColor("#cccccc"));
        BottomLine.setLayoutParams(BottomLineParams);
        diagnose_Layout.addView(BottomLine);
        
        // Press feedback swaps the row background by resource name on down and up. Returning false
        // lets the click listener run.
        diagnose_Layout.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                Log.i(LOGTAG, "diagnosebar onTouch");
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        Utils.setViewBackground(activity, diagnose_Layout, "anyoffice_login_settings_complete_border_down");
                        break;
                    case MotionEvent.ACTION_UP:
                        Utils.setViewBackground(activity, diagnose_Layout, "anyoffice_login_settings_complete_border");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        
        diagnose_Layout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Opens the named class in this app's package. If no such activity is declared,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent();
                intent.setClassName(LoginConfigActivity.this, classname);
                startActivity(intent);
            }
        });
        
        // Touching the arrow gives the row the same press feedback. The arrow has no click
        // listener of its own and returns false, so the touch is not consumed here.
        diagnose_Right.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        Utils.setViewBackground(activity, diagnose_Layout, "anyoffice_login_settings_complete_border_down");
                        break;
                    case MotionEvent.ACTION_UP:
                        Utils.setViewBackground(activity, diagnose_Layout, "anyoffice_login_settings_complete_border");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        
        return diagnose_Layout;
    }
    
    /**
     * Keeps no state, so one instance can serve both address fields.
     */
    private static class ConfigOnFocusChangeListener implements View.OnFocusChangeListener
    {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            EditText editText = (EditText)v;
            
            // Checks isFocused on the view rather than the hasFocus argument. Leaving a field puts
            // the caret at the start so the beginning of a long address stays visible; entering
            // moves it to the end, ready for appending.
            if (!editText.isFocused())
            {
                editText.setSelection(0);
            }
            else
            {
                editText.setSelection(editText.getText().length());
            }
        }
    }
    
    View.OnFocusChangeListener onFocusChangeListener = new ConfigOnFocusChangeListener();
    
    TextWatcher internetAddressTextWatcher = new TextWatcher()
    {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            // Runs on typing and on every setText, including the prefill in initData and the clear
            // button, so the icon always matches the field's content.
            if (s.toString().length() > 0)
            {
                clearInternetAddr.setVisibility(View.VISIBLE);
            }
            else
            {
                clearInternetAddr.setVisibility(View.GONE);
            }
        }
    };
    
    TextWatcher intranetAddressTextWatcher = new TextWatcher()
    {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            // The same rule for the intranet field: any text shows the clear icon and an empty
            // field hides it.
            if (s.toString().length() > 0)
            {
                clearIntranetAddr.setVisibility(View.VISIBLE);
            }
            else
            {
                clearIntranetAddr.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * Parses "host" or "host:port" into an unresolved socket address. onSave and onBack both use
     * it, and it returns null on empty or unparsable input.
     */
    public static InetSocketAddress string2inetaddress(String address)
    {
        // Callers treat null as "no address". onSave stores it, and onBack replaces it with a
        // placeholder.
        if (null == address || address.isEmpty())
        {
            return null;
        }
        
        Log.d(LOGTAG, "string to address uri: " + address);
        
        int port = 0;
        
        // Only the first colon splits host from port. "gw: 8443" yields port text " 8443", which
        // is trimmed to 8443. "gw:" yields an empty port text, which fails to parse and returns
        // null. Text with no colon keeps port 0.
        int porPosition = address.indexOf(":");
        if (-1 != porPosition)
        {
            int porIndex = porPosition + 1;
            try
            {
                String s1 = address.substring(porIndex, address.length());
                //去掉头尾空格
                s1 = s1.replaceAll("(^\\s*)|(\\s*$)", "");
                
                port = Integer.parseInt(s1);
            }
            catch (NumberFormatException e)
            {
                Log.e(LOGTAG, "failed to parse port with NumberFormatException ");
                return null;
            }
            
            catch (IndexOutOfBoundsException e)
            {
                Log.e(LOGTAG, "failed to parse port with IndexOutOfBoundsException ");
                return null;
            }
            
            // The host is everything before the first colon. Unlike checkAddress, inner spaces are
            // not removed here.
            address = address.substring(0, porPosition);
        }
        
        String replace_Dot = address.replace("\\./g", "");
        
        InetSocketAddress inetaddress = null;
        
        try
        {
            // createUnresolved does no DNS lookup. It throws IllegalArgumentException for a port
            // outside 0..65535, so "gw:70000" parses but returns null here.
            inetaddress = InetSocketAddress.createUnresolved(replace_Dot, port);
            Log.e(LOGTAG, "mail address is " + inetaddress.getHostString() + " " + inetaddress.getPort());
        }
        catch (IllegalArgumentException e)
        {
            Log.e(LOGTAG, "failed to convert host settings, with error " + e.toString());
            return null;
        }
        
        return inetaddress;
    }
    
    /**
     * Any notification from the SDK observable, whatever its argument, closes this screen.
     */
    @Override
    public void update(Observable arg0, Object arg1)
    {
        finish();
    }
    
    private class TopToolBarBackOnClickListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            // May prompt before closing if the fields differ from the stored addresses.
            onBack();
        }
        
    }
    
    private class TopToolBarSaveOnClickListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            onSave();
        }
        
    }
    
    /**
     * Static nested listener that only dismisses the dialog it was given. It tolerates a null
     * dialog.
     */
    private static class DismissClickListener implements View.OnClickListener
    {
        CustomAlertDialog dialog = null;
        
        public DismissClickListener(CustomAlertDialog dialog)
        {
            this.dialog = dialog;
        }
        
        public void onClick(View v)
        {
            if (null != dialog)
            {
                dialog.dismiss();
            }
        }
    }
    
    private class ClearInternetAddrOnClickListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            // Emptying the text also makes the watcher hide the icon. The explicit hide below
            // repeats that.
            internetAddress.setText("");
            clearInternetAddr.setVisibility(View.GONE);
        }
    }
    
    private class ClearIntranetAddrOnClickListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            // Same clearing for the intranet field. The watcher and this line both hide the icon.
            intranetAddress.setText("");
            clearIntranetAddr.setVisibility(View.GONE);
        }
    }
    
}
