/*
 * Hosts a full-screen viewer that opens a local document, taken from the launching Intent's data
 * URI, inside a WebView. onCreate reads the path, name and type through the FileOperAPI proxy and
 * checks the type and size, showing a dialog on each failure. Only when those checks pass, or the
 * user accepts an oversize warning, does loadFile build the views and load either the file URL or
 * a bundled image page. Every file request from the WebView is routed through
 * shouldInterceptRequest, which lets the proxy serve the bytes. A title bar slides in and out on
 * taps, long presses and flings, coordinated by the isTitleVisible and isAnimatorExceuting flags
 * and a handler that auto-hides the bar three seconds after it appears.
 */
package com.huawei.anyoffice.sdk.doc.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.doc.api.FileOperAPI;
import com.huawei.anyoffice.sdk.doc.impl.UIController;
import com.huawei.anyoffice.sdk.doc.util.FileOpenUtil;
import com.huawei.anyoffice.sdk.doc.util.UIHelper;
import com.huawei.anyoffice.sdk.doc.widget.DialogWidget;
import com.huawei.anyoffice.sdk.doc.widget.MyWebView;
import com.huawei.anyoffice.sdk.doc.widget.SDKDocTitleBar;
import com.huawei.anyoffice.sdk.doc.widget.SDKDocTitleBar.OnFlingListener;
import com.huawei.anyoffice.sdk.exception.FileOpenFailedException;
import com.huawei.anyoffice.sdk.exception.SDCardUnmountedException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The lint suppression covers the inner TitleBarHandler, which holds an implicit reference to this
 * activity while delayed auto-hide messages are queued.
 */
@SuppressLint("HandlerLeak")
public class SDKDocViewer extends SDKBaseActivity implements
        OnFlingListener {

    /**
     * 文档路径
     */
    private String filePath = "";

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 文件展示url
     */
    private String fileUrl;

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 标题颜色
     */
    private static int titleTextColor = Color.BLACK;

    /**
     * 标题背景色
     */
    public static int titleBackgroundColor = Color.parseColor("#F7F7F7");

    /**
     * 界面上下文
     */
    private Context context;

    /**
     * webview
     */
    private MyWebView webView;

    /**
     * 标题布局
     */
    private LinearLayout titleLayout;

    /**
     * 标题
     */
    private SDKDocTitleBar titleBar;

    /**
     * webSettings
     */
    private WebSettings webSettings;

    /**
     * 手势
     */
    private GestureDetector gestureDect;

    /**
     * 标题栏是否显示
     */
    private boolean isTitleVisible = false;

    /**
     * 是否标题隐藏显示动画在执行
     */
    private boolean isAnimatorExceuting = false;

    /**
     * 刷新加载控件父布局
     */
    private RelativeLayout loadingLayout;

    /**
     * 刷新加载展示图片
     */
    private ImageView pageLodingImg;

    /**
     * 加载图片id
     */
    private static final int LOADING_IMAGEVIEW_ID = 1;

    /**
     * 加载文字id
     */
    private static final int LOADING_TEXTVIEW_ID = 2;

    /**
     * 加载提示文字id
     */
    private static final int LOADING_TEXTHINT_ID = 3;

    /**
     * 加载文字布局id
     */
    private static final int LOADING_SUBLAYOUT_ID = 4;

    /**
     * 加载提示文字颜色
     */
    private static final int LOADING_TEXTHINT_TEXTCOLOR = 0xFF999999;

    /**
     * 加载文字大小
     */
    private static final float LOADING_TEXTVIEW_TEXTSIZE = 34;

    /**
     * 加载提示文字大小
     */
    private static final float LOADING_TEXTHINT_TEXTSIZE = 18;

    /**
     * 处理标题栏自动隐藏的handler
     */
    private TitleBarHandler handler = new TitleBarHandler();

    /**
     * 设置标题文字颜色
     * @param titleTextColor 标题文字颜色
     */
    public static void setTitleTextColor(int titleTextColor) {
        // The color is static, so it is shared by every viewer instance and is read only when
        // createTitleBar runs; set it before the viewer is started to affect the next title bar.
        SDKDocViewer.titleTextColor = titleTextColor;
    }

    /**
     * 设置标题背景颜色
     * @param titleBackgroundColor 标题背景颜色
     */
    public static void setTitleBackgroundColor(int titleBackgroundColor) {
        // Like the text color, this is static and is applied in initViews, so a change reaches
        // only viewers that build their views afterwards.
        SDKDocViewer.titleBackgroundColor = titleBackgroundColor;
    }

    /**
     * 代理接口
     */
    private FileOperAPI fileOperProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("SecReader", "SDKDocViewer -> onCreate");
        // The no-title feature must be requested before any content view is set; setContentView is
        // called later, in initViews, from loadFile.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;

        // The proxy is fetched before parameterInit runs, because parameterInit returns false when
        // the proxy is null and also needs it to derive the file name and type.
        fileOperProxy = UIController.getInstance().getFileOperManagerProxy();
        try {
            // A false result means there is no Intent, no data URI, or no proxy; the activity then
            // closes without showing a dialog.
            boolean parameterInitResult = parameterInit(getIntent());
            if (!parameterInitResult) {
                Log.i("SecReader", "error happen when open file");
                finish();
                return;
            }
            // An unsupported type shows a single-button dialog whose OK closes the viewer; the
            // early return keeps the size check and loading from running.
            if (!fileOperProxy.canOpenWithSDK(fileType)) {
                Log.i("SecReader", "not support open the file type:" + fileType);
                DialogWidget.MyDialogListener myDialogListener = new DialogWidget.MyDialogListener();
                myDialogListener
                        .setButtonText(com.huawei.anyoffice.sdk.ui.SDKStrings
                                .getInstance().get_anyoffie_dialog_nomal_ok());

                myDialogListener
                        .setButtonListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                DialogWidget.dismiss();
                                finish();
                            }
                        });
                DialogWidget
                        .showCustomDialog(
                                context,
                                com.huawei.anyoffice.sdk.ui.SDKStrings
                                        .getInstance()
                                        .get_anyoffice_doc_supply_info(),
                                myDialogListener);
                return;
            }

            // The third argument is passed as 0; the returned SizeLimit is then classified by
            // FileOpenUtil as oversize, empty, or acceptable.
            FileOperAPI.SizeLimit isOverSize = fileOperProxy.getAllowSize(filePath, fileType, 0);
            // An oversize file is not refused outright: OK continues loading, while Cancel closes
            // the viewer.
            if (FileOpenUtil.isOverSize(isOverSize)) {
                Log.i("SecReader", "file is oversize");
                DialogWidget.MyDialogListener myDialogListener = new DialogWidget.MyDialogListener();
                myDialogListener
                        .setButtonText(com.huawei.anyoffice.sdk.ui.SDKStrings
                                .getInstance().get_anyoffie_dialog_nomal_ok());

                myDialogListener
                        .setButtonListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // continueDocView runs before the dialog is dismissed, so the
                                // viewer's content view is set while the dialog is still on
                                // screen.
                                continueDocView();
                                DialogWidget.dismiss();
                            }
                        });

                DialogWidget.MyDialogListener dialogCancelListener = new DialogWidget.MyDialogListener();
                dialogCancelListener
                        .setButtonText(com.huawei.anyoffice.sdk.ui.SDKStrings
                                .getInstance().get_anyoffie_dialog_nomal_cancel());

                dialogCancelListener
                        .setButtonListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                DialogWidget.dismiss();
                                finish();
                            }
                        });
                DialogWidget
                        .showCustomDialog(
                                context,
                                com.huawei.anyoffice.sdk.ui.SDKStrings
                                        .getInstance()
                                        .get_anyoffice_doc_size_info(),
                                myDialogListener, dialogCancelListener);
            } else if (FileOpenUtil.isEmptySize(isOverSize)) {
                Log.i("SecReader", "file is empty");
                DialogWidget.MyDialogListener myDialogListener = new DialogWidget.MyDialogListener();
                myDialogListener
                        .setButtonText(com.huawei.anyoffice.sdk.ui.SDKStrings
                                .getInstance().get_anyoffie_dialog_nomal_ok());

                myDialogListener
                        .setButtonListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                DialogWidget.dismiss();
                                finish();
                            }
                        });
                DialogWidget
                        .showCustomDialog(
                                context,
                                com.huawei.anyoffice.sdk.ui.SDKStrings
                                        .getInstance()
                                        .get_anyoffice_doc_null_info(),
                                myDialogListener);
            } else {
                // This path is reached only when the type is supported and the size is neither
                // over the limit nor empty.
                continueDocView();
            }
        } catch (FileOpenFailedException e) {
            // Both checked exceptions, from parameterInit or the proxy calls, lead to the same
            // open-failed dialog whose OK closes the viewer.
            Log.i("SecReader", "error happen when open file " + e.getMessage());
            DialogWidget.MyDialogListener myDialogListener = new DialogWidget.MyDialogListener();
            myDialogListener.setButtonText(com.huawei.anyoffice.sdk.ui.SDKStrings
                    .getInstance().get_anyoffie_dialog_nomal_ok());

            myDialogListener.setButtonListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DialogWidget.dismiss();
                    finish();
                }
            });
            DialogWidget
                    .showCustomDialog(
                            context,
                            com.huawei.anyoffice.sdk.ui.SDKStrings
                                    .getInstance()
                                    .get_anyoffice_doc_open_failed(),
                            myDialogListener);
            return;
        } catch (SDCardUnmountedException e) {
            Log.i("SecReader", "error happen when open file " + e.getMessage());
            DialogWidget.MyDialogListener myDialogListener = new DialogWidget.MyDialogListener();
            myDialogListener.setButtonText(com.huawei.anyoffice.sdk.ui.SDKStrings
                    .getInstance().get_anyoffie_dialog_nomal_ok());

            myDialogListener.setButtonListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DialogWidget.dismiss();
                    finish();
                }
            });
            DialogWidget
                    .showCustomDialog(
                            context,
                            com.huawei.anyoffice.sdk.ui.SDKStrings
                                    .getInstance()
                                    .get_anyoffice_doc_open_failed(),
                            myDialogListener);
            return;
        }
    }

    /**
     * 检测信息正确后就开始展示文档
     */
    private void continueDocView() {
    	// filePath was set by parameterInit from the Intent URI, so this must run only after
    	// parameterInit has returned true.
    	loadFile(filePath);
    }

    /**
     * 加载文件
     * @param filePath 要加载的文件路径
     */
    @SuppressWarnings("deprecation")
    private void loadFile(String filePath) {
        Log.i("SecReader", "loadFile start fileUrl:" + filePath);
        String realFilePath = "file://" + filePath;
        fileUrl = realFilePath;
        Log.i("SecReader", "loadFile start new fileUrl:" + fileUrl);
        // The detector is created before initViews, because the touch listener installed there
        // forwards events to it.
        gestureDect = new GestureDetector(context, new MyGestureListener());
        initViews();

        // pageLodingImg is created by initViews, so the cast and start depend on that call having
        // run first; the drawable is the looping one from createLoadingDrawable.
        AnimationDrawable progressAnim = (AnimationDrawable) pageLodingImg.getDrawable();
        progressAnim.start();
        // Simple image types go through the bundled image page, except names containing an
        // apostrophe, which are loaded directly from fileUrl.
        if (fileOperProxy.isSimpleImgType(fileType)
                && (fileName.indexOf(("'")) == -1)) {
            Log.i("SecReader", "loadFile is imgType");
            String fileNameTmp = "";
            try {
                // Only the base name is URL-encoded, for example "a b.png" gives "a+b". A name
                // with no dot is encoded whole.
                int dotIndex = fileName.lastIndexOf(".");
                fileNameTmp = URLEncoder.encode(dotIndex == -1 ? fileName : fileName.substring(0,
                        dotIndex), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("SecReader", "loadFile fileName UnsupportedEncodingException");
            }

            // For "/sdcard/docs/a b.png" the query becomes filePath=/sdcard/docs, fileName=a+b,
            // suffix=png. For a name with no dot, lastIndexOf gives -1, so the substring starts at
            // 0 and the suffix is the whole name.
            webView.loadUrl("file:///android_asset/doc/image.html?filePath="
                    + filePath.substring(0, filePath.lastIndexOf("/"))
                    + "&fileName=" + fileNameTmp + "&suffix="
                    + fileName.substring(fileName.lastIndexOf(".")+1));
        } else {
            Log.i("SecReader", "loadFile is not imgType");
            webView.loadUrl(fileUrl);
        }
        // The gesture detector is handed to the WebView last, after the load has been started.
        webView.setGestureDetector(gestureDect);
    }

    /**
     * 初始化view
     */

    private void initViews() {
        // The root RelativeLayout stacks children in the order they are added: the WebView first,
        // then the title layout, which is drawn above it.
        RelativeLayout mainLayout = new RelativeLayout(context);
        webView = createWebView();
        // Passing true also clears disk cache files, matching the no-cache settings applied in
        // createWebView.
        webView.clearCache(true);
        mainLayout.addView(webView);

        titleLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The title bar is pinned to the top of the root layout and overlays the WebView rather
        // than pushing it down.
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleLayout.setLayoutParams(titleParam);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleBar = createTitleBar();
        // Registering this activity as the fling listener routes upward flings on the bar itself
        // to onUpFling, which hides the bar.
        titleBar.setOnFlingListener(this);
        titleLayout.addView(titleBar);
        titleLayout.setBackgroundColor(titleBackgroundColor);

        View splitLineView = new View(context);
        LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 1));
        // The 1 dp line is converted to pixels so that it keeps the same physical thickness on any
        // screen density.
        splitLineView.setBackgroundColor(Color.parseColor("#CCCCCC"));
        titleLayout.addView(splitLineView,splitLineParams);

        // The loading layout centres a sub-layout that holds the spinner image above the loading
        // title, with a hint text pinned 70 dp above the bottom edge.
        loadingLayout = new RelativeLayout(context);
        RelativeLayout subLayout = new RelativeLayout(context);
        subLayout.setId(LOADING_SUBLAYOUT_ID);
        RelativeLayout.LayoutParams subLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        pageLodingImg = new ImageView(context);
        pageLodingImg.setImageDrawable(createLoadingDrawable());
        pageLodingImg.setId(LOADING_IMAGEVIEW_ID);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                UIHelper.dp2px(context, 100), UIHelper.dp2px(context, 100));
        params.addRule(RelativeLayout.ALIGN_TOP, LOADING_SUBLAYOUT_ID);
        // MATCH_PARENT equals -1, the same value as RelativeLayout.TRUE, so passing it here
        // switches the centre-horizontal rule on.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT);
        subLayout.addView(pageLodingImg, params);
        TextView loadingTitle = new TextView(context);
        loadingTitle.setId(LOADING_TEXTVIEW_ID);
        loadingTitle.setTextColor(Color.BLACK);
        loadingTitle.setTextSize(LOADING_TEXTVIEW_TEXTSIZE);
        loadingTitle.setText(SDKStrings.getInstance().get_anyoffice_doc_loading_text());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.BELOW, LOADING_IMAGEVIEW_ID);
        // The title is placed below the image and aligned to the sub-layout's bottom, with a 22 dp
        // gap above it.
        titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, LOADING_SUBLAYOUT_ID);
        titleParams.topMargin = UIHelper.dp2px(context, 22);

        subLayout.addView(loadingTitle, titleParams);
        loadingLayout.addView(subLayout, subLayoutParams);

        TextView loadingDesc = new TextView(context);
        loadingDesc.setId(LOADING_TEXTHINT_ID);
        loadingDesc.setTextSize(LOADING_TEXTHINT_TEXTSIZE);
        loadingDesc.setTextColor(LOADING_TEXTHINT_TEXTCOLOR);
        loadingDesc.setText(SDKStrings.getInstance().get_anyoffice_doc_loading_hint());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        textParams.bottomMargin = UIHelper.dp2px(context, 70.0f);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingLayout.addView(loadingDesc, textParams);

        loadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingLayout.setBackgroundColor(Color.WHITE);
        // The listener consumes every touch and feeds it to the gesture detector, so taps and
        // flings here drive the title bar rather than reaching views underneath.
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDect.onTouchEvent(event);
                return true;
            }
        });
        // The title layout is added after the WebView so that it stays on top in z-order.
        mainLayout.addView(titleLayout);
        setContentView(mainLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The bar starts invisible, matching isTitleVisible being false, so the first tap goes to
        // showTitleBar.
        titleLayout.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("deprecation")
    private AnimationDrawable createLoadingDrawable() {
        // Twelve frames of 100 ms each give a 1.2 second cycle.
        AnimationDrawable progressAnim = new AnimationDrawable();
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_1.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_2.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_3.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_4.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_5.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_6.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_7.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_8.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_9.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_10.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_11.png"), 100);
        progressAnim.addFrame(Utils.getDrawable(context, "doc_open_loading_12.png"), 100);
        // With one-shot off, the frames repeat until the animation is stopped.
        progressAnim.setOneShot(false);
        return progressAnim;
    }

    /**
     * 创建titlebar
     * @return 标题栏
     */
    private SDKDocTitleBar createTitleBar() {
        SDKDocTitleBar titleBar = new SDKDocTitleBar(context);
        // The title shows the name obtained from the proxy in parameterInit, so that method must
        // have run before this.
        titleBar.findTitleView().setText(fileName);
        titleBar.findTitleView().setTextColor(titleTextColor);
        // The back area closes the viewer directly, without stepping back through WebView history
        // as the hardware back key does.
        titleBar.findBackLayout().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @SuppressWarnings("deprecation")
    private MyWebView createWebView() {

        MyWebView webView = new MyWebView(context);
        // These three named JavaScript bridges are removed from the WebView before any page is
        // loaded.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // resumeTimers acts on all WebViews in the process, so timers paused by another WebView
        // start running again here.
        webView.resumeTimers();
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        webSettings = webView.getSettings();

        // Caching is turned off both for HTTP-style caching and for the app cache, so each load
        // reads through the interceptor instead of reusing stored copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport, overview mode and an initial scale of 1 together make the page fit the
        // screen width when it opens; pinch zoom stays enabled while the zoom buttons are hidden.
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSavePassword(false);
        webView.setInitialScale(1);
        int pixelDensity = context.getResources().getDisplayMetrics().densityDpi;
        Log.i("SecReader", "SDKDocViewer -> createWebView pixelDensity:" + pixelDensity);
        // On high density screens, 240 dpi and above, text is rendered at 200 percent; lower
        // densities keep the default size.
        if (pixelDensity >= DisplayMetrics.DENSITY_HIGH) {
            webSettings.setTextZoom(200);
        }
        // JavaScript alerts are only logged; returning true means the WebView shows no alert
        // dialog.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("SecReader", "SDKDocViewer -> message:" + message);
                return true;
            }
        });

        // The client below blocks link navigation and funnels every file request through the
        // proxy.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("SecReader", "SDKDocViewer -> onPageFinished");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("SecReader", "SDKDocViewer -> onPageStarted");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL tells the WebView the host handled it, and since
                // nothing else is done, link clicks do not navigate anywhere.
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                    String url) {
                String realUrl = url;
                Log.i("SecReader", "shouldInterceptRequest inputUrl:" + realUrl);
                Uri uri = Uri.parse(url);
                // Only file-scheme requests are intercepted; for any other scheme, returning null
                // lets the WebView handle the request itself.
                if (!uri.getScheme().equals("file")) {
                    return null;
                }
                String convertUrl = realUrl.replace("file://", "");
                Log.i("SecReader", "shouldInterceptRequest convertUrl:" + convertUrl);
                // A request is served as asked only when it lies inside the document's folder or
                // under /android_asset/ and the proxy reports that the file exists.
                boolean flag = isInDocumentFolder(convertUrl) && fileOperProxy.isFileExist(convertUrl);
                if (!flag) {
                    Log.i("SecReader", "shouldInterceptRequest File not Exist");
                    // Any other path is replaced by the document's own path, so such a request
                    // receives the document's contents instead.
                    convertUrl = fileUrl.replace("file://", "");
                }
                // The proxy builds the response for the chosen path, given this activity as
                // context.
                WebResourceResponse response = fileOperProxy.createWebResourceResource(convertUrl, SDKDocViewer.this);
                return response;
            }
        });
        return webView;
    }

    /**
     * 判断请求的路径是否位于文档所在目录内
     * @param path 请求的路径
     * @return true-位于文档目录内
     */
    private boolean isInDocumentFolder(String path) {
        try {
            // The canonical form resolves "." and "..", so "/sdcard/docs/../x" becomes "/sdcard/x"
            // before the prefix checks run.
            String target = new File(path).getCanonicalPath();
            // Paths under /android_asset/, such as the bundled image page and its resources, are
            // always accepted.
            if (target.startsWith("/android_asset/")) {
                return true;
            }
            // A document path with no parent directory gives null here, and then nothing outside
            // the asset folder is accepted.
            File parent = new File(filePath).getParentFile();
            if (parent == null) {
                return false;
            }
            String base = parent.getCanonicalPath();
            // The trailing separator stops sibling folders from matching; with base
            // "/sdcard/docs/", "/sdcard/docs2/x" is rejected while "/sdcard/docs/img/1.png" is
            // accepted.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            // If a canonical path cannot be resolved, the request is treated as lying outside the
            // folder.
            return false;
        }
    }

    /**
     * 初始化传递的参数
     * @param intent 意图
     * @return true-参数解析ok,false-参数解析失败
     * @throws FileOpenFailedException 文件打开异常
     * @throws SDCardUnmountedException sd卡未挂载异常
     */
    private boolean parameterInit(Intent intent) throws SDCardUnmountedException, FileOpenFailedException {
        Log.i("SecReader", "SDKDocViewer -> parameterInit start");
        // Each false return makes onCreate finish the activity quietly, without showing a dialog.
        if (null == intent) {
            return false;
        }
        Uri uri = intent.getData();
        if(uri == null){
            return false;
        }
        filePath = uri.getPath();
        // filePath has already been assigned before this check, although a false result still ends
        // the activity.
        if (null == fileOperProxy) {
            return false;
        }
        fileName = fileOperProxy.getFileName(filePath);
        fileType = fileOperProxy.getFileType(filePath);
        if ("*/*".equals(fileType)) {
            fileType = intent.getType();
        }
        Log.i("SecReader", "SDKDocViewer -> parameterInit end filePath:" + filePath 
        		+ ", fileName:" + fileName + ", fileType:" + fileType);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is no earlier page does
        // the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 顶条向下移入
     * @param view view
     * @return 返回所创建的属性动画
     */
    private ObjectAnimator createTranslateAnimator(View view) {
        // The start offset uses the view's height at call time, so for a 120 px bar it slides from
        // -120 to 0; this relies on the bar having been laid out.
        ObjectAnimator toptitle_translate = ObjectAnimator.ofFloat(view,
                "translationY",
                new float[] { -view.getHeight(), 0 });
        return toptitle_translate;
    }

    /**
     * 顶条向上移出
     * @param view view
     * @return 返回所创建的属性动画
     */
    private ObjectAnimator createTranslateReverseAnimator(View view) {
        // This is the mirror of the slide-in animator, moving the bar from 0 up to minus its
        // current height.
        ObjectAnimator toptitleTranslateReverse = ObjectAnimator.ofFloat(view,
                "translationY",
                new float[] { 0, -view.getHeight() });
        return toptitleTranslateReverse;
    }

    /**
     * titlebar渐变显示
     * @param view view
     * @return 返回所创建的属性动画
     */
    private ObjectAnimator createAlphaAnimator(View view) {
        // The fade-in and fade-out animators are played together with the slide animators, and the
        // AnimatorSet later sets the shared duration.
        ObjectAnimator toptitleBarAlpha = ObjectAnimator.ofFloat(view, "alpha",
                new float[] { 0, 1 });
        toptitleBarAlpha.setInterpolator(new DecelerateInterpolator());
        return toptitleBarAlpha;
    }

    /**
     * titlebar渐变隐藏
     * @param view view
     * @return 返回所创建的属性动画
     */
    private ObjectAnimator createAlphaReserveAnimator(View view) {
        ObjectAnimator toptitleBarAlphaReverse = ObjectAnimator.ofFloat(view,
                "alpha", new float[] { 1, 0 });
        toptitleBarAlphaReverse.setInterpolator(new DecelerateInterpolator());
        return toptitleBarAlphaReverse;
    }

    /**
     * 手势单击点击事件处理函数
     */
    private void handleTitleBarShown() {
        // Tap and long press both toggle the bar, choosing hide or show from isTitleVisible.
        Log.i("SecReader", "SDKDocViewer -> onSingleTapConfirmed start isTitleVisible:" + isTitleVisible);
        if (isTitleVisible) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
    }

    /**
     * 隐藏toptitle，带动画
     */
    private void hideTitleBar() {
        // Any pending auto-hide message is dropped first, even when an animation is running and
        // the method returns early.
        handler.removeMessages(0);
        // While a show or hide animation is in progress, a new hide request is ignored, so the two
        // animations never overlap.
        if (isAnimatorExceuting) {
            return;
        } else {
            Log.i("SecReader", "SDKDocViewer -> hideTitleBar start isTitleVisible:" + isTitleVisible);
            // isTitleVisible is flipped as soon as the animation starts, not when it ends, so a
            // toggle after the 300 ms animation finishes picks the opposite action.
            if (isTitleVisible) {
                ObjectAnimator toptitleTranslateReverseAnimator = createTranslateReverseAnimator(titleLayout);
                ObjectAnimator toptitleBarAlphaReverseAnimator = createAlphaReserveAnimator(titleLayout);
                AnimatorSet toptitleAnimatorSet = new AnimatorSet();
                toptitleAnimatorSet.playTogether(toptitleTranslateReverseAnimator,toptitleBarAlphaReverseAnimator);
                // The hide animation uses the same 300 ms duration and decelerating curve as the
                // show animation.
                toptitleAnimatorSet.setDuration(300);
                toptitleAnimatorSet.setInterpolator(new DecelerateInterpolator());
                toptitleAnimatorSet.addListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isAnimatorExceuting = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The layout becomes INVISIBLE only at the end, after it has slid up and
                        // faded out; a cancelled hide leaves it visible.
                        titleLayout.setVisibility(View.INVISIBLE);
                        isAnimatorExceuting = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isAnimatorExceuting = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                toptitleAnimatorSet.start();
                isTitleVisible = false;
            }
        }
    }

    /**
     * 显示toptitle
     */
    private void showTitleBar() {
        // Unlike hideTitleBar, this returns before removing pending messages, so a queued
        // auto-hide survives a show request made during an animation.
        if(isAnimatorExceuting){
            return;
        } else {
            handler.removeMessages(0);
            if (!isTitleVisible) {
                // The layout is made visible before the animators start, so the slide-in and
                // fade-in can be seen.
                titleLayout.setVisibility(View.VISIBLE);
                ObjectAnimator toptitleTranslate = createTranslateAnimator(titleLayout);
                ObjectAnimator toptitleBarAlpha = createAlphaAnimator(titleLayout);
                AnimatorSet toptitleAnimatorSet = new AnimatorSet();
                toptitleAnimatorSet.playTogether(toptitleTranslate,toptitleBarAlpha);
                toptitleAnimatorSet.setDuration(300);
                toptitleAnimatorSet.setInterpolator(new DecelerateInterpolator());
                toptitleAnimatorSet.addListener(new AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        isAnimatorExceuting = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimatorExceuting = false;
                        // Once the bar is fully shown, a message is queued that makes
                        // TitleBarHandler hide it 3000 ms later.
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isAnimatorExceuting = false;
                    }
                });
                toptitleAnimatorSet.start();
                // The flag is set right after start; isAnimatorExceuting then blocks further
                // toggles until the animation ends or is cancelled.
                isTitleVisible = true;
            } else {
                // When the bar is already shown, another show request only restarts the 3 second
                // auto-hide timer, since the old message was removed above.
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    /**
     * 手势监听器
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            handleTitleBarShown();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Unlike a single tap, a long press returns nothing, so it toggles the bar in the same
            // way.
            handleTitleBarShown();
        }

        @Override
        public boolean onFling(MotionEvent e1,
                MotionEvent e2,
                float velocityX,
                float velocityY) {
            Log.i("SecReader", "onFling start");
            Log.i("SecReader", "canScrollVertically(1):" + webView.canScrollVertically(1)
                    + ", webView.canScrollVertically(-1):" + webView.canScrollVertically(-1));
            // A negative velocityY is an upward fling. If the page cannot scroll further down and
            // the bar is visible, the bar hides; in every other case showTitleBar runs.
            if (velocityY < 0) {
                if (!webView.canScrollVertically(1) &&
                        !isAnimatorExceuting && isTitleVisible) {
                    hideTitleBar();
                    return true;
                } else {
                    showTitleBar();
                }
            } else {
                // For a downward fling, the bar is shown only when the page is already at the top,
                // no animation is running, and the bar is hidden; otherwise hideTitleBar runs.
                if (!webView.canScrollVertically(-1) &&
                        !isAnimatorExceuting && !isTitleVisible) {
                    showTitleBar();
                    return true;
                } else {
                    hideTitleBar();
                }
            }
            // The fling is reported as handled in every branch.
            return true;
        }
    }

    @Override
    public void onUpFling() {
        // This is called by the title bar's OnFlingListener when an upward fling is made on the
        // bar itself.
        Log.i("SecReader", "SDKDocViewer -> onUpFling");
        hideTitleBar();
    }

    /**
     * titlebar自动隐藏消息处理
     */
    public class TitleBarHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message hides the bar; the only message ever sent is the delayed what-0
            // message queued by showTitleBar.
            hideTitleBar();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("SecReader", "SDKDocViewer -> onDestroy");
        // The WebView is created only in loadFile, so it is still null when the viewer closed from
        // a dialog before loading; the check skips stop and destroy in that case.
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

}
