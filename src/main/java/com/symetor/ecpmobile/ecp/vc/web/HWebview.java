/*
 * Hosts a WebView under an optional header bar (left button, title, right button) and connects it
 * to a JavaScript bridge. The constructor inflates the layout, binds the header views, fills the
 * right-icon map and sets up the WebView with a MobileWebViewClient and a MobileWebBridge.
 * setParams must then run: it hands the params JSON to the client, records webId and creatorID,
 * applies the header settings and loads the url. Header taps become either bridge.callJS events
 * (through calljs4params) or HandlerHelper messages carrying webId, chosen by leftActionType. The
 * host forwards onResume, onPause and onDestroy, and isUsing turns false once the view is
 * detached.
 */
package com.symetor.ecpmobile.ecp.vc.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobilebase.bridge.ClientBridge;
import com.symetor.ecpmobilebase.bridge.MobileWebBridge;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.BitmapHelper;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.views.AsyncImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HWebview extends LinearLayout implements View.OnLongClickListener, View.OnClickListener {

    private WebView webView;
    /**
     * Stays -1 until setParams runs; it is passed as both integer arguments of the 1035 messages.
     */
    private int webId=-1;
    /**
     * Read from the params in setParams with default -1; the client reads the same key with
     * default 0.
     */
    private int creatorID = -1;
    /**
     * True after construction and after each setParams, false after the view is detached.
     */
    private boolean isUsing =true;
    private Activity context;
    private MobileWebViewClient webViewClient;
    private MobileWebBridge bridge;
    /**
     * Set only from headerConf in setParams; an empty or unknown value falls through to the JS
     * left-button event.
     */
    private String leftActionType="";
    /**
     * Maps the icon names that setRightButton accepts to built-in drawables; filled once by
     * initPicData.
     */
    private Map<String,Integer> embed_right_icon = new HashMap<>();


    /**
     * Header定义的控件
     */
    private RelativeLayout headerBar;
    private ImageView headerBar_leftpic;
    private TextView headerBar_lefttext;
    private TextView headerBar_headertext;
    private ImageView headerBar_rightpic;
    private TextView headerBar_righttext;


    public MobileWebBridge getBridge() {
        return bridge;
    }

    public HWebview(Activity context) {
        super(context);
        this.context = context;
        // Inflating into this attaches the layout as children, so the findViewById lookups below
        // only work after this call.
        LayoutInflater.from(context).inflate(R.layout.ccbweb, this);
        headerBar = (RelativeLayout) findViewById(R.id.headerBar);
        headerBar_leftpic = (ImageView) findViewById(R.id.headerBar_leftpic);
        headerBar_lefttext = (TextView) findViewById(R.id.headerBar_lefttext);
        headerBar_headertext = (TextView) findViewById(R.id.headerBar_headertext);
        headerBar_rightpic = (ImageView) findViewById(R.id.headerBar_rightpic);
        headerBar_righttext = (TextView) findViewById(R.id.headerBar_righttext);

        // The listeners go on the container with id left, not on the left image or text, so the
        // whole left area reacts.
        findViewById(R.id.left).setOnLongClickListener(this);
        findViewById(R.id.left).setOnClickListener(this);
        headerBar_rightpic.setOnClickListener(this);
        headerBar_righttext.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);
        initPicData();
        // Creates the bridge; calljs4params and callNote dereference it, so they depend on the
        // constructor having run this.
        initWebview();
    }

    /**
     *
     * 点击监听--通用
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if(id == R.id.left){
            dealLeftClick();
        }else if(id == R.id.headerBar_rightpic
                ||id == R.id.headerBar_righttext){
            // The four-element array means event name, status "1" (success true) and two empty
            // parameters.
            calljs4params(new String[] { "_header_right_btn_clicked_", "1", "", "" });//告诉JS右上角按钮被点击
        }
    }


    /**
     * 根据leftActionType处理左上角按钮点击
     */
    public void dealLeftClick() {
        // "close" does not close anything itself: it sends _sys_webview_close_ to the page with
        // creatorID 0 and isTop true.
        if("close".equals(leftActionType)) {
            JSONObject obj = new JSONObject();
            obj.put("creatorID", 0);
            obj.put("isTop", true);//是否设置为关闭置顶窗口
            calljs4params(new String[] { "_sys_webview_close_", "1",obj.toString(), "" });//通知JS关闭webview
        }
        else if("forceclose".equals(leftActionType)) {
            // "forceclose" steps back through page history first and sends message 1035 only when
            // there is no history left.
            if(webView.canGoBack()) {
                webView.goBack();
            } else {
                HandlerHelper.getInstance().sendMessage(true, 100, 1035, webId, webId);
            }
        }

        else if("onlyclose".equals(leftActionType)) {
            // "onlyclose" sends the same 1035 message without looking at history.
            HandlerHelper.getInstance().sendMessage(true, 100, 1035, webId,webId);
        }
        else {
            // Covers every other value, including the "default" that setParams supplies and the
            // initial empty string.
            calljs4params(new String[] { "_header_left_btn_clicked_", "1", "", "" });//告诉JS左上角按钮被点击
        }
    }

    /**
     * 以4个参数的数组调用js
     * @param calljs4params
     */
    public void calljs4params(String[] calljs4params) {
        // Null arrays or arrays that are not exactly four long are ignored without any call.
        if (calljs4params == null || calljs4params.length != 4) {
            return;
        }
        String status = calljs4params[1];
        // Only the exact string "1" maps to true; for example {"evt","0","a","b"} becomes
        // callJS("evt", false, "a", "b").
        if ("1".equals(status)) {
            bridge.callJS(calljs4params[0], true, calljs4params[2], calljs4params[3]);
        } else {
            bridge.callJS(calljs4params[0], false, calljs4params[2], calljs4params[3]);
        }
    }

    /**
     * 长按监听--通用
     */
    @Override
    public boolean onLongClick(View v) {
        if(v.getId() == R.id.left){
            // A long press on the left area acts like "onlyclose", whatever leftActionType is.
            HandlerHelper.getInstance().sendMessage(true, 100, 1035, webId, webId);
        }
        // Returning true consumes the long press, both for the left area and for the WebView,
        // which registers this listener too.
        return true;
    }

    /**
     * 调用js异步回调
     *
     * @param eventID
     * @param paramStr
     */
    public void callNote(String eventID, String paramStr) {
        bridge.callJSNote(eventID, paramStr);
    }

    private void initWebview() {
        // 创建本地webViewClient
        webViewClient = new MobileWebViewClient(null, context);
        webView.setWebViewClient(webViewClient);

        // The same bridge object serves as the WebChromeClient and as the target of every callJS
        // and callJSNote call here.
        bridge = new MobileWebBridge(context, webView, context);
        webView.setWebChromeClient(bridge);
        // Exposes a ClientBridge to page scripts under the global name "client".
        webView.addJavascriptInterface(new ClientBridge(webView), "client");
        webView.setOnLongClickListener(this);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = webView.getSettings();

        // Mixed-content mode and the third-party cookie switch exist only from API 21, so older
        // devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上https页面不加载http脚本，图片等仍可加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,
                    true);
        }

        webSettings.setJavaScriptEnabled(true);// 设置WebView属性，能够执行javascript脚本
        webSettings.setDomStorageEnabled(true); // 设置DOM Storage存储数据
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDatabaseEnabled(true);
        // File access stays on for the WebView, but the next two settings stop file URLs from
        // reading other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //设置不用点击webview播放视频
        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * 初始化顶部Header图标集片数据
     */
    private void initPicData() {
        // The keys are the names a page may pass as iconID; note that "menu_scan" maps to the
        // home_scan drawable.
        embed_right_icon.put("menu_collect", R.drawable.menu_collect);
        embed_right_icon.put("menu_find", R.drawable.menu_find);
        embed_right_icon.put("menu_share", R.drawable.menu_share);
        embed_right_icon.put("menu_shoppingstore", R.drawable.menu_shoppingstore);
        embed_right_icon.put("menu_news", R.drawable.menu_news);
        embed_right_icon.put("menu_refresh", R.drawable.menu_refresh);
        embed_right_icon.put("menu_setting", R.drawable.menu_setting);
        embed_right_icon.put("menu_scan", R.drawable.home_scan);
    }

    // 更新webview的值
    public void setParams(JSONObject paramsObj, int webId) {
        // 更新client的值
        webViewClient.updateParams(paramsObj);
        this.webId = webId;
        // Read here and also inside webViewClient.updateParams, which runs just before this line.
        this.creatorID = paramsObj.optInt("creatorID", -1);
        isUsing = true;
        // The tag holds webId as a string so the WebView alone can be traced back to its id.
        webView.setTag("" + webId); // 记录当前webview的webid
        // The header is hidden unless the params set showHeader to true.
        boolean	showHeader = paramsObj.optBoolean("showHeader", false);
        if(showHeader){
            headerBar.setVisibility(VISIBLE);
        }else{
            headerBar.setVisibility(GONE);
        }
        //更新Header信息
        JSONObject headerConfJob = paramsObj.optJSONObject("headerConf");
        // Without headerConf, the title, left text and leftActionType keep whatever the previous
        // setParams set.
        if(headerConfJob != null){
            String title = headerConfJob.optString("title");
            setHeaderTitle(title);
            //设置左侧
            String leftIcon = headerConfJob.optString("leftText");
            // A missing leftActionType becomes "default", which dealLeftClick treats as the JS
            // left-button event.
            leftActionType = headerConfJob.optString("leftActionType","default");
            // The pic argument is null, so the left image is always reset to the default back
            // icon.
            setHeaderLeftButton(null,leftIcon);
            //右侧信息这里不进行处理
        }
        //webview重新赋值
        String url = paramsObj.optString("url");
        webView.loadUrl(url);
        DefalutLogger.getInstance().OnInfo( "webView Request" + url);
    }


    public WebView getWebView(){
        return webView;
    }

    public int getWebId(){
        return webId;
    }

    public int getWebCreatorID() {
        return creatorID;
    }

    public boolean isUsing(){
        return isUsing;
    }

    /**
     * 判断Header是否显示
     * @return
     */
    public boolean isHeaderShow() {
        // INVISIBLE counts as hidden as well as GONE.
        if(headerBar.getVisibility()==View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 控制Header显示与隐藏
     * @param isShow
     */
    public void showHeader(boolean isShow){
        if(isShow){
            headerBar.setVisibility(View.VISIBLE);
        }else{
            headerBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置Header标题
     * @param title
     */
    public void setHeaderTitle(String title){
        // A null title clears the text rather than keeping the old one.
        if(title!=null){
            headerBar_headertext.setText(title);
        }else{
            headerBar_headertext.setText("");
        }
    }

    /**
     * 设置左侧按钮
     * @param pic
     * @param text
     */
    public void setHeaderLeftButton(String pic,String text){
        //没有图片给默认图片
        if(CommHelper.checkNull(pic)){
            // Only an empty pic sets the default image; a non-empty pic leaves the current image
            // as it is.
            headerBar_leftpic.setImageResource(R.drawable.back_white);
        }

        //设置文本
        if(CommHelper.checkNull(text)){
            headerBar_lefttext.setText("");
        }else{
            headerBar_lefttext.setText(text);
        }

    }


    /**
     * 设置右侧按钮
     * @param pic
     * @param text
     */
    public void setRightButton(String pic, String text) {
        //设置文本
        if(CommHelper.checkNull(text)){
            //没有文本显示了
            if(CommHelper.checkNull(pic)){//图片也没有
                headerBar_rightpic.setVisibility(GONE);
                headerBar_righttext.setVisibility(GONE);
            }else{
                headerBar_rightpic.setVisibility(VISIBLE);
                // http and https addresses are loaded in the background into the image view.
                if (pic.startsWith("http://") || pic.startsWith("https://")) {
                    // 网络图片异步加载
                    AsyncImageLoader.getInstance().loadWithView(pic, headerBar_rightpic);
                } else if (embed_right_icon.containsKey(pic)) {
                    // An unknown name that is not a URL leaves the previous image but still makes
                    // the view visible.
                    headerBar_rightpic.setImageResource(embed_right_icon.get(pic));
                }
                headerBar_righttext.setVisibility(GONE);
            }
        }else{
            // When text is present the picture is hidden, even if a pic was given.
            headerBar_rightpic.setVisibility(GONE);
            headerBar_righttext.setText(text);
            headerBar_righttext.setVisibility(VISIBLE);
        }
    }

    public void setRightButton(JSONObject rightBtnConfObj) {
        // "text" shows text, "icon" shows a picture, and any other or missing type hides both.
        String _type = rightBtnConfObj.optString("type");
        if("text".equals(_type)){
            setRightButton(null,rightBtnConfObj.optString("text"));
        }else if("icon".equals(_type)){
            // 统一支持iconID和iconUrl属性，iconUrl优先
            String iconUrl = rightBtnConfObj.optString("iconUrl");
            // iconUrl wins; for example {"type":"icon","iconID":"menu_share"} has no iconUrl, so
            // setRightButton("menu_share", null) shows the built-in share drawable.
            if (CommHelper.checkNull(iconUrl)){
                iconUrl =rightBtnConfObj.optString("iconID");
            }
            setRightButton(iconUrl,null);
        }else{
            setRightButton(null, null);
        }
    }

    /**
     * 控件移除时调用
     */
    @Override
    protected void onDetachedFromWindow() {
        // Marks the view as no longer in use before the normal detach handling.
        isUsing = false;
        super.onDetachedFromWindow();
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Destroy the Internet content.
     */
    public void onDestroy() {
        if (webView != null) {
            // The clients are removed and scripts disabled before destroy, so no more client or
            // bridge callbacks arrive; clearCache(true) also clears disk files.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.clearFormData();
            webView.destroy();
        }
    }


    /**
     * 截取屏幕
     *
     * @param context
     * @param jos
     */
    public void getWebViewPic(final Context context, JSONObject jos) {
        // targetPath, eventID, allFlag, copyAlbum and the window size all come from the caller's
        // JSON.
        final String savePath = jos.optString("targetPath");
        final String eventId = jos.optString("eventID");
        final boolean allFlag = jos.optBoolean("allFlag", false);
        final boolean copyAlbum = jos.optBoolean("copyAlbum", false);
        final int windowWidth = jos.optInt("windowWidth");
        final int windowHeight = jos.optInt("windowHeight");
        int width = webView.getWidth();
        // A width or height of 0 (not laid out yet) falls back to the measured size; these are the
        // sizes restored after an allFlag capture.
        final int org_w = width == 0 ? webView.getMeasuredWidth() : width;
        int height = webView.getHeight();
        final int org_h = height == 0 ? webView.getMeasuredHeight() : height;
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("text", "正在截取屏幕...");
        jsonParams.put("timeout", 60);
        // Message 1006 goes out before capture; a 1005 message is sent on both the failure exit
        // and the normal finish.
        HandlerHelper.getInstance().sendMessage(true, 0, 1006, jsonParams);

        // 重新布局webview,调整后重绘
        if (allFlag) {
            try {
                // With allFlag the WebView is resized in place to windowWidth by windowHeight; if
                // that throws, JS gets false with the path and the method returns.
                webView.layout((int) webView.getX(), (int) webView.getY(),
                        (int) webView.getX() + windowWidth, (int) webView.getY()
                                + windowHeight);
            } catch (Throwable e) {
                e.printStackTrace();
                HandlerHelper.getInstance().sendMessage(true, 0, 1005, 1, 1);
                bridge.callJS(eventId, false, savePath);
                return;
            }
        }
        webView.invalidate();
        // The capture runs three seconds later on the UI thread, after the invalidate, so the view
        // has time to redraw.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean saveFlag = false;
                try {
                    // The bitmap takes the current size, which is the window size when allFlag is
                    // set; RGB_565 has no alpha, so white is drawn first.
                    Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(),
                            webView.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    webView.draw(canvas);

                    // Saved as JPEG at quality 80; saveFlag stays false if anything above throws.
                    saveFlag = BitmapHelper.savePic(bitmap, savePath,
                            Bitmap.CompressFormat.JPEG, 80);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (copyAlbum) {
                    // The album copy is attempted whatever saveFlag is.
                    CCBResourceUtil.copy2Album(HWebview.this.context, new File(savePath));
                }

                HandlerHelper.getInstance().sendMessage(true, 0, 1005, 1, 1);
                bridge.callJS(eventId, saveFlag, savePath);
                if (allFlag) {
                    // 还原webview布局
                    webView.layout((int) webView.getX(), (int) webView.getY(),
                            (int) webView.getX() + org_w, (int) webView.getY() + org_h);
                    webView.requestLayout();
                    webView.postInvalidate();
                }

            }
        }, 3 * 1000);
    }

}
