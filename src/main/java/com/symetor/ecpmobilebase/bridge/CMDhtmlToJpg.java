/*
 * Renders page-supplied HTML in a full-screen popup webview, captures it as a scaled image file
 * and reports the file path through a JS callback. doWork sizes and shows the popup, loads the
 * decoded HTML and replies at once, so the real result arrives later. When loading finishes, two
 * delayed HandlerHelper messages drive the rest. Message -2343 after 3000 ms triggers screenShot,
 * and -2344 after 5000 ms dismisses the popup, whose dismissal unregisters this listener.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.symetor.ecpmobile.ecpbase.R;
import com.symetor.ecpmobilebase.views.MyScrollerView;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * 截图
 */
public class CMDhtmlToJpg extends BaseCMD implements HandlerHelper.HandlerListener,
		PopupWindow.OnDismissListener {

	/**
	 * Webview inside the popup that renders the HTML and is later captured.
	 */
	private WebView mScreenWebView;
	/**
	 * Requested image width and height in pixels, taken from imgWidth and imgHeight. They size the
	 * view and set the capture's scale.
	 */
	private int mW;
	private int mH;
	/**
	 * Popup holding the capture view; it is dismissed when message -2344 arrives.
	 */
	private PopupWindow popupWindow;
	/**
	 * Callback id that the image path or failure is delivered to.
	 */
	private String eventId;

	public CMDhtmlToJpg(Activity ctx, WebView w, WebBridge b) {
		super(ctx, w, b);
		// Registers for HandlerHelper messages so handleMessage receives the delayed capture and
		// close signals.
		HandlerHelper.getInstance().addHandleListener(this);
	}

	@Override
	protected void finalize() throws Throwable {
		// Also unregisters here, which covers instances whose popup was never dismissed.
		HandlerHelper.getInstance().removeHandleListener(this);
		super.finalize();
	}

	@Override
	public String doWork(JSONObject obj) {
		mW = obj.optInt("imgWidth");
		mH = obj.optInt("imgHeight");
		eventId = obj.optString("eventId");

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.screen_shot_view, null);
		mScreenWebView = (WebView) v.findViewById(R.id.webview_screen_shot);

		WebSettings settings = mScreenWebView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(true);
		MyScrollerView sv = (MyScrollerView) mScreenWebView.getParent();
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) sv.getLayoutParams();
		// 计算高度
		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int maxH = metrics.heightPixels;
		rl.width = mW;
		// Height is capped at the screen height: imgHeight 2500 on a 1920-pixel screen gives 1920,
		// while sv.setParams still receives 2500.
		rl.height = mH > maxH ? maxH : mH;
		rl.topMargin = 0;
		int maxW = metrics.widthPixels;
		int mScreenViewHeight = mScreenWebView.getBottom();
		// Centers the view horizontally: a 1080-pixel screen and imgWidth 800 give a left margin
		// of 140. A width larger than the screen gives a negative margin.
		rl.leftMargin = (metrics.widthPixels - mW) / 2;
		sv.setLayoutParams(rl);
		sv.setParams(mW, mH);
		sv.setFillViewport(true);
		popupWindow = new PopupWindow(v, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(mContext.getWindow().getDecorView(),
				Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setOnDismissListener(this);
		mScreenWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Both delays count from when the page finishes loading, so capture runs at 3 s
				// and the popup closes at 5 s.
				HandlerHelper.getInstance().sendMessage(true, 3000,-2343);
				//如果3000还没截完图，则会关闭
				HandlerHelper.getInstance().sendMessage(true, 5000,-2344);
			}

		});

		String h5 = obj.optString("html");
		// 对URL解码
		try {
			// The html field arrives URL-encoded and is decoded as UTF-8 before loading.
			h5 = URLDecoder.decode(h5, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			mBridge.callJS(obj.getString("eventId"), false, null);
		}
		mScreenWebView.loadDataWithBaseURL(null, h5, "text/html", "utf-8", null);

		// Replies success right away; the outcome arrives later through callJS with eventId.
		return mBridge.buildReturn(true, null);
	}

	private void screenShot() {
		// Each file is named by the current time in milliseconds inside the app picture directory.
		String path = EnvironmentHelper.getAppPicDir() + ""
				+ System.currentTimeMillis() + ".png";
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(path);
			Bitmap b = getView(mScreenWebView);
			Bitmap bBmp = null;

			Matrix m = new Matrix();
			float w = mW * 1.0f;
			float h = mH * 1.0f;
			float bw = b.getWidth();
			float bh = b.getHeight();
			float s = 1;
			// 按宽高比例较小的一边缩放
			if (w / bw > h / bh) {
				s = h / bh;
			} else {
				s = w / bw;
			}

			m.setScale(s, s);
			bBmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m,
					true);

			if (bBmp != null) {
				bBmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				fileOutputStream.close();
				bBmp.recycle();
				JSONObject retJson = new JSONObject();
				// Reports the path relative to the app home directory by removing its absolute
				// prefix.
				retJson.put("jpgFile",
						path.replaceAll(EnvironmentHelper.getAppHomeDir()
								.getAbsolutePath(), ""));
				mBridge.callJS(eventId, true, retJson.toString());
			} else {
				mBridge.callJS(eventId, false, null);
			}

		} catch (Exception e) {
			// Any exception, including from a null capture, is reported to the page as failure.
			mBridge.callJS(eventId, false, null);
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Bitmap getView(WebView view) {
		Bitmap b = null;
		// capturePicture records the whole content of the webview, not only its visible part, so
		// the bitmap takes the content's size.
		Picture picture = view.capturePicture();
		if (picture == null) {
			return null;
		}
		int width = picture.getWidth();
		int height = picture.getHeight();
		b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		picture.draw(c);
		return b;
	}

	@Override
	public void handleMessage(Message msg, boolean enable) {
		// Messages are told apart only by these codes.
		if (msg.what == -2343) {
			screenShot();
		} else if (msg.what == -2344) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onDismiss() {
		// 此处移除消息监听
		HandlerHelper.getInstance().removeHandleListener(this);
	}
}
