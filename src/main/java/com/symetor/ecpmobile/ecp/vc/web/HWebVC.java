/*
 * Hosts a stack of HWebview pages in one activity: each new page is added last to webContainer and
 * the page beneath is hidden, so the last visible child counts as the current page. Created views
 * are pooled in cacheWebView and reused once isUsing reports false. Lookups by webviewID search
 * that pool, while "top" queries walk the container's children from the end. Results go back to a
 * page through callJS4Params as an array of event ID, a "1"/"0" status and the result twice. A
 * reference-counted loading overlay lives in container, and camera, album, file-chooser and scan
 * results arrive through onActivityResult using request context stored in GlobalDataHelper.
 */
package com.symetor.ecpmobile.ecp.vc.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.pop.RecordVoicePop;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.loading.LoadingLayout;
import com.symetor.ecpmobilebase.bean.LogInfo;
import com.symetor.ecpmobilebase.bean.LogInfo2;
import com.symetor.ecpmobilebase.bridge.CMDbarcodeScan;
import com.symetor.ecpmobilebase.bridge.MobileWebBridge;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.BitmapHelper;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * h5界面
 * 管理webview的创建、关闭、隐藏和显示
 */
@HALayout(layout = R.layout.activity_hweb)
public class HWebVC extends BaseActivity {

    /**
     * Child order is stack order: index 0 is the oldest page and the last child is the newest,
     * which the top-scanning methods rely on.
     */
    @HAFindView(Id = R.id.webContainer)
    private RelativeLayout webContainer;//存放webview的容器
    /**
     * Parent for the LoadingLayout overlay and for RecordVoicePop, kept apart from the page stack
     * so overlays never count as pages.
     */
    @HAFindView(Id = R.id.container)
    private RelativeLayout container;
    /**
     * Pool of every HWebview created; views removed by closeWebview stay here until onDestroy, so
     * pool lookups and lifecycle forwarding also reach closed pages. The capacity of 2 is only a
     * starting size.
     */
    private Vector<HWebview> cacheWebView = new Vector<HWebview>(2);//打开的webview
    /**
     * Only ever increments, once per createWebView call, even when the caller supplies its own
     * webviewID.
     */
    private int nextWebId = 0;//下一个自动分配的webviewID

    //主界面加载参数
    @HAInstanceState(name = "webData", type = BundleType.JSONOBJECT)
    private JSONObject webData = new JSONObject();

    /**
     * Launch parameters handed over in GlobalDataHelper under "webData" win over the restored
     * field, and the key is cleared after reading so a later launch does not pick them up again;
     * the first page is then opened from whichever object remains.
     */
    @Override
    protected void init() {
        //截屏
        CommonUtil.screenShot(HWebVC.this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        //H5日志命令(jsLogWR、jsLogWrite/Read/Del)使用的库表，与BaseWebActivity相同
        DBHelper.getInstance().addEntityClass(LogInfo.class);
        DBHelper.getInstance().addEntityClass(LogInfo2.class);
        if(GlobalDataHelper.getInstance().containKey("webData")){
            webData = GlobalDataHelper.getInstance().getJSONObject("webData");
            GlobalDataHelper.getInstance().clear("webData");
        }
        createWebView(webData);//创建webview
    }

    @Override
    public void onBackPressed() {
        //返回键交给可见的webview处理，没有可见的webview时结束界面
        boolean isDeal = false;
        // Only the topmost visible HWebview handles the key; only when none is visible
        // does back end the activity.
        for(int i=webContainer.getChildCount()-1;i>=0;i--){
            View view = webContainer.getChildAt(i);
            // Pages hidden by createWebView or showWebview are GONE, so they are skipped; any
            // child that is not an HWebview is skipped as well.
            if(view.getVisibility() == View.VISIBLE && view instanceof HWebview){
                ((HWebview) view).dealLeftClick();
                isDeal = true;
                break;
            }
        }
        if(!isDeal) {
            finish();
        }
    }

    //创建一个新的webview
    public int createWebView(JSONObject data) {
        // The returned id is read back from the view after setParams, so it is whatever the view
        // reports, which is what later lookups compare against.
        HWebview currentWeb = null;
        // The view's id comes from a counter that grows with every view opened, so it never repeats
        // the id of a view still open; a caller's own webviewID in data is kept there.
        int webId = nextWebId++;
        // data is changed in place. Example: init with empty webData gets webviewID 0 and
        // nextWebId becomes 1; a later call whose data already has webviewID 7 keeps 7 in data but
        // still uses up counter value 1 as webId.
        if(!data.has("webviewID")){
            data.put("webviewID", webId);
        }
        HWebview webview;
        // Takes the first pooled view that is no longer in use; only when none is free is a new
        // one created and added to the pool, which never shrinks here.
        for (int i = 0; i < cacheWebView.size(); i++) {
            webview = cacheWebView.get(i);
            if (!webview.isUsing()) {
                currentWeb = webview;
                break;
            }
        }
        if(currentWeb == null) {
            currentWeb = new HWebview(this);
            cacheWebView.add(currentWeb);
        }
        //这里都是加到最上面的
        int pos = webContainer.getChildCount();
        // Hides the current top so only the new page shows; on the first page the container is
        // empty and nothing is hidden.
        if(pos >= 1){
            webContainer.getChildAt(pos-1).setVisibility(View.GONE);
        }
        currentWeb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        currentWeb.setParams(data, webId);
        // A reused view may have been hidden by an earlier call, so it is shown again.
        currentWeb.setVisibility(View.VISIBLE);
        // Added last, so the scans from the end of the container find this page first.
        webContainer.addView(currentWeb);

        return currentWeb.getWebId();
    }

    /**
     * 关闭一个webview
     * 只剩最后一个时结束界面
     */
    public boolean closeWebview(int webId) {
        // The count check looks at all children, not at the matched page: when one child or none
        // is left, the activity finishes and that page is never removed.
        HWebview webview = findWebviewInCache(webId);
        if(webview != null) {
            if(webContainer.getChildCount() <= 1){
                finish();
                return true;
            }
            webContainer.removeView(webview);
        }
        // Runs whether or not the id matched, so an unknown id only re-shows the current top page;
        // an empty container finishes the activity. The result is true on every path.
        if(webContainer.getChildCount() > 0) {
            webContainer.getChildAt(webContainer.getChildCount() - 1).setVisibility(View.VISIBLE);
        }else{
            finish();
        }
        return true;
    }

    @Override
    public void finish() {
        // Sent with no delay just before the activity closes; handleMessage in this class has no
        // case for 1077.
        HandlerHelper.getInstance().sendMessage(true, 0, 1077);
        super.finish();
    }

    /**
     * 设置页眉的标题
     */
    public boolean setHeaderTitle(JSONObject args) {
        // A missing webviewID defaults to -1, which the counter never produces. Because the lookup
        // uses the pool, a closed but pooled page can still match; false means no view matched.
        int webId = args.optInt("webviewID", -1);
        HWebview webview = findWebviewInCache(webId);
        if (webview != null) {
            webview.setHeaderTitle(args.optString("text"));
            return true;
        }
        return false;
    }

    /**
     * 隐藏导航
     */
    public boolean hideWebviewHeader(JSONObject args) {
        // Same lookup as setHeaderTitle; returns false when no pooled view has the id.
        int webId = args.optInt("webviewID", -1);
        HWebview webview = findWebviewInCache(webId);
        if (webview != null) {
            webview.showHeader(false);
            return true;
        }
        return false;
    }
    /**
     * 显示导航
     */
    public boolean showWebviewHeader(JSONObject args) {
        // Same lookup as hideWebviewHeader, but turns the header on.
        int webId = args.optInt("webviewID", -1);
        HWebview webview = findWebviewInCache(webId);
        if (webview != null) {
            webview.showHeader(true);
            return true;
        }
        return false;
    }

    /**
     * 判断web导航是否显示
     */
    public boolean isHeaderShow(JSONObject args){
        // Returns false both when the header is hidden and when no view has the id, so callers
        // cannot tell the two apart.
        int webId = args.optInt("webviewID", -1);
        HWebview webview = findWebviewInCache(webId);
        if (webview != null) {
            return webview.isHeaderShow();
        }
        return false;
    }

    /**
     * 设置左上角按钮文字
     * "webviewID" :    目标webview
     * "text"      :    文字
     */
    public boolean setHeaderLeftButton(JSONObject args) {
        // Only the text is passed; the first argument is left null.
        int webId = args.optInt("webviewID", -1);
        HWebview webview = findWebviewInCache(webId);
        if (webview != null) {
            webview.setHeaderLeftButton(null, args.optString("text"));
            return true;
        }
        return false;
    }

    /**
     * 设置右上角按钮
     */
    public boolean setHeaderRightButton(JSONObject args) {
        // The whole args object is handed to the view, so its other keys are read by
        // setRightButton.
        int webId = args.optInt("webviewID", -1);
        HWebview webview = findWebviewInCache(webId);
        if (webview != null) {
            webview.setRightButton(args);
            return true;
        }
        return false;
    }

    //从已经加载的webview中查找指定webview
    private HWebview findWebviewInCache(int webviewID) {
        // Scans the pool, not webContainer, and returns the first view whose id matches, or null.
        HWebview webview;
        for (int i = 0; i < cacheWebView.size(); i++) {
            webview = cacheWebView.get(i);
            if (webview.getWebId() == webviewID) {
                return webview;
            }
        }
        return null;
    }

    //获取当前最顶的结点webviewID,creatorID
    public JSONObject getTopWebview() {
        // Returns an empty object when no HWebview child is visible.
        View webView;
        JSONObject data = new JSONObject();
        for(int i=webContainer.getChildCount()-1;i>=0;i--){
            webView = webContainer.getChildAt(i);
            if(webView.getVisibility() == View.VISIBLE && webView instanceof HWebview){
                HWebview webview = (HWebview) webView;
                int webviewID = webview.getWebId();//获取当前显示的WEBIDC
                int creatorID = webview.getWebCreatorID();
                data.put("webviewID", webviewID);
                data.put("creatorID", creatorID);
                return data;
            }
        }
        return data;
    }

    //获取当前最顶的结点HWebview
    public HWebview getTopHWebview() {
        View webView;
        JSONObject data = new JSONObject();
        // Same scan as getTopWebview but returns the view itself, or null when none is visible;
        // the file-chooser result and three-argument callbacks use it.
        for(int i=webContainer.getChildCount()-1;i>=0;i--){
            webView = webContainer.getChildAt(i);
            if(webView.getVisibility() == View.VISIBLE && webView instanceof HWebview){
                HWebview webview = (HWebview) webView;
                return webview;
            }
        }
        return null;
    }

    //查找指定webview的信息
    public JSONObject getCurrentWebviewInfo(JSONObject args) {
        // No default is given here, unlike the other lookups, so a missing webviewID reads as 0,
        // the id init's first page gets from the counter. Only visible pages are searched, so a
        // hidden page with that id yields an empty object.
        int webviewID = args.optInt("webviewID");
        View webView;
        JSONObject data = new JSONObject();
        for(int i=webContainer.getChildCount()-1;i>=0;i--){
            webView = webContainer.getChildAt(i);
            if(webView.getVisibility() == View.VISIBLE && webView instanceof HWebview){
                HWebview webview = (HWebview) webView;
                int webId = webview.getWebId();
                if (webId == webviewID) {
                    int creatorID = webview.getWebCreatorID();
                    data.put("webviewID", webId);
                    data.put("creatorID", creatorID);
                    return data;
                }

            }
        }
        return data;
    }

    /**
     * 已经打开的webview的列表
     */
    public JSONArray getWebviewList() {
        // Lists pages bottom to top in container order, hidden ones included; closed pages that
        // remain pooled are left out.
        JSONArray array = new JSONArray();
        View webView;
        JSONObject data;
        int count = webContainer.getChildCount();
        for(int i=0;i<count;i++){
            webView = webContainer.getChildAt(i);
            if(webView instanceof HWebview){
                data = new JSONObject();
                HWebview webview = (HWebview) webView;
                int webviewID = webview.getWebId();
                int creatorID = webview.getWebCreatorID();
                data.put("webviewID", webviewID);
                data.put("creatorID", creatorID);
                array.put(data);
            }
        }
        return array;
    }

    /**
     * 通知所有webview
     *
     * id            :    "toEventID"
     * type_str     :    "data"
     */
    public boolean noteAllWebview(JSONObject data) {
        // Every HWebview in the container gets the event, hidden pages included; closed pages that
        // remain pooled do not.
        String eventId = data.optString("toEventID");
        String args = data.optString("data");
        HWebview webview;
        View webView;
        int count = webContainer.getChildCount();
        for(int i=0;i<count;i++){
            webView = webContainer.getChildAt(i);
            if(webView instanceof HWebview){
                webview = (HWebview) webView;
                webview.callNote(eventId, args);
            }
        }
        return true;
    }

    /**
     * 通知指定webview
     *
     * id            :    "toEventID"
     * bak_id        :    "fromID"
     * bak_id        :    "targetID"
     * type_str     :    "data"
     */
    public boolean notifyWebview(JSONObject data) {
        // "sys_ask_close" closes the sender named by fromID, not targetID; otherwise an unknown
        // target is ignored, and the method returns true either way.
        int targetID = data.optInt("targetID", -1);
        String toEventID = data.optString("toEventID");
        String args = data.optString("data");
        int fromID = data.optInt("fromID");
        if("sys_ask_close".equals(toEventID)){
            closeWebview(fromID);
            return true;
        }
        HWebview webview = findWebviewInCache(targetID);
        if (webview != null) {
            webview.callNote(toEventID, args);
        }
        return true;
    }

    /**
     * Does nothing when no pooled view has the id. Callers in this class build args as event ID,
     * status ("1" or "0"), then the result twice.
     */
    public void callJS4Params(int webId, String[] args) {
        HWebview webview = findWebviewInCache(webId);
        if (webview != null) {
            webview.calljs4params(args);
        }
    }

    /**
     * show指定ID的webview
     * 先把所有的webview隐藏，然后指定显示的
     */
    public void showWebview(JSONObject args) {
        // Changes visibility only and never reorders, so the chosen page can sit below GONE
        // siblings and still be seen as the top. If no page has the id, every child ends up GONE
        // and the back key then finishes the activity.
        int webId = args.optInt("webviewID");
        HWebview webview;
        View webView;
        int count = webContainer.getChildCount();
        for(int i=0;i<count;i++){
            webView = webContainer.getChildAt(i);
            if(webView instanceof HWebview){
                webview = (HWebview) webView;
                if (webview.getWebId() == webId) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    webView.setVisibility(View.GONE);
                }
            }else{
                webView.setVisibility(View.GONE);
            }
        }
    }

    //指定webviewID的截图
    public boolean webviewShot(JSONObject args) {
        // Returns false without taking a picture when no pooled view has the id.
        int webviewID = args.optInt("webviewID");
        HWebview webview = findWebviewInCache(webviewID);
        if (webview != null) {
            webview.getWebViewPic(HWebVC.this,args);
            return true;
        }
        return false;
    }

    /**
     * 在指定webview中执行JS，并把结果回调给来源webview
     */
    public void doInvokeWebviewJS(final JSONObject data) {
        // The target's script result arrives later on the callback; a null value becomes an empty
        // string, and the source page then gets status "1" with the value. With no target, status
        // "0" and empty strings are sent at once. A missing srcWebviewID reads as -1.
        int taskId = data.optInt("webviewID");
        String jsFunc = data.optString("jsStr");
        final int srcWebviewID = data.optInt("srcWebviewID", -1);
        final String eventID = data.optString("eventID");
        HWebview webview = findWebviewInCache(taskId);
        int fun_state = 0;
        String resultStr = "";
        if (webview != null) {
            webview.getWebView().evaluateJavascript(jsFunc, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (value == null)
                        value = "";
                    callJS4Params(srcWebviewID, new String[]{eventID, "1", value, value});
                }
            });
        } else {
            callJS4Params(srcWebviewID, new String[]{eventID, fun_state + "", resultStr, resultStr});
        }
    }

    /**
     * 显示语音录制页面，录制音频文件
     * eventID		:	语音录制成功或者失败的回调事件ID
     * dir			:	语音文件的保存目录
     * timeLimit	:	语音录制的时间限制(秒)
     */
    private void showRecordView(JSONObject data) {
        // Reached only through handler message 1052. The limit defaults to 60 seconds and is
        // passed in milliseconds (60 gives 60000). The file name joins dir, the stored "__usern"
        // value and a timestamp, ending in ".wav"; a missing webId reads as -100.
        int time = data.optInt("timeLimit", 60);
        String eventId = data.optString("eventID");
        String uploadPath = data.optString("dir");
        RecordVoicePop recordVoicePop = new RecordVoicePop(HWebVC.this, container);
        recordVoicePop.setParam(uploadPath + "/" + GlobalDataHelper.getInstance().getString("__usern") + TimeHelper.getCurrentStamp(7) + ".wav", eventId, data.optInt("webId", -100), time*1000);
        recordVoicePop.show();
    }

    /**
     * 关闭loading页面
     * ischaeckLoadingCount:为true时强制关闭loading页面
     */
    public int dismissLoading(boolean ischaeckLoadingCount) {
        // Each call takes one off the count, and a forced call drops it to 0. Example: count 3
        // returns 2 and keeps the overlay; count 1 gives 0, which removes it. With no overlay the
        // result is 0.
        View view = null;
        int loadingCount = 0;
        for(int i=0;i<container.getChildCount();i++){
            if(container.getChildAt(i) instanceof LoadingLayout){
                view = container.getChildAt(i);
                break;
            }
        }

        if(view == null)
            return 0;

        LoadingLayout loadingLayout = (LoadingLayout) view;
        loadingCount = loadingLayout.getCount()-1;

        //强制关闭loading页面
        if(ischaeckLoadingCount){
            loadingCount = 0;
        }
        loadingLayout.setCount(loadingCount);
        if(loadingCount < 1) {
            container.removeView(loadingLayout);
            container.requestLayout();
            container.postInvalidate();
            return 0;
        }else{
            return loadingCount;
        }
    }

    /**
     * data: 超时时间、loading样式和提示文字
     *
     * 显示loading页面
     */
    public int showLoading(JSONObject data) {
        // With null data, the timeout is 30 seconds, the style 0 and the text empty.
        boolean shown = false;
        int timeout = 30;
        int style = 0;
        String msg = "";
        if(data != null){
            timeout = data.optInt("timeout", 30);
            style = data.optInt("style", 0);
            msg = data.optString("text");
        }

        View view = null;
        int loadingCount = 0;
        //如果已经显示了loading,那么就添加计数
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof LoadingLayout) {
                shown = true;
                view = container.getChildAt(i);
                break;
            }
        }

        // Same style only raises the count and returns early, so the timeout timer is not
        // restarted. A different style replaces the overlay and the count restarts at 1. Example:
        // count 2 with style 0, then a style 1 call, gives a new overlay with count 1.
        if(shown){
            LoadingLayout loadingLayout = (LoadingLayout) view;
            loadingCount = loadingLayout.getCount()+1;
            //样式相同时只增加计数，不同时替换为新的loading
            if(style == loadingLayout.getType()) {
                loadingLayout.setCount(loadingCount);
                return loadingCount;
            }
            container.removeView(loadingLayout);
            container.requestLayout();
            container.postInvalidate();
        }
        LoadingLayout loadingLayout2 = new LoadingLayout(this, msg, style);
        // Sized from container's current width and height, which are 0 before container has been
        // laid out.
        loadingLayout2.setLayoutParams(new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
        container.addView(loadingLayout2);
        loadingCount = 1;
        loadingLayout2.setCount(loadingCount);
        loadingLayout2.setFocusableInTouchMode(true);
        loadingLayout2.setFocusable(true);

        //保护：超时后自动关闭loading
        HandlerHelper.getInstance().removeMessageWhat(true, 1005);
        HandlerHelper.getInstance().sendMessage(true, timeout * 1000, 1005, 1, 0, "");

        return loadingCount;
    }

    //获取目前的loading数
    public int getLoadingViewCount() {
        // Returns 0 when no overlay is shown.
        int loadingCount = 0;
        View view = null;
        for(int i=0;i<container.getChildCount();i++){
            if(container.getChildAt(i) instanceof LoadingLayout){
                view = container.getChildAt(i);
                break;
            }
        }
        if(view != null){
            LoadingLayout loadingLayout = (LoadingLayout) view;
            loadingCount = loadingLayout.getCount();
        }
        return loadingCount;
    }

    /**
     * Negative counts are raised to 0. The overlay stays attached even at 0; only dismissLoading
     * removes it.
     */
    public void setLoadingCount(int count) {
        View view = null;
        for(int i=0;i<container.getChildCount();i++){
            if(container.getChildAt(i) instanceof LoadingLayout){
                view = container.getChildAt(i);
                break;
            }
        }
        if(count < 0) {
            count = 0;
        }
        if(view != null){
            LoadingLayout loadingLayout = (LoadingLayout) view;
            loadingLayout.setCount(count);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnyOfficeUtil.getInstance().onResume();
        // Every pooled view is resumed, including pages already closed.
        for(int i=0;i<cacheWebView.size();i++){
            cacheWebView.get(i).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for(int i=0;i<cacheWebView.size();i++){
            cacheWebView.get(i).onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are destroyed before the pool is cleared, so each one gets onDestroy exactly once
        // here.
        for(int i=0;i<cacheWebView.size();i++){
            cacheWebView.get(i).onDestroy();
        }
        cacheWebView.clear();
    }

    @Override
    public void handleMessage(Message msg, boolean fromWorker) {
        switch (msg.what){
            case 1005:
                // An arg1 of 1 forces the overlay closed; any other value takes one off the count.
                dismissLoading(msg.arg1 == 1);
                break;
            case 1006:
                showLoading((JSONObject) msg.obj);
                break;
            case 1052:
                showRecordView((JSONObject) msg.obj);
                break;
            case 1035:
                closeWebview(msg.arg1);
                break;
            // In both callback codes, arg1 holds the target webviewID and obj holds the String[]
            // result.
            case -2348:
                callJS4Params(msg.arg1, (String[]) msg.obj);
                break;
            case -2346:
                callJS4Params(msg.arg1, (String[]) msg.obj);
                break;
            // 三个参数的回调（图片浏览窗口关闭、删除），不带webviewID，交给打开窗口的最顶层webview
            case -2345:
                String[] args = (String[]) msg.obj;
                HWebview top = getTopHWebview();
                // Only arrays of exactly three entries are forwarded; the "1" in the second slot
                // becomes true and anything else false.
                if (top != null && args != null && args.length == 3) {
                    top.getBridge().callJS(args[0], "1".equals(args[1]), args[2]);
                }
                break;
            case 1062:
                goOpenfireChat((JSONObject) msg.obj);
                break;
            default:
                break;
        }
    }

    private void goOpenfireChat(JSONObject data) {
        MainUtils.webopenchat((HWebVC)HWebVC.this, data.optString("toUser"), data.optString("toNick"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The barcode scanner helper sees every result first; when it handles one, no other branch
        // runs.
        if(CMDbarcodeScan.parseActivityResult(requestCode, resultCode, intent, this)) {
            return;
        }
        // Request 238 reads the "I_cameraObj" context. When CommHelper.checkNull accepts path, the
        // image comes from the intent's "data" extra and is saved under DCIM/Camera with a
        // timestamp name; otherwise the file at path is decoded, stamped and overwritten in place.
        if (requestCode == 238) {
            //拍照后保存图片，返回路径给html
            JSONObject jsonObject = GlobalDataHelper.getInstance().getJSONObject("I_cameraObj");
            if (resultCode == RESULT_OK) {
                String path = jsonObject.optString("path");
                if (CommHelper.checkNull(path)) {
                    Bitmap bitmap = (Bitmap) intent.getExtras().get("data");// 获取相机返回的数据转为Bitmap格式
                    Bitmap bitmap2 = BitmapHelper.addText(bitmap, jsonObject.optString("msg1"), jsonObject.optString("msg2"), -1, 36.0F);//加文字
                    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + TimeHelper.getCurrentStamp(7) + ".jpg";
                    BitmapHelper.savePic(bitmap2, savePath, Bitmap.CompressFormat.JPEG);
                    callJS4Params(jsonObject.optInt("webviewID"), new String[]{jsonObject.optString("eventId"), 1 + "", savePath, savePath});

                } else {
                    try {
                        DisplayMetrics dm = new DisplayMetrics();
                        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Text size scales with density but has a floor of 70 pixels. Example:
                        // density 1.0 gives 48, raised to 70; density 2.0 gives 96.
                        float needPixels = 48 * dm.density;
                        if (needPixels < 70) {
                            needPixels = 70;
                        }

                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        Bitmap bitmap2 = BitmapHelper.addText(bitmap, jsonObject.optString("msg1"), jsonObject.optString("msg2"), 0x88ffffff, needPixels);//加文字
                        BitmapHelper.savePic(bitmap2, path, Bitmap.CompressFormat.JPEG);
                        if (!bitmap2.isRecycled()) {
                            bitmap2.recycle();
                        }
                        callJS4Params(jsonObject.optInt("webviewID"), new String[]{jsonObject.optString("eventId"), 1 + "", path, path});
                    } catch (Throwable e) {
                        callJS4Params(jsonObject.optInt("webviewID"), new String[]{jsonObject.optString("eventId"), 0 + "", path, path});
                    }
                }
            } else {
                callJS4Params(jsonObject.optInt("webviewID"), new String[]{jsonObject.optString("eventId"), 0 + "", "", ""});
            }
        }else if (requestCode == 235){
            //拍照后按旋转角度矫正并压缩保存图片，返回路径给html
            JSONObject jsonObject = GlobalDataHelper.getInstance().getJSONObject("I_cameraObj");
            String path2  ="";
            if (resultCode == RESULT_OK) {
                path2 = jsonObject.optString("path");
                try {
                    Bitmap bitmap =  BitmapFactory.decodeFile(path2);
                    DefalutLogger.getInstance().OnInfo("bitmap--REQUEST_CODE_CAMERA");
                    // 获得图片的旋转角度
                    int degree = getBitmapDegree(path2);
                    if(degree != 0){
                        bitmap = rotateBitmapByDegree(bitmap, degree);
                    }

                    if(bitmap != null){
                        bitmap = BitmapHelper.clearBitmap(bitmap);
                        BitmapHelper.savePic(bitmap, path2,Bitmap.CompressFormat.JPEG,80);
                        if(!bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();

                }
                // Sent after the try block, so status "1" goes out whenever the camera returned
                // RESULT_OK.
                callJS4Params(jsonObject.optInt("webviewID"), new String[]{jsonObject.optString("eventId"), 1+"", path2, path2});
            } else {
                callJS4Params(jsonObject.optInt("webviewID"), new String[]{jsonObject.optString("eventId"), 0+"", "", ""});
            }
        }else if (requestCode==236) {
            // The result uses org.json rather than the project JSON classes. On cancel it is an
            // empty array, sent as "[]".
            String eventId = GlobalDataHelper.getInstance().getJSONObject("I_AlbumObj").optString("eventId");
            int webviewId = GlobalDataHelper.getInstance().getJSONObject("I_AlbumObj").optInt("webviewID");
            org.json.JSONArray array = new org.json.JSONArray();
            if (resultCode == RESULT_OK) {
                array.put(FileHelper.getPath(this,intent.getData()));
                callJS4Params(webviewId, new String[]{eventId, 1 + "", array.toString(), array.toString()});

            } else {
                callJS4Params(webviewId, new String[]{eventId, 0 + "", array.toString(), array.toString()});
            }
        }else if (requestCode == 1) {//选取文件后返回
            // uri stays null on cancel or with no intent, and it is still passed on so the top
            // page's bridge hears about both outcomes.
            Uri uri = null;
            if (intent != null && resultCode == RESULT_OK) {
                uri = intent.getData();
            }
            HWebview hWebview = getTopHWebview();
            if (hWebview!=null){
                MobileWebBridge bridge = hWebview.getBridge();
                if (bridge!=null){
                    bridge.onChooseFileResult(uri);
                }
            }
        }else if (requestCode == 2 && resultCode == 3) {//扫描二维码返回
            // Only resultCode 3 is handled for request 2; a missing "webId" extra reads as -1,
            // which no counter-assigned page has.
            String result = intent.getStringExtra("data");// 获得返回值
            String eventId = intent.getStringExtra("eventId");//获取调用web的evendId
            int webId = intent.getIntExtra("webId",-1);//获取调用web的id
            callJS4Params(webId, new String[]{eventId, 1 + "", result, result});
        }
    }

    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int getBitmapDegree(String path) {
        // Only plain 90, 180 and 270 rotations are mapped; mirrored orientations, a missing tag
        // and a read failure all give 0.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm     需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // If the rotated copy cannot be allocated, the original is returned unchanged.
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        // Bitmap.createBitmap can return the source itself, so the original is recycled only when
        // a new bitmap was made; callers must use the result, not bm, afterwards.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }



}
