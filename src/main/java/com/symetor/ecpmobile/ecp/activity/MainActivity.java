/*
 * Hosts a set of web views inside one portrait activity, each with a numeric string ID issued by
 * createNewWebview, and tracks the active one in GlobalDataHelper under "pcurrentwebviewTag".
 * Other code drives the activity by posting numbered messages through HandlerHelper, and
 * handleMessage turns them into loading overlays, lock windows, dialogs, script evaluation and
 * bottom-bar visibility changes. Results and system events go back out as messages -2348 or -2345
 * carrying string arrays. A bottom toolbar is built from a JSON array kept in toolBardata, and
 * each bar item is matched to its entry by a "bottomItem" tag index. When "useAnyOffice" is "1",
 * resuming waits on the network status and may log in again on a LoginThread before the web views
 * resume.
 */
package com.symetor.ecpmobile.ecp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.view.CCBWebView;
import com.symetor.ecpmobile.ecp.view.LoadingLayout;
import com.symetor.ecpmobile.ecp.view.PopGoutongView;
import com.symetor.ecpmobile.ecp.window.GridLockWindow;
import com.symetor.ecpmobilebase.BaseWebActivity;
import com.symetor.ecpmobilebase.PermissionUtil;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HAInstanceState;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.views.AsyncImageLoader;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.network.NetChangeCallback;
import com.huawei.anyoffice.sdk.network.NetStatusManager;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * Implements the click, long-click and global-layout listeners. Only bottom-bar items use onClick,
 * long clicks are consumed, and the global-layout callback does nothing.
 */
@HALayout(layout = R.layout.activity_main)
public class MainActivity extends BaseWebActivity implements View.OnClickListener,
        View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Created on the first message 110 and then reused for later 110 messages.
     */
    private PopGoutongView mGoutonPop;
    /**
     * Time in milliseconds of the last single back press, used to spot a second press within 500
     * ms. It is reset to 0 after a double press, so a third quick press counts as a new single
     * press.
     */
    private long back_time;
    /**
     * The lock window currently shown. Messages 108 and 109 dismiss any visible one before
     * replacing it.
     */
    private GridLockWindow popGridLock;
    /**
     * Holds one equally weighted item per toolbar entry, in the same order as toolBardata.
     */
    @HAFindView(Id = R.id.bottomBar)
    private LinearLayout bottomBar;
    /**
     * Parent of the loading overlay. Its current width and height size the overlays and lock
     * windows.
     */
    @HAFindView(Id = R.id.container)
    private RelativeLayout container;
    /**
     * Holds the CCBWebView children. Every lookup by ID scans these children.
     */
    @HAFindView(Id = R.id.webviewContainer)
    private RelativeLayout webviewContainer;
    /**
     * Starts at -1 so the first view created gets ID "0", which matches the tag init sets. IDs
     * only increase, so an ID freed by removeWebview is not issued again.
     */
    private int webviewIDIndex = -1;
    /**
     * The last array passed to creatBottomBar. setBottomBarSelect reads it by the same position as
     * the bar children.
     */
    private JSONArray toolBardata;
    /**
     * Saved in instance state and refreshed at the end of each onResume.
     */
    @HAInstanceState(name = "containerHeight", type = BundleType.INT)
    private int containerHeight = 0;
    /**
     * Counts onResume calls. webviewResume reports window.shellResume as true only from the second
     * resume on.
     */
    @HAInstanceState(name = "resuemCount", type = BundleType.INT)
    private int resuemCount = 0;

    /**
     * Clears web storage, destroys each CCBWebView, and then empties both containers before the
     * activity finishes.
     */
    @Override
    public void finish() {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception exception) {
            // A storage failure is only logged, so the web view teardown still runs.
            exception.printStackTrace();
        }
        // 删除所有webview
        int childCount = webviewContainer.getChildCount();
        // The loop only destroys views and does not detach them, so the child count read
        // beforehand stays valid for every index.
        for (int i = 0; i < childCount; i++) {
            View view = webviewContainer.getChildAt(i);
            if (view instanceof CCBWebView) {
                ((CCBWebView) view).destoryWebView();
            }
        }
        // Views are detached only after all of them are destroyed.
        webviewContainer.removeAllViews();
        // container同时滞空
        container.removeAllViews();
        super.finish();
    }

    @Override
    protected void init() {
        // Locked to portrait, so the containers never go through a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GlobalDataHelper.getInstance().put("WEI_XIN_APP_ID","YOUR_WEIXIN_APP_ID");
        // 首先判断index是否存在且判断resVersion.txt中标识的文件和SDCARD中的文件是否一致
        File indexFile = new File(EnvironmentHelper.getAppFileDir()
                + "/common/index/index.html");
        JSONObject webParams = new JSONObject();
        // Uses the bundled asset page when the copy under the app file directory is missing, or
        // when PermissionUtil.checkResource2LoadFromAssets returns true for resVersion.txt.
        // Otherwise it loads the file copy by its absolute path.
        if (!indexFile.exists()
                || PermissionUtil
                        .checkResource2LoadFromAssets(
                                MainActivity.this,
                                EnvironmentHelper.getAppFileDir()
                                        + "/common/resVersion.txt"))
                webParams.put("url", "file:///android_asset/common/index/index.html");
        else {
            webParams.put("url", "file://" + indexFile.getAbsolutePath());
        }

        // Marks "0" active before the view exists. Because webviewIDIndex starts at -1, the call
        // below issues ID "0" for this first view and gives it creator "-1".
        GlobalDataHelper.getInstance().put("pcurrentwebviewTag", "0");
        createNewWebview(webParams.optString("url"), webParams, "-1");
        // The listener method is empty, so this registration has no visible effect.
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Incremented before webviewResume reads it, so the first resume injects false.
        resuemCount++;
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));

        // Reports that the app is in the foreground, both in the global store and as event
        // "_sys_app_on_statge_" on message -2348.
        GlobalDataHelper.getInstance().put("app_status", "1");
        HandlerHelper.getInstance().sendMessage(true, 0, -2348, 0, 0,
                new String[] { "_sys_app_on_statge_", "1", "", "" });
        // With "useAnyOffice" set to "1", the network status decides what happens. Status 1
        // resumes the web views at once. Status -99 shows a 30 s overlay through message 100 and
        // starts a LoginThread. Any other status posts 116, which polls the status. Without the
        // flag the web views resume directly.
        if (GlobalDataHelper.getInstance().getString("useAnyOffice").equals("1")) {
            int netStatus = NetStatusManager.getInstance().getNetStatus();
            if (netStatus == 1) {
                webviewResume();
            }
            if (netStatus == -99) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timeout", 30);
                jsonObject.put("style", 0);
                jsonObject.put("text", "正在重新建立网络连接");
                HandlerHelper.getInstance().sendMessage(true, 0, 100, jsonObject);
                new LoginThread(netStatus).start();
            }

            if (netStatus != 1 && netStatus != -99) {
                HandlerHelper.getInstance().sendMessage(true, 0, 116);
            }
        } else {
            webviewResume();
        }
        // If the container has not been laid out yet, its height reads as 0.
        containerHeight = container.getHeight();

    }

    public void setCloseWebviewButtonVisible(boolean visible) {

    }
    /**
     * 设置webview的header是否显示
     * @param webId
     * @param show
     */
    public void setHeaderVisiable(String webId, boolean show) {
        // Stops at the first web view whose ID matches. An unknown ID changes nothing.
        int count = webviewContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = webviewContainer.getChildAt(i);
            if (view instanceof CCBWebView) {
                CCBWebView webView = (CCBWebView) view;
                if (webView.getWebId().equals(webId)) {
                    webView.setHeaderVisiable(show);
                    return;
                }
            }
        }
    }

    /**
     * Returns false when no web view has the given ID.
     */
    public boolean isHeaderShow(String webId){
        int count = webviewContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = webviewContainer.getChildAt(i);
            if (view instanceof CCBWebView) {
                CCBWebView webView = (CCBWebView) view;
                if (webView.getWebId().equals(webId)) {
                   return webView.isHeaderShow();
                }
            }
        }
        return false;
    }

    /**
     * Uses the same first-match scan. An unknown ID leaves every header unchanged.
     */
    public void setHeaderTitle(String webId, String title) {
        int count = webviewContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = webviewContainer.getChildAt(i);
            if (view instanceof CCBWebView) {
                CCBWebView webView = (CCBWebView) view;
                if (webView.getWebId().equals(webId)) {
                    webView.setHeaderTitle(title);
                    return;
                }
            }
        }
    }

    /**
     * Forwards the picture and text to the matching view's header, and does nothing silently when
     * no view matches.
     */
    public void setHeaderLeftButton(String webId, String leftPic, String leftText) {
        int count = webviewContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = webviewContainer.getChildAt(i);
            if (view instanceof CCBWebView) {
                CCBWebView webView = (CCBWebView) view;
                if (webView.getWebId().equals(webId)) {
                    webView.setHeaderLeftButton(leftPic, leftText);
                    return;
                }
            }
        }
    }

    /**
     * Same scan as the other header setters, applied to the right-hand button.
     */
    public void setRightButton(String webId, String rightPic, String rightText) {
        int count = webviewContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = webviewContainer.getChildAt(i);
            if (view instanceof CCBWebView) {
                CCBWebView webView = (CCBWebView) view;
                if (webView.getWebId().equals(webId)) {
                    webView.setRightButton(rightPic, rightText);
                    return;
                }
            }
        }
    }

    /**
     * 创建新webview
     * @param url
     * @return
     */
    public String createNewWebview(String url, JSONObject webParams, String createId){
        // The pre-increment issues IDs "0", "1", "2" and so on in creation order. createId is
        // passed to the new view unchanged.
        String webID = ""+ (++webviewIDIndex);
        CCBWebView view = new CCBWebView(this, webParams, webID, createId, webviewContainer);
        RelativeLayout.LayoutParams paramsWebView = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(paramsWebView);
        // Added as the last child, so it is drawn above earlier views. Visibility is not touched
        // here, so setActiveWebview decides which view shows.
        webviewContainer.addView(view);
        return webID;
    }

    /**
     * 删除webview
     * @param webviewID
     * @return
     */
    public boolean removeWebview(String webviewID){
        // Loads about:blank, then detaches and destroys the view. Returns false when no view has
        // the ID.
        int count = webviewContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = webviewContainer.getChildAt(i);
            if (view instanceof CCBWebView) {
                CCBWebView webView = (CCBWebView) view;
                if (webView.getWebId().equals(webviewID)) {
                    webView.getWebview().loadUrl("about:blank");
                    webviewContainer.removeView(webView);
                    webView.destoryWebView();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按ID从大到小排序
     * @return
     */
    public JSONArray getWebviewList (){
        JSONArray ret = new JSONArray();
        int count = webviewContainer.getChildCount();
        // Walks from the last child to the first. Views are appended in creation order with rising
        // IDs, so for IDs 0, 1 and 2 the list comes out as 2, 1, 0.
        for (int i = count - 1; i >= 0; i--) {
            View webview = webviewContainer.getChildAt(i);
            if (webview instanceof CCBWebView) {
                CCBWebView view = (CCBWebView) webview;
                JSONObject item = new JSONObject();
                item.put("webviewID", view.getWebId());
                String parentId = view.getParentWebId();
                // Any parent ID that CommHelper.checkNull rejects is reported as an empty
                // creatorID.
                if(CommHelper.checkNull(parentId)){
                    item.put("creatorID", "");
                }else {
                    item.put("creatorID", parentId);
                }
                ret.put(item);
            }
        }
        return ret;
    }

    /**
     * 获得active的webviewID
     * @return
     */
    private String getActiveWebviewID(){
        // Reads the same shared tag that init and setActiveWebview write.
        return GlobalDataHelper.getInstance().getString("pcurrentwebviewTag");
    }

    /**
     * 设置某一webview为active状态
     * @param webviewID
     */
    public void setActiveWebview(String webviewID){
        int count = webviewContainer.getChildCount();
        // Shows the matching view and hides every other child, including children that are not
        // CCBWebView. The tag changes only on a match, so an unknown ID hides everything and keeps
        // the old tag.
        for (int i = count - 1; i >= 0; i--) {
            View webview = webviewContainer.getChildAt(i);
            if (webview instanceof CCBWebView) {
                CCBWebView view = (CCBWebView) webview;
                if (view.getWebId().equals(webviewID)) {
                    view.setVisibility(View.VISIBLE);
                    GlobalDataHelper.getInstance().put("pcurrentwebviewTag", webviewID);
                } else {
                    webview.setVisibility(View.INVISIBLE);
                }
            }else{
                webview.setVisibility(View.INVISIBLE);
            }
        }
        // Relayout and redraw are requested after the visibility changes.
        container.requestLayout();
        container.postInvalidate();
    }

    /**
     * Expects webviewID, jsStr, an optional srcWebviewID (default -1) and eventID. The reply goes
     * out on message -2348 with srcWebviewID in both arg1 and arg2.
     */
    private void doInvokeWebviewJS(JSONObject obj) {
        String webviewID = obj.optString("webviewID");
        String jsStr = obj.optString("jsStr");
        final int srcWebviewID = obj.optInt("srcWebviewID",-1);
        final String eventID = obj.optString("eventID");
        int count = webviewContainer.getChildCount();
        WebView webviewObj = null;
        // Searches from the newest view down and takes the first match.
        for (int i = count - 1; i >= 0; i--) {
            View webview = webviewContainer.getChildAt(i);
            if (webview != null && webview instanceof CCBWebView && webviewID.equals(((CCBWebView)webview).getWebId())) {
                webviewObj = ((CCBWebView) webview).getWebview();
                break;
            }
        }
        if (webviewObj != null) {
            webviewObj.evaluateJavascript(jsStr, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // A null script result becomes an empty string, so the reply array holds no
                    // null. The result is sent twice with status "1".
                    if (s == null) {
                        s = "";
                    }
                    HandlerHelper.getInstance().sendMessage(true, 0, -2348,
                            srcWebviewID, srcWebviewID, new String[]{eventID, "1", s, s});
                }
            });
        } else {
            // When no view matches, status "0" and empty strings are sent.
            HandlerHelper.getInstance().sendMessage(true, 0, -2348,
                    srcWebviewID, srcWebviewID, new String[]{eventID, "0", "", ""});
        }
    }

    @SuppressWarnings("deprecation")
    public void creatBottomBar(JSONArray data) {
        // Stored before the empty check, so even a null or empty array replaces the old data.
        toolBardata = data;
        try {
            // A null or empty array only hides the bar. The old items stay attached but are not
            // shown.
            if (data == null || data.length() == 0) {
                bottomBar.setVisibility(View.GONE);
                container.requestLayout();
                container.postInvalidate();
                return;
            }
            bottomBar.removeAllViews();
            LinearLayout item;
            for (int i = 0; i < data.length(); ++i) {
                item = new LinearLayout(this);
                // Width 0 with weight 1 makes N entries share the bar equally, each taking one
                // Nth.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.width = 0;
                lp.weight = 1;
                item.setLayoutParams(lp);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.BOTTOM);
                // The tag "bottomItem" plus the index links the item to entry i, for both onClick
                // and setBottomBarSelect.
                item.setTag("bottomItem" + i);
                item.setOnClickListener(this);
                settoolBarItem(item, data.optJSONObject(i), false);
                bottomBar.addView(item, i);
            }
            // After a rebuild the first item is selected. Any exception during the rebuild is only
            // logged.
            setBottomBarSelect("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the item's children as an icon followed by a label, replacing whatever the item
     * held before.
     */
    public void settoolBarItem(View item, JSONObject data, boolean isSelect) {
        // Holds 64 dp in pixels. The square icon size set next is replaced later in this method.
        int dp64 = CommHelper.dip2px(this, 64);
        ImageView pic = new ImageView(this);
        pic.setLayoutParams(new LinearLayout.LayoutParams(dp64, dp64));
        ((LinearLayout) item).removeAllViews();
        String icon;
        // A selected item reads iconUrl2 and an unselected one reads iconUrl.
        if(isSelect) {
            ((LinearLayout) item).addView(pic);
            icon = data.optString("iconUrl2");
        }else{
            ((LinearLayout) item).addView(pic);
            icon = data.optString("iconUrl");
        }
        // When the URL fails CommHelper.checkNull, iconID picks one of five built-in drawables, in
        // its selected or normal form. Any other iconID leaves the image empty. A URL that passes
        // is loaded asynchronously.
        if(CommHelper.checkNull(icon)){
            icon = data.optString("iconID");
            if("setting".equals(icon)) {
                if (isSelect) {
                    pic.setImageResource(R.drawable.setting_selected);
                } else {
                    pic.setImageResource(R.drawable.setting_normal);
                }
            }else if("homepage".equals(icon)) {
                if (isSelect) {
                    pic.setImageResource(R.drawable.homepage_selected);
                } else {
                    pic.setImageResource(R.drawable.homepage_normal);
                }
            }else if("staffresp".equals(icon)) {
                if (isSelect) {
                    pic.setImageResource(R.drawable.staffresp_selected);
                } else {
                    pic.setImageResource(R.drawable.staffresp_normal);
                }
            }else if("mine".equals(icon)) {
                if (isSelect) {
                    pic.setImageResource(R.drawable.mine_selected);
                } else {
                    pic.setImageResource(R.drawable.mine_normal);
                }
            }else if("messages".equals(icon)) {
                if (isSelect) {
                    pic.setImageResource(R.drawable.message_selected);
                } else {
                    pic.setImageResource(R.drawable.message_normal);
                }
            }
        }else{
            AsyncImageLoader.getInstance().loadWithView(icon, pic);
        }

        TextView text = new TextView(this);
        // Full width and half of dp64 in height. For example, if dip2px gives 128, the icon is 64
        // px high.
        pic.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp64 >> 1));
        text.setText(data.optString("text"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        // The selected label is blue and the others are grey.
        if (isSelect) {
            text.setTextColor(Color.parseColor("#1575C6"));
        } else {
            text.setTextColor(Color.parseColor("#949496"));
        }
        ((LinearLayout) item).addView(text);
    }

    public void setBottomBarSelect(String index) {
        // An index that CommHelper.checkNull rejects leaves the bar as it is.
        if(CommHelper.checkNull(index)){
            return;
        }
        int count = bottomBar.getChildCount();
        // Rebuilds every item so that only the one whose tag matches shows as selected. An index
        // with no item leaves all of them unselected. Bar children and toolBardata must stay
        // parallel by position.
        for (int i = 0; i < count; ++i) {
            View v = bottomBar.getChildAt(i);
            if (("bottomItem" + index).equals(v.getTag().toString())) {
                settoolBarItem(v, toolBardata.optJSONObject(i), true);
            } else {
                settoolBarItem(v, toolBardata.optJSONObject(i), false);
            }
        }
        container.requestLayout();
        container.postInvalidate();
    }

    /**
     * GONE releases the bar's space, and the container relayout lets the content take it.
     */
    public void setBottomBarVisiable(boolean show) {
        if (show) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        container.requestLayout();
    }



    /**
     * 获得当前的loading次数
     * @return
     */
    public int getLoadingViewCount() {
        // Reads the count of the first LoadingLayout in the container, or 0 when there is none.
        LoadingLayout loading = null;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (container.getChildAt(i) instanceof LoadingLayout) {
                loading = (LoadingLayout) container.getChildAt(i);
                break;
            }
        }
        if (loading != null) {
            return loading.getCount();
        } else {
            return 0;
        }
    }

    public void setLoadingCount(int count) {
        LoadingLayout loading = null;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (container.getChildAt(i) instanceof LoadingLayout) {
                loading = (LoadingLayout) container.getChildAt(i);
                break;
            }
        }
        // A negative count becomes 0. The overlay is not removed at 0, unlike in dismissLoading.
        if (count < 0) {
            count = 0;
        }
        if (loading != null) {
            loading.setCount(count);
        }
    }

    @Override
    public void handleMessage(Message msg, boolean mainThread) {
        final JSONObject data;
        String userName, eventId, userIconID, userIconUrl;
        // Each case expects msg.obj in the shape it reads. Unlisted codes are ignored.
        switch (msg.what) {
            case 100:
                // msg.obj may be null, in which case showLoading uses its defaults.
                showLoading((JSONObject) msg.obj);
                break;
            case 101:
                dismissLoading();
                break;
            case 102:
                doInvokeWebviewJS((JSONObject) msg.obj);
                break;
            case 108:
                data = (JSONObject) msg.obj;
                userIconID = data.optString("userIconID");
                userIconUrl = data.optString("userIconUrl");
                userName = data.optString("username");
                // A lock window carrying the user's icon and name, built with false as the flag.
                if (popGridLock != null && popGridLock.isShowing()) {
                    popGridLock.dismiss();
                }
                popGridLock = new GridLockWindow(MainActivity.this,
                        false, userIconID, userIconUrl, userName,"");
                popGridLock.setWidth(container.getWidth());
                popGridLock.setHeight(container.getHeight());
                popGridLock.setOutsideTouchable(false);
                // Sized to the container and dropped down from it with a y offset of minus its
                // height, so the window covers the container from its top edge.
                popGridLock.showAsDropDown(container, 0, -container.getHeight());
                break;
            case 109:
                data = (JSONObject) msg.obj;
                eventId = data.optString("eventId");
                if (popGridLock != null && popGridLock.isShowing()) {
                    popGridLock.dismiss();
                }
                // Same placement as 108, but built with true and the eventId and no user details.
                popGridLock = new GridLockWindow(MainActivity.this,
                        true, "", "", "", eventId);
                popGridLock.setWidth(container.getWidth());
                popGridLock.setHeight(container.getHeight());
                popGridLock.setOutsideTouchable(false);
                popGridLock.showAsDropDown(container, 0, -container.getHeight());
                break;
            case 110:
                // Shown only if it is not already visible, so repeated 110 messages show it once.
                if (mGoutonPop == null) {
                    mGoutonPop = new PopGoutongView(this, container);
                }
                if (!mGoutonPop.isShowing()) {
                    mGoutonPop.show();
                }
                break;
            case 111:
                DialogUtil.getInstance(MainActivity.this).showConfirmOrCancel(
                        MainActivity.this, "提示", "网络连接失败！", "退出",
                        "重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Retry works on the first child of the web view container. It
                                    // goes back one page when it can, then reloads. Exit shuts the
                                    // app down.
                                    CCBWebView webview = (CCBWebView)webviewContainer.getChildAt(0);
                                    // 重试
                                    if (webview.getWebview().canGoBack()) {
                                        webview.getWebview().goBack();
                                    }
                                    webview.getWebview().reload();
                                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    // 退出
                                    IntentHelper.ShutDownAPP();
                                }
                            }
                        });
                break;
            case 116:
                // Shows a 30 s loading overlay, then polls the status from a background thread.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timeout",30);
                jsonObject.put("style",0);
                jsonObject.put("text","正在检测网络连接");
                HandlerHelper.getInstance().sendMessage(true, 0, 100,
                        jsonObject);
                // 最多等待约30秒，直到网络状态变为1
                new Thread() {
                    public void run() {
                        int i = 0;
                        int netStatus = -1;
                        // Checks up to 60 times, 500 ms apart, which is 60 × 500 ms = 30 s and
                        // matches the overlay timeout. An interrupted sleep is logged and the loop
                        // goes on.
                        for (i = 0; i < 60; i++) {
                            netStatus = NetStatusManager.getInstance().getNetStatus();
                            if (netStatus == 1) {
                                break;
                            }
                            try {
                                Thread.currentThread().sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // One loading level is dismissed, then 117 is posted on failure or 120 on
                        // success.
                        HandlerHelper.getInstance().sendMessage(true, 0, 101);
                        if (netStatus != 1) {
                            // 网络连接出错
                            HandlerHelper.getInstance().sendMessage(true, 0, 117);
                        } else {
                            HandlerHelper.getInstance().sendMessage(true, 0,
                                    120);
                        }
                    }
                }.start();
                break;
            case 117:
                // The only button closes the activity.
                DialogUtil.getInstance(MainActivity.this).showConfirmDialog("提示", "安全隧道建立失败，请重新登录",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                break;
            case 118:
                finish();
                break;
            case 120:
                webviewResume();
                break;
            case -2352:
                // Applies only when "useAnyOffice" is "1", and only to children that are WebView
                // instances.
                if (GlobalDataHelper.getInstance().getString("useAnyOffice").equals("1")) {
                    int count = webviewContainer.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = webviewContainer.getChildAt(i);
                        if (v instanceof WebView) {
                            SvnWebViewProxy.getInstance().setWebViewUseSVN((WebView) v);
                        }
                    }
                }
                break;
            case 122:
                // arg1 equal to 0 hides the bar, and any other value shows it.
                if (msg.arg1 == 0) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public int dismissLoading() {
        // Decrements the overlay count and removes the overlay once the count drops below 1. From
        // 2, one call leaves 1 and a second call removes it and returns 0. With no overlay the
        // result is 0.
        LoadingLayout loading = null;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (container.getChildAt(i) instanceof LoadingLayout) {
                loading = (LoadingLayout) container.getChildAt(i);
                break;
            }
        }
        int count = 0;
        if (loading != null) {
            count = loading.getCount() - 1;
            loading.setCount(count);
            if (count < 1) {
                container.removeView(loading);
                count = 0;
            }
        }
        return count;
    }

    public int showLoading(JSONObject jobj) {
        // Defaults are a 30 s timeout, style 0 and empty text.
        int count = 0;
        int timeout = 30;
        int style = 0;
        String text = "";
        if (jobj != null) {
            timeout = jobj.optInt("timeout", 30);
            style = jobj.optInt("style", 0);
            text = jobj.optString("text");
        }

        LoadingLayout loading = null;
        boolean newAdd = false;
        int childCount = container.getChildCount();
        for(int i = 0;i<childCount;i++){
            if(container.getChildAt(i) instanceof LoadingLayout){
                loading = (LoadingLayout)container.getChildAt(i);
                newAdd = true;
                break;
            }
        }

        // newAdd is true when an overlay already exists.
        if(newAdd){
            count = loading.getCount() + 1;
            // With the same style, the existing overlay's count goes up and the method returns
            // without restarting the timer. A different style removes the overlay, so its earlier
            // count is dropped.
            if(style == loading.getType()){
                loading.setCount(count);
                return count;
            }else{
                container.removeView(loading);
            }
        }
        count = 1;
        // Built at the container's current size and made focusable.
        loading = new LoadingLayout(this,  text, style);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(container.getWidth(),
                container.getHeight());
        loading.setLayoutParams(params);
        container.addView(loading);
        loading.setCount(count);
        loading.setFocusableInTouchMode(true);
        loading.setFocusable(true);

        // Any pending 101 is cleared before a new one is posted, so only one timeout is pending. A
        // timeout of 30 gives 30000 ms. When it fires, dismissLoading lowers the count by just
        // one, so a count of 3 falls to 2.
        HandlerHelper.getInstance().removeMessageWhat(true, 101);
        HandlerHelper.getInstance().sendMessage(true, timeout * 1000, 101);
        return count;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the default handler never finishes the activity. A press 300
        // ms after the previous one counts as double. Each first press also sends
        // "_sys_back_clicked_" with the current ID in both args, so a double press gives a single
        // event followed by a double event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - back_time <= 500) {
                HandlerHelper.getInstance().sendMessage(true, 0, -2348, 0, 0,
                        new String[] { "_sys_back_doubleclicked_", "1", "", "" });
                back_time = 0;
            } else {
                back_time = System.currentTimeMillis();
                int currentWebId = (int)GlobalDataHelper.getInstance().getLong("pcurrentwebviewTag");
                HandlerHelper.getInstance().sendMessage(true, 0, -2348,
                        currentWebId, currentWebId, new String[] { "_sys_back_clicked_", "1", "", "" });
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (v.getTag() != null) {
            String tag = v.getTag().toString();
            // "bottomItem" is 10 characters, so substring(10) turns "bottomItem3" into "3". That
            // index is selected and sent as the third element of message -2348.
            if (tag.startsWith("bottomItem")) {
                String index = tag.substring(10);
                setBottomBarSelect(index);
                HandlerHelper.getInstance().sendMessage(true, 0, -2348, 0, 0,
                        new String[]{"_bottom_bar_item_clicked_", "1", index, ""});
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes every long click, so no default long-press handling follows.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 235 reads the object stored under "I_cameraObj" and replies on -2345 with its
        // eventId. The reply is "1" with the stored path when the result is OK, otherwise "0" with
        // an empty path.
        if (requestCode == 235) {
            JSONObject obj = GlobalDataHelper.getInstance().getJSONObject("I_cameraObj");
            if (resultCode == RESULT_OK) {
                String path = obj.optString("path");
                HandlerHelper.getInstance().sendMessage(true, 0, -2345,
                        new String[] { obj.optString("eventId"), "1", path });
            } else {
                HandlerHelper.getInstance().sendMessage(true, 0, -2345,
                        new String[] { obj.optString("eventId"), "0", "" });
            }
        }
        if (requestCode == 236) {
            JSONObject obj = GlobalDataHelper.getInstance().getJSONObject("I_AlbumObj");
            String eventId = obj.optString("eventId");
            // Uses org.json for the reply array, which is separate from the core JSON classes used
            // elsewhere. A picked image gives an array like ["<path>"]. Any other result sends
            // "[]" with status "0".
            org.json.JSONArray arr = new org.json.JSONArray();
            if (resultCode == RESULT_OK) {
                // The returned Uri is resolved to a file path by FileHelper.
                Uri uri = data.getData();
                String path = FileHelper.getPath(MainActivity.this, uri);
                arr.put(path);
                HandlerHelper.getInstance().sendMessage(true, 0, -2345,
                        new String[] { eventId, "1", arr.toString() });
            } else {
                HandlerHelper.getInstance().sendMessage(true, 0, -2345,
                        new String[] { eventId, "0", arr.toString() });
            }
        }
    }

    @Override
    protected void onPause() {
        // Every web view is paused before the activity's own pause.
        webviewPause();
        super.onPause();
    }

    private void webviewPause() {
        int count = webviewContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = webviewContainer.getChildAt(i);
            if (view instanceof CCBWebView) {
                CCBWebView webView = (CCBWebView) view;
                webView.getWebview().onPause();
            }
        }
    }

    private void webviewResume() {
        int count = webviewContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = webviewContainer.getChildAt(i);
            if (view instanceof CCBWebView) {
                CCBWebView webView = (CCBWebView) view;
                webView.getWebview().onResume();
                String value = "false";
                // Injects false on the first resume and true from the second resume on, so the
                // page can tell a return from its first display.
                if(resuemCount >= 2){
                    value = "true";
                }
                webView.getWebview().evaluateJavascript("javascript:window.shellResume=" + value,
                        null);
            }
        }
    }

    /**
     * Logs in on a background thread and then settles the loading overlay that onResume opened
     * through message 100.
     */
    class LoginThread extends Thread {
        private int netStatus;

        public LoginThread(int netStatus) {
            this.netStatus = netStatus;
        }

        public void run() {
            String hostIp = "203.0.113.10";
            int hostPort = 443;
            LoginParam loginParam = new LoginParam();
            // The service type is the app's package name. Automatic, background login with secure
            // transfer is enabled.
            loginParam.setServiceType(getPackageName());
            loginParam.setLoginTitle("SvnSdkDemo");
            loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_enable);
            loginParam.setLoginBackground(true);
            loginParam.setUseSecureTransfer(true);
            loginParam.setInternetAddress(new InetSocketAddress(hostIp, hostPort));
            LoginParam.UserInfo info = loginParam.new UserInfo();
            // Credentials come from the shared preferences keys "__userp" and "__usern", with an
            // empty string when they are missing.
            info.password = SharedPreferencesHelper.getInstance().getString("__userp", "");
            info.userName = SharedPreferencesHelper.getInstance().getString("__usern", "");
            loginParam.setUserInfo(info);
            loginParam.setuserType("staticUid");

            // Registered before the first attempt, so later network changes with error code -5 or
            // -99 run another synchronous login with the same parameters.
            NetStatusManager.getInstance().setNetChangeCallback(new NetChangeCallback() {
                @Override
                public void onNetChanged(int netType, int netState, int errorCode) {
                    if (errorCode == -5
                            || errorCode == -99) {
                        LoginAgent.getInstance().loginSync(MainActivity.this, loginParam);
                    }
                }
            });

            // Blocks this thread until the login returns a status.
            int loginstatus = LoginAgent.getInstance().loginSync(MainActivity.this,
                    loginParam);
            // Always dismisses one loading level. A status other than 0 posts 116, which starts
            // the 30 s status polling.
            HandlerHelper.getInstance().sendMessage(true, 0, 101);
            if (loginstatus != 0) {
                // 网络连接出错
                HandlerHelper.getInstance().sendMessage(true, 0, 116);
            }
        }
    }
}
