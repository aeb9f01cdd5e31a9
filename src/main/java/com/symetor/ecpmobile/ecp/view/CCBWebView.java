/*
 * Builds a layout that holds a WebView under an optional header bar, configured from a JSONObject
 * with the keys show, showHeader, headerConf and url. The constructor stores the link from webId
 * to parentId in the GlobalDataHelper store, inflates the layout, applies visibility and header
 * settings, configures the WebView and loads the url last. Taps on header buttons become
 * HandlerHelper messages with code -2348. A left tap either removes this view and sends a close
 * notice, or just reports the click, depending on the global "app_left_action" value.
 */
package com.symetor.ecpmobile.ecp.view;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.web.MobileWebViewClient;
import com.symetor.ecpmobilebase.bridge.ClientBridge;
import com.symetor.ecpmobilebase.bridge.MobileWebBridge;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.views.AsyncImageLoader;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;

/**
 * Serves as its own click listener for the four header views and as the long-click listener of the
 * WebView.
 */
public class CCBWebView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private WebView webview;
	/**
	 * Read in the constructor and also passed whole to MobileWebViewClient.
	 */
	private JSONObject webViewData;
	private Activity context;
	/**
	 * Used as the WebView tag and, parsed as an int, as the message argument for right-button
	 * taps, so onClick needs it to be numeric.
	 */
	private String webId;
	private String parentId;
	/**
	 * The container this view removes itself from when a left tap closes it.
	 */
	private RelativeLayout parentView;
	private RelativeLayout headerBar;
	private ImageView headerBar_leftpic;
	private TextView headerBar_lefttext;
	private TextView headerBar_headertext;
	private ImageView headerBar_rightpic;
	private TextView headerBar_righttext;

	public CCBWebView(Activity context, JSONObject webViewData, String webId,
			String parentId, RelativeLayout parentView) {
		super(context);
		this.context = context;
		this.webViewData = webViewData;
		this.webId = webId;
		this.parentId = parentId;
		this.parentView = parentView;
		// Lets a later close look up which view created a web view, using the "webviewID" key plus
		// that view's id.
		GlobalDataHelper.getInstance().put("webviewID" + webId, parentId);

		LayoutInflater.from(context).inflate(R.layout.ccbweb, this);
		webview = (WebView) findViewById(R.id.webview);

		headerBar = (RelativeLayout) findViewById(R.id.headerBar);

		headerBar_leftpic = (ImageView) findViewById(R.id.headerBar_leftpic);
		headerBar_lefttext = (TextView) findViewById(R.id.headerBar_lefttext);
		headerBar_leftpic.setOnClickListener(this);
		headerBar_lefttext.setOnClickListener(this);
		headerBar_headertext = (TextView) findViewById(R.id.headerBar_headertext);
		headerBar_rightpic = (ImageView) findViewById(R.id.headerBar_rightpic);
		headerBar_righttext = (TextView) findViewById(R.id.headerBar_righttext);
		headerBar_rightpic.setOnClickListener(this);
		headerBar_righttext.setOnClickListener(this);
		// 设置webview属性
		boolean show = webViewData.optBoolean("show", true);
		if (!show) {
			// INVISIBLE keeps the layout space, unlike GONE.
			setVisibility(View.INVISIBLE);
		}
		// 处理是否需要topbar。

		boolean showHeader = webViewData.optBoolean("showHeader", false);
		if (showHeader) {
			headerBar.setVisibility(View.VISIBLE);
		} else {
			headerBar.setVisibility(View.GONE);
		}
		// 设置topbar样式
		JSONObject headerConf = webViewData.optJSONObject("headerConf");
		if (headerConf != null) {
			String title = headerConf.optString("title");
			setHeaderTitle(title);
			String leftText = headerConf.optString("leftText");
			// The value is stored globally, not per view, so the value stored most recently
			// decides what a left tap in any instance does. Any value other than "close" reports
			// the click instead of closing.
			GlobalDataHelper.getInstance().put("app_left_action",
					headerConf.optString("leftActionType", "default"));
			// The null picture lets setHeaderLeftButton apply its back-arrow default.
			setHeaderLeftButton(null, leftText);
		}
		webview.setTag(webId);
		// 两个分支都使用硬件加速
		if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
			webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		}
		// Settings and clients are applied before loadUrl, so the first page already runs with
		// JavaScript, the bridge and the custom client.
		setWebViewSettting(webview, webViewData);
		// 加载URL
		webview.loadUrl(webViewData.optString("url"));
	}

	public WebView getWebview() {
		return webview;
	}

	public String getWebId() {
		return webId;
	}

	public String getParentWebId() {
		return parentId;
	}

	// 设置webview配置
	private void setWebViewSettting(WebView webView, JSONObject webviewParams) {
		// 判断是否使用安全办公
		if ((GlobalDataHelper.getInstance().getString("useAnyOffice")
				.equals("1"))) {
			// Only the exact string "1" routes this WebView through SvnWebViewProxy.
			SvnWebViewProxy.getInstance().setWebViewUseSVN(webView);
		}
		// 设置支持JS
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// 启用dom缓存
		setting.setDomStorageEnabled(true);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		setting.setSupportMultipleWindows(true);
		setting.setGeolocationEnabled(true);
		setting.setSavePassword(true);
		setting.setSaveFormData(false);
		setting.setDatabaseEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setAllowUniversalAccessFromFileURLs(false);

		// The long-click handler returns true, so long presses on the page are consumed.
		webView.setOnLongClickListener(this);
		// 设置webview访问监听
		webView.setWebViewClient(new MobileWebViewClient(webviewParams, context));
		webView.setWebChromeClient(new MobileWebBridge(context, webView));
		// Page scripts reach ClientBridge through the global name "client".
		webView.addJavascriptInterface(new ClientBridge(webView), "client");
	}

	// 设置头部标题栏隐藏和显示
	public void setHeaderVisiable(boolean show) {
		if (show) {
			headerBar.setVisibility(View.VISIBLE);
		} else {
			headerBar.setVisibility(View.GONE);
		}
		// Switching to or from GONE changes the space the WebView gets, so a new layout pass is
		// requested.
		requestLayout();
		postInvalidate();
	}

	// 销毁webview
	public void destoryWebView() {
		// Blanks the page and stops loading before destroy. The view stays attached to its parent.
		webview.loadUrl("about:blank");
		webview.stopLoading();
		webview.destroy();
	}

	public boolean isHeaderShow() {
		return headerBar.getVisibility() == View.VISIBLE;
	}

	public void setHeaderTitle(String title) {
		// A null title clears the text.
		if (title != null) {
			headerBar_headertext.setText(title);
		} else {
			headerBar_headertext.setText("");
		}
	}

	public void setHeaderLeftButton(String leftPic, String leftText) {
		// An image is set only when checkNull(leftPic) is true. Any other leftPic leaves the
		// current image unchanged.
		if (CommHelper.checkNull(leftPic)) {
			headerBar_leftpic.setImageResource(R.drawable.back_white);
		}
		if (CommHelper.checkNull(leftText)) {
			headerBar_lefttext.setText("");
		} else {
			headerBar_lefttext.setText(leftText);
		}
	}

	public void setRightButton(String rightPic, String rightText) {
		// Text wins over the picture. With text, the image is hidden. With only a picture, it is
		// loaded from a URL or chosen by one of four names; any other name keeps the previous
		// image visible. With neither, both views are hidden.
		if (CommHelper.checkNull(rightText)) {
			if (CommHelper.checkNull(rightPic)) {
				headerBar_rightpic.setVisibility(View.GONE);
				headerBar_righttext.setVisibility(View.GONE);
			} else {
				headerBar_rightpic.setVisibility(View.VISIBLE);
				if (rightPic.startsWith("http://")
						|| rightPic.startsWith("https://")) {
					AsyncImageLoader.getInstance().loadWithView(rightPic,
							headerBar_rightpic);
				} else if ("menu_collect".equals(rightPic)) {
					headerBar_rightpic.setImageResource(R.drawable.menu_collect);
				} else if ("menu_find".equals(rightPic)) {
					headerBar_rightpic.setImageResource(R.drawable.menu_find);
				} else if ("menu_share".equals(rightPic)) {
					headerBar_rightpic.setImageResource(R.drawable.menu_share);
				} else if ("menu_shoppingstore".equals(rightPic)) {
					headerBar_rightpic
							.setImageResource(R.drawable.menu_shoppingstore);
				}
				headerBar_righttext.setVisibility(View.GONE);
			}
		} else {
			headerBar_rightpic.setVisibility(View.GONE);
			headerBar_righttext.setText(rightText);
			headerBar_righttext.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.headerBar_leftpic || id == R.id.headerBar_lefttext) {
			if ("close".equals(GlobalDataHelper.getInstance().getString(
					"app_left_action"))) {
				// Takes the id of the current top web view. Its creator was stored under
				// "webviewID" plus that id by that view's constructor.
				String topWebId = GlobalDataHelper.getInstance().getString(
						"pcurrentwebviewTag");
				JSONObject data = new JSONObject();
				String creatorID = GlobalDataHelper.getInstance().getString(
						"webviewID" + topWebId);
				if (!CommHelper.checkNull(creatorID)) {
					data.put("creatorID", creatorID);
				}
				if (GlobalDataHelper.getInstance().getString(
						"pcurrentwebviewTag").equals(topWebId)) {
					data.put("isTop", true);
				} else {
					data.put("isTop", false);
				}
				// The page is blanked before this view is removed, but the WebView is not
				// destroyed here.
				webview.loadUrl("about:blank");
				parentView.removeView(this);
				// 发送关闭通知
				HandlerHelper.getInstance().sendMessage(true, 0, -2348, 0, 0,
						new String[] { "_sys_webview_close_", "1",
								data.toString(), "" });
			} else {
				// Reads the same global tag as a long and narrows it to an int for the message
				// arguments.
				int currentWebID = (int) GlobalDataHelper.getInstance().getLong(
						"pcurrentwebviewTag");
				HandlerHelper.getInstance().sendMessage(true, 0, -2348,
						currentWebID, currentWebID,
						new String[] { "_header_left_btn_clicked_", "1", "", "" });
			}
		} else if (id == R.id.headerBar_rightpic || id == R.id.headerBar_righttext) {
			// Uses this view's own webId, unlike the left button, which uses the global current
			// tag. parseInt throws if webId is not numeric.
			int currentWebID = Integer.parseInt(webId);
			HandlerHelper.getInstance().sendMessage(true, 0, -2348,
					currentWebID, currentWebID,
					new String[] { "_header_right_btn_clicked_", "1", "", "" });
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true marks the long press as consumed, so the WebView's default long-press
		// handling does not run.
		return true;
	}

}
