/*
 * Extends the platform WebView so that page loads pass through VPN routing, policy checks,
 * tracking and optional single sign-on before they reach the base class. Construction runs init,
 * which points the cache, cookie, app-cache and local-storage locations at app-private folders,
 * schedules their deletion, and installs wrapping WebViewClient and WebChromeClient objects. Later
 * setWebViewClient and setWebChromeClient calls wrap the caller's client the same way, so the
 * added hooks stay in front. In loadUrl, non-http URLs go straight to the base class. Http URLs
 * are reported to the tracker, checked against the webapp policy, optionally tagged with an appsrc
 * parameter, resolved in the background when the host has no dot, and possibly held back behind an
 * SSO callback. Static fields such as the SSO callback, the app name and the cache flags are
 * shared by all instances, and misSsoWorking and misPageOnLoading coordinate the periodic SSO
 * timer with page loads.
 */
package com.huawei.anyoffice.sdk.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.AppNotAuthenticatedException;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.network.NetStatusUtils;
import com.huawei.anyoffice.sdk.socket.SvnSocket;
import com.huawei.anyoffice.sdk.tracker.Event;
import com.huawei.anyoffice.sdk.tracker.Tracker;
import com.huawei.anyoffice.sdk.web.WebApp;
import com.huawei.anyoffice.sdk.web.WebViewBridge;
import com.huawei.shield.ProxyConstruct;
import com.huawei.shield.WedgeClass;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * webview capable of Huawei VPN service
 */
@SuppressLint("NewApi")
@ProxyConstruct(isView = true,value = "Landroid/webkit/WebView;")
@WedgeClass("Landroid/webkit/WebView;")
public class SDKWebview extends WebView {
    
    private  static final String TAG = "SDKWebview";
    
    /**
     * URL prefix that shouldInterceptRequest serves from the app's assets: the rest of the URL
     * after it is the asset path, so the prefix followed by img/a.png reads the asset img/a.png.
     */
    private static final String ASSET_PREFIX="anyofficesdk://";
    
    /**
     * Used to find storage folders and assets and to start activities; onReceivedHttpAuthRequest
     * also checks whether it is a WebAppActivity.
     */
    protected Context mContext;
    
    /**
     * These four locations are chosen in init according to the API level and are read later by the
     * clear* methods that delete them in the background.
     */
    private File mCachePath=null;
    private File mCookiePath=null;
    private String mAppCachePath=null;
    private String mLocalStoragePath=null;
    
    /**
     * Set after the first user-agent change so that later loads do not append the suffix a second
     * time.
     */
    private boolean mUaRested=false;
    /**
     * Set by destroy and checked just before a load deferred by the SSO callback runs, so a view
     * being torn down does not start a new page.
     */
    private boolean mwillDestory = false;
    /**
     * Static, so it applies to every instance; while it is false, clearDiskCache deletes the HTTP
     * cache folder at construction and after each finished page.
     */
    private static boolean mUseCache=false;
    
    /**
     * Static flags set by shouldClearAppCache and shouldClearLocalStorage; while one is true, each
     * http loadUrl that passes the policy check deletes the matching folder.
     */
    private static boolean clearAppCache=false;
    private static boolean clearLocalStorage=false;
    
    /**
     * Last non-null title received by the chrome client, returned by getShareTitle.
     */
    private String sharetitle = null;
    
    /**
     * Last URL passed to loadUrl or seen in shouldOverrideUrlLoading; getShareUrl may rewrite it
     * in place.
     */
    private String shareurl = null;
    

    
    /**
     * URL of the last http load, including any appsrc parameter, reported in the tracker's open
     * and close events.
     */
    private String webappUrl = null;
    /**
     * startTime is set by each http loadUrl and used for the page-finish timing log; endTime is
     * reset to 0 in loadUrl and set when an error is tracked.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Set true in onPageStarted and back to false once a non-null title arrives; receivedErr is
     * set when an error or ACL denial is sent to the tracker.
     */
    private boolean pageLoadFailed = true;
    private boolean receivedErr = false;
    
    /**
     * Shared by all instances: replacing it affects every view and any running timer task.
     */
    private static ISDKWebViewSSO mSsoInterface = null;
    /**
     * True while the timer task runs the SSO callback; navigations and loads that arrive meanwhile
     * are retried after 100 ms.
     */
    private  static boolean misSsoWorking = false;
    /**
     * True from the start of a load until onPageFinished; the timer task waits while it is set.
     */
    private  static boolean misPageOnLoading = false;
    
    /**
     * Created in init, so it is bound to the constructing thread's Looper; the background DNS and
     * SSO work post their final loads through it.
     */
    private Handler mHandler = null;
    /**
     * URL of the page last started, reported when the user applies for access after an ACL denial.
     */
    private String mDeniedUrl = null;
    
    /**
     * Headers of the latest http loadUrl; the deferred DNS runnables read this field when they run
     * rather than capturing it.
     */
    private Map<String, String> mAdditionalHttpHeaders = null;
    /**
     * URL the DNS step works on; reNewUrl rewrites it and the deferred runnables load it, so
     * overlapping loads share one value.
     */
    private String mLoadingurl = null;
   
    /**
     * URLs refused by the ACL in shouldInterceptRequest; onReceivedError skips tracking and reload
     * for them. Entries are never removed.
     */
    private List<String> denyUrlList = new ArrayList<String>();
    
    /**
     * Static app name used for the appsrc parameter and user-agent suffix; appnameflag records
     * whether setAppName accepted a name.
     */
    private static String appname=null;
    private static boolean appnameflag = false;
    
    /**
     * Created lazily by reNewUrl and maps each resolved address back to the host name it replaced;
     * getShareUrl uses it.
     */
    private Map<String, String> mHostMap = null;
    
    /**
     * All three constructors call init after the base constructor, so every instance gets the same
     * settings and wrapping clients however it is created.
     */
    public SDKWebview(Context context) {
        super(context);
        init(context);
    }
    
    public SDKWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public SDKWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Asks the VPN proxy whether the URL's host is routed through it; returns false when no host
     * can be taken from the URL. The result decides the appsrc tag, the DNS step, media hooks and
     * ACL filtering.
     */
    protected boolean shouldUseL4vpn(String url){
        String host = Utils.getHostFromUrlWithoutPort(url);
        if (host == null)
            return false;
        return SvnWebViewProxy.getInstance().isVpnAccess(host);
    }
    
    /**
     * initialize a VPN-capable webview
     */
    private void init(Context context){
        mContext=context;

        // Turns on DOM storage, databases and the app cache with a cap of 5*1024*1024 = 5242880
        // bytes, and turns off password saving.
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAppCacheMaxSize(5*1024*1024);
        getSettings().setAllowFileAccess(true);
        getSettings().setSavePassword(false);
        
        // From API 19 the paths point below the app-private folder that getDir("webview") returns;
        // only the app-cache path is passed to settings, and the subfolders are not created here.
        if (19 <= Build.VERSION.SDK_INT)
        {
            mCachePath = new File(mContext.getDir("webview", Context.MODE_PRIVATE).getPath() + "/Cache/");
            mCookiePath = new File(mContext.getDir("webview", Context.MODE_PRIVATE).getPath() + "/Cookies");
            mAppCachePath = mContext.getDir("webview", Context.MODE_PRIVATE).getPath() + "/Application Cache";
            mLocalStoragePath = mContext.getDir("webview", Context.MODE_PRIVATE).getPath() + "/Local Storage";
            getSettings().setAppCachePath(mAppCachePath);
        }
        else
        {
            // Below API 19 the app-cache and local-storage folders sit in the cache dir and are
            // created if missing; a failed mkdir is only logged and init goes on.
            mCachePath = new File(mContext.getCacheDir().getPath() + "/webviewCacheChromium");
            mCookiePath = mContext.getDatabasePath("webviewCookiesChromium.db");
            mAppCachePath = mContext.getCacheDir().getPath() + "/appCache";
            File dir = new File(mAppCachePath);
            if(!dir.exists())
            {
                if(!dir.mkdir())
                {
                    Log.e(TAG, "Make dir failed");
                }
            }
            getSettings().setAppCachePath(mAppCachePath);

            mLocalStoragePath = mContext.getCacheDir().getPath() + "/localStorage";
            File localDir = new File(mLocalStoragePath);
            if(!localDir.exists())
            {
                if(!localDir.mkdir())
                {
                    Log.e(TAG, "local Make dir failed");
                }
            }
            getSettings().setDatabasePath(mLocalStoragePath);
        }
        // Deletion runs on an AsyncTask, so it may still be running after the constructor returns;
        // it is skipped if setUseCache(true) was called first.
        clearDiskCache();

        // when use vpn-in-app, no need to redirect webview.
        if (!(SDKContext.getInstance().getOption().isUseAppVPN()) && (true != SDKContext.getInstance().getHookEnable()))
        {
            // The view is registered with the proxy only when neither in-app VPN nor hooking is
            // enabled, since in those modes traffic is routed elsewhere.
            Log.i(TAG, "is not use L3VPN");
            SvnWebViewProxy.getInstance().setWebViewUseSVN(this);
        }
        // Goes through the overridden setOnLongClickListener, which swaps in a consuming listener
        // when the data-isolation policy is on.
        setOnLongClickListener(new FalseOnLongClickListener());

        // remove JS interfaces exposed by the platform
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        // Wrappers without a delegate are installed at once, so the VPN, ACL, media and tracking
        // hooks apply even if the app never sets its own clients.
        initWebViewClient();
        initsetWebChromeClient();
        mHandler = new Handler();
    }
    
    /**
     * Deletes only the first argument, recursively, off the UI thread; every clear* method passes
     * exactly one file.
     */
    private class DeleteFileTask extends AsyncTask<File,Void,Void>{
        
        @Override
        protected Void doInBackground(File... params) {
            recursionDeleteFile(params[0]);
            return null;
        }
    }
    
    /**
     * set the callback handler for SSO
     * The callback is called periodically, and also before a page is
     * loaded when it asks for the url.
     * @param ssocallback instance of callback handler
     * @param timer period in minutes to refresh SSO.
     */
    public static void setSSOCallback(final ISDKWebViewSSO ssocallback,long timer){
        // Replaces the shared callback for all views; each call also creates a new Timer, and
        // earlier timers keep running.
        mSsoInterface = ssocallback;
        // The task polls every 100 ms while a page is loading, then sets misSsoWorking around the
        // callback so that loads started meanwhile are postponed instead of racing the SSO
        // refresh.
        TimerTask task = new TimerTask() {
            
            @Override
            public void run() {
                Log.d(TAG, "TimerTask start");
                while (misPageOnLoading)
                {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "TimerTask sleep " + e.getMessage());
                    }
                }
                SDKWebview.misSsoWorking = true;
                mSsoInterface.ssoCallback(null);
                SDKWebview.misSsoWorking = false;
                Log.d(TAG, "TimerTask end");
            }
        };
        Timer t = new Timer();
        // Delay and period are both the given minutes in milliseconds, for example 5 gives
        // 5*60*1000 = 300000 ms, so the first run comes one full period after the call. A value of
        // 0 or less gives a non-positive period, which Timer.schedule rejects with
        // IllegalArgumentException.
        t.schedule(task,timer*60*1000, timer*60*1000);
    }
    
    /**
     * Sends one tracker event labelled MainRes with the given pairs; both callers check that the
     * tracker is enabled first.
     */
    private void writeLog(Map<String, String> ops) {
        
        Tracker.getTracker().send(new Event.Builder()
                .setAction("webapp")
                .setCategory("sdk")
                .setLabel("MainRes")
                .addOperation(ops)
                .build());
    }
    
    /**
     * set the callback handler for SSO
     * The callback is called before a page is loaded when it asks for
     * the url.
     * @param ssocallback instance of callback handler(maybe null)
     */
    public static void setSSOCallback(ISDKWebViewSSO ssocallback){
        // Replaces the shared callback without starting a timer; passing null makes
        // shouldLoadwithSSOCallback return false, so loads go straight through.
        mSsoInterface = ssocallback;
    }
        
    /**
     * Synchronized on the class because the loading flag is static and shared by all views and the
     * timer threads.
     */
    private static synchronized void setPageOnloadingStatus(boolean status){
        misPageOnLoading = status;
    }
    
    /**
     * Deletes depth-first, children before their directory, since File.delete fails on a non-empty
     * directory. A null or missing path does nothing, and failures are only logged, so the walk
     * goes on with the remaining entries.
     */
    private void recursionDeleteFile(File file) {
        if(null == file){
            return;
        }
        if (file.isFile()) {
            if (!file.delete())
            {
                Log.e(TAG, "delete file failed");
            }
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; that case and an empty directory both go
            // straight to deleting the directory itself.
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                if (!file.delete())
                {
                    Log.e(TAG, "delete file failed");
                }
                return;
            }
            for (File f : childFile) {
                recursionDeleteFile(f);
            }
            if (!file.delete())
            {
                Log.e(TAG, "delete directory failed");
            }
            return;
        }
    }
    
    /**
     * Called from init and after every finished page; setUseCache(true) turns it off for all
     * views.
     */
    private void clearDiskCache(){
        if(!mUseCache)
            new DeleteFileTask().execute(new File[]{mCachePath});
    }
    
    /**
     * Called from onPageStarted when the clearCookie policy is set; deletes the cookie store path
     * chosen in init.
     */
    private void clearDiskCookie(){
        new DeleteFileTask().execute(new File[]{mCookiePath});
    }
    
    /**
     * Called by loadUrl only when shouldClearAppCache(true) is in effect; the null check covers a
     * path that was never set.
     */
    private void clearAppCache(){
        if( null == mAppCachePath  ){
            return;
        }
        new DeleteFileTask().execute(new File[]{new File(mAppCachePath)});
    }
    
    /**
     * Called by loadUrl only when shouldClearLocalStorage(true) is in effect, deleting the folder
     * chosen in init.
     */
    private void clearLocalStorage(){
        if(null == mLocalStoragePath ){
            return;
        }
        new DeleteFileTask().execute(new File[]{new File (mLocalStoragePath)});
    }
    
    /**
     * Appends a product token, the SDK version and the appsrc value to the user agent once per
     * view. Because mUaRested blocks later calls, whichever variant runs first stays in place.
     * With appsrc "mail" the agent ends in " appsrc/mail"; a null appsrc falls back to the variant
     * without it.
     */
    private void resetUA(final String appsrc){
        if(null == appsrc){
            resetUA();
            return;
        }
        if(!mUaRested){
            String ua = getSettings().getUserAgentString();
            ua += " HuaWei-AnyOffice/"+SDKContext.getInstance().getVersion()+" appsrc/"+appsrc;
            getSettings().setUserAgentString(ua);
            mUaRested = true;
        }
    }
    
    /**
     * Used by postUrl and when no app name is set; it also leaves the agent alone once either
     * variant has run.
     */
    private void resetUA(){
        if(!mUaRested){
            String ua = getSettings().getUserAgentString();
            ua += " HuaWei-AnyOffice/"+SDKContext.getInstance().getVersion();
            getSettings().setUserAgentString(ua);
            mUaRested = true;
        }
    }
    
    /**
     * With the webapp policy off, it shows the bundled deny.html and returns false. It uses
     * super.loadUrl so the deny page skips this class's checks. If the user is not authenticated
     * it returns false without loading anything.
     */
    private boolean shouldUseWebapp(){
        try {
            if (! SDKPolicy.getInstance().webappEnable()){
                Log.e("SDK","can not use sdkwebview, because webapp policy was not enabled");
                super.loadUrl("file:///android_asset/deny.html");
                return false;
            }
        }
        catch (UserNotAuthenticatedException e){
            Log.e(TAG, "shouldUseWebapp " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Builds a client that runs this view's hooks and then forwards to the given client, or only
     * runs the hooks when that client is null. mWebview and mUrl hold the state for the 100 ms
     * retry while SSO runs.
     */
    private WebViewClient createWebViewClient(final WebViewClient client){
        return new WebViewClient() {
            WebView mWebview = null;
            String mUrl = null; 

            @Override
            public void onPageFinished(WebView webview, String url) {
                
                Log.i(TAG, "onPageFinished shouldUseL4vpn=" + shouldUseL4vpn(url));
                // For VPN-routed pages, injects scripts that hook play on the first video and
                // audio element and report the source through alert; onJsAlert catches those
                // prefixes and opens the media in OpenMediaActivity.
                if (shouldUseL4vpn(url)) {
                    webview.loadUrl("javascript: var v=document.getElementsByTagName('video')[0]; v.addEventListener('play', " +
                                    "function() { if(v.src.length!=0){alert('AnyOfficeSDKVideo:'+v.src); }else{alert('AnyOfficeSDKVideo:'+document.getElementsByTagName('source')[0].src);} }, true); "); 
                    webview.loadUrl("javascript: var a=document.getElementsByTagName('audio')[0]; a.addEventListener('play', " +
                                    "function() { if(a.src.length!=0){alert('AnyOfficeSDKAudio:'+a.src); }else{alert('AnyOfficeSDKAudio:'+document.getElementsByTagName('source')[0].src);} }, true); "); 
                }        
                                    
                // Clears the loading flag so a waiting SSO timer can proceed, and unblocks the
                // images that onPageStarted blocked, before tracking, cache deletion and
                // forwarding.
                setPageOnloadingStatus(false);
                webview.getSettings().setBlockNetworkImage(false);

                shouldSendTrackerOnPageFinish(url);
                clearDiskCache();
                // startTime is only set by loadUrl, so for link navigations this counts from the
                // last explicit load.
                Log.i("webapp", "load page in " + (System.currentTimeMillis() - startTime) + "ms");
                if (null != client)
                        client.onPageFinished(webview, url);
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                Log.i("webapp", "load page start in " + System.currentTimeMillis() + "ms");
                // Network images stay blocked until onPageFinished; pageLoadFailed stays true
                // until a title arrives, and mDeniedUrl keeps this page for a later access
                // request.
                webview.getSettings().setBlockNetworkImage(true);
                pageLoadFailed = true;
                mDeniedUrl = url;
                try {
                    // With the clearCookie policy on, the cookie store is deleted at every page
                    // start; an authentication failure only logs and the load goes on.
                    if(SDKPolicy.getInstance().clearCookie())
                        clearDiskCookie();
                }
                catch(UserNotAuthenticatedException e){
                    Log.e(TAG, "clearDiskCookie " + e.getMessage());
                }
                if (null != client)
                    client.onPageStarted(webview, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String urlString)
            {
                Log.i(TAG, "should intercept request in " + System.currentTimeMillis() + "ms, url = " + urlString);
                // For asset URLs, the part after the prefix must pass isAssetPathInside; a
                // rejected path or a failed open still returns a response, with a null stream, so
                // no network fetch happens.
                if (urlString.startsWith(ASSET_PREFIX))
                {
                    InputStream datastream = null;
                    AssetManager assetMgr = mContext.getAssets();
                    String assetPath = urlString.substring(ASSET_PREFIX.length());
                    if (isAssetPathInside(assetPath)) {
                        try {
                            datastream = assetMgr.open(assetPath);
                        } catch (IOException e) {
                            Log.e(TAG, "shouldInterceptRequest " + e.getMessage());
                        }
                    } else {
                        Log.e(TAG, "shouldInterceptRequest invalid asset path");
                    }
                    return new WebResourceResponse("imag/png","utf-8",datastream);
                }
                
                // A request to this fixed URL reports an access request for the last started page
                // and gets an empty HTML response.
                if(urlString.equals("http://anyofficesdkapply/")){
                    sendApplyForAccess();
                    return new WebResourceResponse("text/html", "utf-8", null);
                }
                
                if (urlString.startsWith("http")){
                    Log.i(TAG, "http url " + urlString + ", shouldUseL4vpn = " + shouldUseL4vpn(urlString)
                            + ", filterUrlRequest = " + filterUrlRequest(urlString));
                    // The ACL applies only to http requests routed through the VPN, by host or
                    // in-app VPN. A URL missing from the white list is recorded in denyUrlList,
                    // reported with result 2 and answered with the bundled acl.html.
                    if( (shouldUseL4vpn(urlString) || SDKContext.getInstance().getOption().isUseAppVPN())&& (filterUrlRequest(urlString))){
                        denyUrlList.add(urlString);
                        
                        if (Tracker.getTracker().getEnable()){
                            receivedErr = true;
                            Map<String, String> ops = new HashMap<String, String>();
                            ops.put("reason", "acl deny");
                            ops.put("url", urlString);
                            ops.put("result", "2");
                            writeLog(ops);
                        }
                        
                        InputStream datastream = null;
                        AssetManager assetMgr = mContext.getAssets();
                        try {
                            datastream = assetMgr.open("acl.html");
                        } catch (IOException e) {
                            Log.e(TAG, "shouldInterceptRequest " + e.getMessage());
                        }                    
                        return new WebResourceResponse("text/html", "utf-8", datastream);
                    }
                }
                // Other requests go to the delegate; a null return lets WebView fetch them
                // normally.
                if (null != client)
                    return client.shouldInterceptRequest(view, urlString);
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webview, final String urlString) {
                Log.i("webapp", "should override url in " + System.currentTimeMillis() + "ms");
                // Records the URL for getShareUrl and the view for the SSO retry below.
                shareurl  = urlString;
                mWebview = webview;
                
                URL url = null;
                try
                { 
                    // Only http, https, the asset prefix and file URLs stay in the view. Other
                    // schemes such as tel: or mailto: become an ACTION_VIEW intent, and true keeps
                    // WebView from loading them even when no activity handles the intent.
                    if (urlString.startsWith("http://") || urlString.startsWith("https://")|| urlString.startsWith(ASSET_PREFIX) || urlString.startsWith("file://"))
                    {
                        url = new URL (urlString);
                    }
                    else
                    {
                        Log.i("webapp","start app by url");

                        Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(urlString));
                        try{
                            mContext.startActivity(intent);
                        }
                        catch (ActivityNotFoundException e){
                            Log.e("webapp","App start exception:"+e.toString());
                        }

                        return true;
                    }
                }
                catch (MalformedURLException e) 
                { 
                    // Returning false lets WebView load a URL that java.net.URL cannot parse.
                    Log.e("SDK", e.toString());
                    return false;
                }

                //The following paramater will be used in separate thread. So it has to be final.
                if(shouldParseDnsFirst(url.getHost(),urlString,new Runnable() {
                    
                    @Override
                    public void run() {
                        // Runs on mHandler's thread after the DNS step and loads mLoadingurl,
                        // which reNewUrl may have rewritten to the resolved address; if webview is
                        // an SDKWebview this goes back through the overridden loadUrl.
                        webview.loadUrl(mLoadingurl);
                    }
                })) return true;
                // While the timer's SSO callback runs, the navigation is cancelled and retried
                // after 100 ms; each retry passes through here again until misSsoWorking clears.
                if (misSsoWorking){
                    mUrl = urlString;
                    webview.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mWebview.loadUrl(mUrl);
                        }
                    }, 100); 
                    
                    return true;
                }

                // Marks a load in progress before handing over, so the SSO timer waits until
                // onPageFinished.
                setPageOnloadingStatus(true);

                if (null != client)
                    return client.shouldOverrideUrlLoading(webview, urlString);
                return false;
            }

            // This and the remaining callbacks only forward to the delegate, returning false or
            // doing nothing when there is none.
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                if (null != client)
                    return client.shouldOverrideKeyEvent(view, event);
                return false;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                if (null != client)
                    client.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (null != client)
                    client.onLoadResource(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                    WebResourceResponse errorResponse) {
                // Reports the HTTP status code with result 1 when tracking is on; the delegate is
                // not told about HTTP errors.
                Log.e("SDK", "webview load failed errorCode: " + errorResponse.getStatusCode() + "; Url is " + request.getUrl());
                
                if (Tracker.getTracker().getEnable()){
                    receivedErr = true;
                    endTime = System.currentTimeMillis();
                    
                    Map<String, String> ops = new HashMap<String, String>();
                    ops.put("errorCode", Integer.toString(errorResponse.getStatusCode()));
                    ops.put("url", request.getUrl().toString());
                    ops.put("result", "1");
                    
                    writeLog(ops);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("SDK", "webview load failed " + errorCode + ",url is " +failingUrl + "description:" +description);

                // Failures of URLs this view refused by ACL are neither tracked again nor
                // reloaded, since shouldInterceptRequest already reported them with result 2.
                boolean isDenyUrl = false;
                for(String mUrl:denyUrlList){
                    if (failingUrl.equals(mUrl)){
                        isDenyUrl  = true;
                        break;
                    }
                }
                
                if (isDenyUrl == false){                
	                if (Tracker.getTracker().getEnable()){
	                    receivedErr = true;
	                    endTime = System.currentTimeMillis();
	                    
	                    Map<String, String> ops = new HashMap<String, String>();
	                    ops.put("reason", description);
	                    ops.put("errorCode", Integer.toString(errorCode));
	                    ops.put("url", failingUrl);
	                    ops.put("result", "1");
	                    
	                    writeLog(ops);
	                }
	
	                // -1 is WebViewClient.ERROR_UNKNOWN; for that code the view reloads and the
	                // delegate is not told.
	                if (-1 == errorCode){
	                    reload();
	                    return;
	                }
                }
                
                if (null != client)
                    client.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                    String host, String realm) {
              // When the view lives in a WebAppActivity, HTTP authentication goes to that activity
              // and the delegate is skipped.
              if(mContext instanceof WebAppActivity)
              { 
                  WebAppActivity webActivity = (WebAppActivity)mContext;
                  webActivity.handleHttpAuthRequest(view, handler, host, realm);
              }
              else {
                  if(null != client)
                      client.onReceivedHttpAuthRequest(view, handler, host, realm);
              }
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account,
                    String args) {
                if (null != client)
                    client.onReceivedLoginRequest(view, realm, account, args);
            }

            public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error){
                if (null != client)
                    client.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                if (null != client)
                    client.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                if (null != client)
                    client.onUnhandledKeyEvent(view, event);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                if (null != client)
                    client.onTooManyRedirects(view, cancelMsg, continueMsg);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (null != client)
                    client.doUpdateVisitedHistory(view, url, isReload);
            }
        };
    }

    /**
     * Accepts only relative asset paths with no ".." segment, splitting on both slash kinds:
     * "img/a.png" passes, while "/x", "\x" and "img/../x" fail. Empty segments from doubled
     * slashes are allowed.
     */
    private static boolean isAssetPathInside(String path) {
        if (path.startsWith("/") || path.startsWith("\\")) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    private void initWebViewClient(){
        // Installs the wrapper with no delegate; it runs the same hooks as one that wraps an app
        // client.
        super.setWebViewClient(createWebViewClient(null));
    }
    
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Wraps rather than replaces the client, so the ACL, VPN and tracking hooks stay active
        // and the caller's client only gets forwarded callbacks.
        super.setWebViewClient(createWebViewClient(client));
    }
    
    private void initsetWebChromeClient(){
        super.setWebChromeClient(createWebChromeClient(null));
    }

    /**
     * Builds a chrome client that keeps the title, catches the media alerts and forwards the other
     * callbacks to the given client, if any.
     */
    private WebChromeClient createWebChromeClient(final WebChromeClient client){
        return new WebChromeClient() {
            
            public void onReceivedTitle(WebView view, String title){
                // A non-null title counts as a successful load and becomes the share title.
                if(null != title)
                {
                    sharetitle = title;
                    pageLoadFailed = false;
                }
                if (null != client)
                    client.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (null != client)
                    client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if (null != client)
                    client.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                if (null != client)
                    client.onReceivedTouchIconUrl(view, url, precomposed);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (null != client)
                    client.onShowCustomView(view, callback);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                if (null != client)
                    client.onShowCustomView(view, requestedOrientation, callback);
            }

            @Override
            public void onHideCustomView() {
                if (null != client)
                    client.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,Message resultMsg) {
                if (null != client)
                    return client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                return false;
            }

            @Override
            public void onRequestFocus(WebView view) {
                if (null != client)
                    client.onRequestFocus(view);
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (null != client)
                    client.onCloseWindow(window);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
               Log.i(TAG,"onJsAlert:"+message);
               // Both prefixes are 18 characters long, so substring(18) is the media URL sent by
               // the script injected in onPageFinished; the alert is confirmed without showing a
               // dialog.
               if (message.startsWith("AnyOfficeSDKVideo:")) {
                   Log.i(TAG,"onJsAlertOriginal:"+message.substring(18));
                   Intent intent = new Intent();
                   intent.putExtra("filePath", message.substring(18));
                   intent.putExtra("fileType", "mp4");
                   intent.setClass(mContext, OpenMediaActivity.class);
                   mContext.startActivity(intent);
                   result.confirm();
                   return true;
               }
               else if (message.startsWith("AnyOfficeSDKAudio:")) {
                   Log.i(TAG,"onJsAlertOriginal:"+message.substring(18));
                   Intent intent = new Intent();
                   intent.putExtra("filePath", message.substring(18));
                   intent.putExtra("fileType", ".mp3");
                   intent.setClass(mContext, OpenMediaActivity.class);
                   mContext.startActivity(intent);
                   result.confirm();
                   return true;
               }

                // Other alerts go to the delegate; false lets WebView show its own dialog.
                if (null != client)
                    return client.onJsAlert(view, url, message, result);

                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if (null != client)
                    return client.onJsConfirm(view, url, message, result);
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                    JsPromptResult result) {
                if (null != client)
                    return client.onJsPrompt(view, url, message, defaultValue, result);

                return false;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                if (null != client)
                    return client.onJsBeforeUnload(view, url, message, result);
                return false;
            }

            @SuppressLint("NewApi")
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                    long currentQuota, long estimatedSize, long totalUsedQuota,
                    WebStorage.QuotaUpdater quotaUpdater) {
                if (null != client)
                    client.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                    WebStorage.QuotaUpdater quotaUpdater) {
                if (null != client)
                    client.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (null != client)
                    client.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                if (null != client)
                    client.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public boolean onJsTimeout() {
                if (null != client)
                    return client.onJsTimeout();
                // Without a delegate this keeps the base class's return value of true.
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                if (null != client)
                    client.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (null != client)
                    return client.onConsoleMessage(consoleMessage);
                return false;
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                if (null != client)
                    return client.getDefaultVideoPoster();
                return null;
            }

            @Override
            public View getVideoLoadingProgressView() {
                if (null != client)
                    return client.getVideoLoadingProgressView();
                return null;
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> callback) {
                if (null != client)
                    client.getVisitedHistory(callback);
            }
            
            //支持移动端文件上传功能
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                // File-chooser callbacks reach only an AnyOfficeWebChromeClient, because these
                // older overloads are not public on the platform WebChromeClient; other clients
                // get no callback.
                if (null != client && client instanceof AnyOfficeWebChromeClient) 
                    ((AnyOfficeWebChromeClient)client).openFileChooser(valueCallback,acceptType );
            }
            
          //支持移动端文件上传功能
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                if (null != client && client instanceof AnyOfficeWebChromeClient) 
                    ((AnyOfficeWebChromeClient)client).openFileChooser(valueCallback);
            }
           
            // Forwards only the callback and drops acceptType and capture.
            public void openFileChooser(ValueCallback<Uri> valueCallback,
                     String acceptType, String capture) {
                if (null != client && client instanceof AnyOfficeWebChromeClient) 
                    ((AnyOfficeWebChromeClient)client).openFileChooser(valueCallback);
            }
            
            //支持移动端文件上传功能
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // With no such client, returning false tells WebView that no chooser is shown.
                if (null != client && client instanceof AnyOfficeWebChromeClient) 
                    return ((AnyOfficeWebChromeClient)client).onShowFileChooser(webView, filePathCallback, fileChooserParams);         
                return false;
                }
        };

    }
    
    public void setWebChromeClient(WebChromeClient client){
        // Wraps the app client like setWebViewClient does, so the title and media hooks keep
        // running.
        super.setWebChromeClient(createWebChromeClient(client));
    }
    
    /**
     * Returns an empty string when there is no SSO info or the app is not authenticated, so the
     * cookie becomes "_token=" with no value.
     */
    private String getToken(){

        try {
            if (LoginAgent.getInstance().getSSOInfo() == null)
            {
                return "";
            }
            return LoginAgent.getInstance().getSSOInfo().ssoToken;
        }
        catch(AppNotAuthenticatedException e){
            Log.e(TAG, "getToken " + e.getMessage());
            return "";
        }


    }
    
    /**
     * load the url. Will send the Sso cookies additionally to the 
     * server.
     * @param url
     */
    public void loadUrlSingleSignOn(String url){
        Log.i("webapp","load url single sign on in "+System.currentTimeMillis()+"ms");
        
        // The token cookie goes into the process-wide CookieManager for this URL before loading,
        // so the request carries it; the headers map is empty.
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "_token=" + getToken());
        loadUrl(url, additionalHttpHeaders);
    }
    /**
     * load the url. Will send the Sso cookies additionally to the 
     * server.
     * @param url
     * @param additionalHttpHeaders 
     */
    public void loadUrlSingleSignOn(String url, Map<String, String> additionalHttpHeaders){
        Log.i("webapp","load url single sign on with header in "+System.currentTimeMillis()+"ms");

        // A null map is replaced with an empty one before loading.
        if ( null == additionalHttpHeaders ) {
            additionalHttpHeaders = new HashMap<String, String>();
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "_token=" + getToken());
        loadUrl(url, additionalHttpHeaders);
    }
    
    /**
     * True means deny, that is, the URL is missing from the bridge's white list.
     */
    protected boolean filterUrlRequest (final String url){
        //add ACL 
        boolean isdeny = !WebViewBridge.getInstance().containedInWhiteList(url);

        if (isdeny == true){
            Log.i(TAG, "acl deny, url=" + url);
        }
        return isdeny;
    }
    
    
    /**
     * With data isolation on, any listener passed in is replaced by one that consumes long
     * presses, suppressing the view's default long-press handling. If the user is not
     * authenticated, no listener is set at all.
     */
    public void setOnLongClickListener(OnLongClickListener longlistener)
    {
        try {
            if(SDKPolicy.getInstance().enableDataIsolation()){
                OnLongClickListener listener = new TrueOnLongClickListener();
                super.setOnLongClickListener(listener);
            }
            else
                super.setOnLongClickListener(longlistener);
        }
        catch(UserNotAuthenticatedException e){
            Log.e(TAG, "setOnLongClickListener " + e.getMessage());
        }
    }
    
    /**
     * Returns false so the default long-press handling goes ahead.
     */
    private static class FalseOnLongClickListener implements OnLongClickListener{

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
    
    /**
     * Consumes every long press.
     */
    private static class TrueOnLongClickListener implements OnLongClickListener{

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
    
    /**
     * allow to clear local storage ,default is false
     * @param bool
     */
    public static void shouldClearLocalStorage(boolean bool){
        // Static and read by every later http loadUrl in any view.
        clearLocalStorage = bool;
    }
    
    /**
     * allow to use cache,default is false
     * @param use
     */
    public static void setUseCache(boolean use){
        // Static and read by clearDiskCache, which also runs in init, so it must be set before
        // views are created to keep the cache present at startup.
        mUseCache = use;
    }
    
    /**
     * allow to clear application cache,default is false.
     * @param bool
     */
    public static void shouldClearAppCache(boolean bool){
        // Static and read by every later http loadUrl in any view.
        clearAppCache = bool;
    }
    
    /**
     * report the close event of the web app to the tracker.
     */
    public void sendCloseEventToTracker(){
        // Reports webappUrl, the last http URL this view loaded, with the network type and VPN
        // flag.
        if (Tracker.getTracker().getEnable()){
            boolean isopen = shouldUseL4vpn(webappUrl);

            int netType = NetStatusUtils.getNetworkStatus();
            
            Map<String, String> ops = new HashMap<String, String>();
            ops.put("netType", Integer.toString(netType));
            ops.put("vpn", String.valueOf(isopen));
            ops.put("url", webappUrl);
            
            Tracker.getTracker().send(new Event.Builder()
                    .setCategory("sdk")
                    .setAction("webapp")
                    .setLabel("close")
                    .addOperation(ops)
                    .build());
        }
    }

    /**
     * Triggered by the fixed apply URL in shouldInterceptRequest; it reports mDeniedUrl, the page
     * last started, which may differ from the refused sub-resource.
     */
    private void sendApplyForAccess(){
        Log.i("sdk", "apply url for access " + mDeniedUrl);

        if (Tracker.getTracker().getEnable()){
            Map<String, String> ops = new HashMap<String, String>();
            ops.put("apply", mDeniedUrl);
            
            Tracker.getTracker().send(new Event.Builder()
                    .setCategory("sdk")
                    .setAction("webapp")
                    .setLabel("acl")
                    .addOperation(ops)
                    .build());
        }
    }
    
    /**
     * Replaces the host in the loading url by its ip and remembers the
     * mapping from ip to host.
     */
    private void reNewUrl(String ip, String host)
    {
        mLoadingurl = mLoadingurl.replaceFirst(host, ip);

        if(null == mHostMap)
            mHostMap = new HashMap<String, String>();
        mHostMap.put(ip, host);
        
    }
    
    /**
     * Resolves a host without dots in a separate thread and then runs the
     * given task to load the url with the resolved address.
     * @return true means webview will load url later, false means the caller has to load url.
     */
    private boolean shouldParseDnsFirst(final String host, String url, final Runnable runner){
        // mLoadingurl is set for any non-null host, even when the method then returns false.
        if(null == host) return false;
        mLoadingurl  = url;
    
        // Hosts with a dot use WebView's own resolution; only single-label names such as
        // "intranet" take the background path.
        if(-1 != host.indexOf(".")) return false;
    
        new Thread(new Runnable() {
            
            @Override
            public void run() {

                try{
                    String ip = null;

                    // A static mapping from WebApp wins; otherwise the name is resolved through
                    // SvnSocket. The runner is posted to mHandler so the load runs on the view's
                    // thread.
                    Map<String, String> hostmap =  WebApp.getHostMapping();
                    if (hostmap.containsKey(host)) {
                        ip = hostmap.get(host);
                        Log.i(TAG, "shouldParseDnsFirst host mapping to " + ip);
                        reNewUrl(ip, host);
                        mHandler.post(runner);

                        return ;
                    }
                    else 
                    {
                        ip = SvnSocket.getHostbyName(host).toString();
                        // If the result equals this literal the URL stays unchanged but is still
                        // loaded.
                        if(!ip.equals("255.255.255.255")) 
                        {
                            reNewUrl(ip, host);
                        }
                    }
                    mHandler.post(runner);
                }
                catch(UnknownHostException e){
                    Log.e(TAG, "shouldParseDnsFirst " + e.getMessage());
                }
            }
        }).start();
        
        // True tells the caller not to load now, because the posted runner will load mLoadingurl
        // later.
        return true;
    }

    /**
     * Loads the url. Urls not starting with http are loaded directly; http
     * urls are checked against the webapp policy, reported to the tracker
     * and may get the appsrc parameter and a resolved host.
     */
    @Override
    public void loadUrl(final String input_url, final Map<String, String> additionalHttpHeaders){
        Log.i("webapp","load url start in  "+ System.currentTimeMillis() +  "ms" );

        // A null URL is ignored without logging.
        if(null == input_url )
        {
            return;
        }
        
        String url = input_url;

        // Non-http URLs such as file:, javascript: or data: skip the policy, tracking, user-agent
        // and SSO steps.
        if (!url.startsWith("http")) {
            super.loadUrl(url,additionalHttpHeaders);
            return;
        }
        // Stored for the deferred DNS runnables; a newer http loadUrl before they run changes the
        // headers they send.
        mAdditionalHttpHeaders = additionalHttpHeaders;

        // appname may be null here, in which case no appsrc is added to the user agent.
        resetUA(appname);  
        boolean isopen = shouldUseL4vpn(url);
        
        // Reports an open event with the network type, VPN flag, URL and gateway, if known.
        if (Tracker.getTracker().getEnable()){
            endTime = 0;
            int netType = NetStatusUtils.getNetworkStatus();
            String gateway = getGatewayAddr();
            
            Map<String, String> ops = new HashMap<String, String>();
            ops.put("netType", Integer.toString(netType));
            ops.put("vpn", String.valueOf(isopen));
            ops.put("url", url);
            if(null != gateway) ops.put("gateway", gateway);
            
            Tracker.getTracker().send(new Event.Builder()
                    .setCategory("sdk")
                    .setAction("webapp")
                    .setLabel("open")
                    .addOperation(ops)
                    .build());
        }
        
        startTime = System.currentTimeMillis();
        webappUrl = url;

        URL url2= null;
        shareurl  = url;

        try
        { 
            // A malformed URL leaves url2 null; the appsrc and DNS steps are then skipped, but the
            // load still goes ahead.
            url2 = new URL (url);
        }
        catch (MalformedURLException e)
        {
            Log.e("SDK",  "load url:" + e.toString());
        }


        // The policy check comes after tracking, so loads it refuses are still reported as opens.
        if(!shouldUseWebapp()) {return;}

        
        // Marks loading before any deferral, so the SSO timer waits even while the DNS or SSO step
        // is pending.
        setPageOnloadingStatus(true);
        if(clearAppCache)
        {
            clearAppCache();
        }
        
        if(clearLocalStorage)
        {
            clearLocalStorage();
        }

        // appsrc is added only for VPN-routed URLs and only when setAppName accepted the name.
        if ((appname != null) && appnameflag)
        {
            // need add appsrc = xxx 
            if (isopen)
            {
                if(url2 == null)
                    url = input_url;
                else {
                    String file = url2.getFile();
                    String path = url2.getPath();
                    String ref = url2.getRef();  
                    String url_start = url2.getProtocol() + "://" + url2.getAuthority();
                    String appsrc = "appsrc=" + appname;
                    String file_next = appsrc;
                    if (path.equals(file))
                    {
                        // no parms
                        file_next = file + "?" + appsrc;
                    } else
                    {
                        file_next = file + "&" + appsrc;
                    }
                    url = (ref != null) ? (url_start + file_next + "#" + ref) : (url_start + file_next);
                    webappUrl = url;
                    // The DNS step uses the tagged URL; its runner calls super.loadUrl, so this
                    // method does not run again.
                    if (shouldParseDnsFirst(url2.getHost(),url,new Runnable() {
                        
                        @Override
                        public void run() {
                            SDKWebview.super.loadUrl(mLoadingurl,mAdditionalHttpHeaders);
                        }
                    }))    return;
                }
            }
            
            // Without a DNS deferral, the SSO callback may still take over the load; otherwise the
            // tagged URL loads directly.
            if (shouldLoadwithSSOCallback(url,additionalHttpHeaders)) {
                return;
            }
            
            super.loadUrl(url,additionalHttpHeaders);
            return;
        }

        // Without appsrc tagging, VPN-routed URLs still go through the DNS step, using the
        // original input_url.
        if (isopen && url2 != null)
        {
            if (shouldParseDnsFirst(url2.getHost(), input_url,new Runnable() {
                
                @Override
                public void run() {
                    SDKWebview.super.loadUrl(mLoadingurl,mAdditionalHttpHeaders); 
                }
            })) return;
        }
        
        if (shouldLoadwithSSOCallback(input_url,additionalHttpHeaders)) {
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Returns true once it has taken over the load, either by retrying after 100 ms while the
     * timer's SSO runs, or by running ssoCallback on a new thread and then loading on mHandler's
     * thread unless destroy was called meanwhile. False means the caller loads directly.
     */
    private boolean shouldLoadwithSSOCallback(final String url, final Map<String, String> additionalHttpHeaders) {
        if (mSsoInterface == null) {
            return false;
        }
        
        if (!mSsoInterface.shouldExcuteCallback(url)) {
            return false;
        }
        
        if (misSsoWorking){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry calls the full loadUrl again, so tracking, the policy check and
                    // the DNS step all repeat.
                    loadUrl(url, additionalHttpHeaders);
                }
            }, 100);
            
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because setSSOCallback(null) may have cleared the shared
                    // callback since the check above.
                    if (null != mSsoInterface){
                        Log.i(TAG, "sdkwebview: sso callback start");
                        mSsoInterface.ssoCallback(url);
                        Log.i(TAG, "sdkwebview: sso callback end");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "sdkwebview: start load with sso callback");

                                // Do not load url if I will be destroyed.
                                if(mwillDestory){
                                    Log.i(TAG, "sdkwebview: I will be destroyed, not load url");
                                    return;
                                }
                                SDKWebview.super.loadUrl(url,additionalHttpHeaders);
                            }
                        });
                    }
                }
            }).start();
        }
        return true;
    }
    
    @Override
    public void loadUrl(String url){
        // Goes through the same path with null headers.
        loadUrl(url,null);
    }
    
    /**
     * Prefers the internet address of the login parameters and falls back to the intranet one;
     * getHostString gives the stored name or literal without a reverse lookup. Returns null when
     * no login parameters are set.
     */
    private String getGatewayAddr(){
        LoginParam param = LoginAgent.getInstance().getLoginParam();
        if(null != param){
            InetSocketAddress address = param.getInternetAddress();
            if(null == address)
                address = param.getIntranetAddress();
                
            if(address == null) return null;

            return address.getHostString();
        }
        return null;
    }
    
    @Override
    public void destroy() {
        // The flag is set before destroy, so an SSO load that was already posted is dropped when
        // it runs.
        mwillDestory = true;
        super.destroy();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // A POST gets the policy check and the user agent without appsrc, but no ACL, tracking,
        // DNS or SSO step.
        if(!shouldUseWebapp()) {return;}
        
        resetUA();
        super.postUrl(url, postData);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
            String encoding, String historyUrl) {
        // Only the policy check applies to loads of inline data.
        if(!shouldUseWebapp()) {return;}
        
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
    
    public String getShareTitle(){
        return sharetitle;
    }

    @Override
    public String getUrl() {
        // Returns the share URL, which getShareUrl may rewrite, instead of the URL the platform
        // reports.
        return getShareUrl();
    }

    public String getShareUrl() { 
        if(null == mHostMap)
                return shareurl;
        
        URL url2= null;
        try {
            url2 = new URL(shareurl);
        } 
        catch (MalformedURLException e) {
            Log.e("SDK",e.toString());
            return shareurl;
        }

        String host = url2.getHost();
        String ip= mHostMap.get(host);
        if (null == ip) {
            return shareurl;
        }
        shareurl = shareurl.replaceFirst(host, ip);
        return shareurl;
    }
    
    /**
     * Stores the name even when it is rejected; only names of 1 to 32 letters, digits or dots set
     * appnameflag, so "mail.app" passes and "my app" fails.
     */
    public static boolean setAppName(String appname) {
        SDKWebview.appname = appname;
        
        if ((appname == null) || appname.equals("")) {
            return false;
        }
        
        int length = appname.length();
        Pattern p = Pattern.compile("^[0-9a-zA-Z.]+$"); 
        Matcher m = p.matcher(appname); 
        if ((length > 0) && (length <= 32) && (m.matches())) {
            appnameflag = true;
        }
    
        return appnameflag;
    }
}
