/*
 * Serves some resource requests from CCBUrlCache, loads every link navigation in the same view,
 * and tracks whether the current page load failed. loadFail is cleared in onPageStarted and set by
 * the error callbacks, so onPageFinished sees only errors since the last start. With a creator id
 * (zero or more), the result goes only to that creator as message -2348, carrying the event id and
 * {"loadSuccess": bool}. Otherwise codes 100 on start and 101 on finish are broadcast through
 * HandlerHelper, plus 111 after a failed load.
 */
package com.symetor.ecpmobile.ecp.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symetor.ecpmobile.ecp.utils.CCBUrlCache;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class MobileWebViewClient extends WebViewClient {
	private JSONObject webParams;
	private boolean loadFail;
	private String evnetId="";
	private int creatorId=-1;
	private Context context;
	public MobileWebViewClient(JSONObject params,Context context) {
		super();
		this.context = context;
		// A null params becomes an empty object, so the optString and optInt reads below always
		// have a target.
		if(params==null){
			webParams= new JSONObject();
		}else{
			webParams=params;
		}
		evnetId = webParams.optString("eventID");
		creatorId = webParams.optInt("creatorID", -1);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse resp = null;
		if(url.startsWith("shell")){
			url=url.substring(5);
		}
		if(cacheable(url)){
			// A query string returns null at once, which lets WebView load the URL itself and
			// skips the super fallback.
			if(!url.contains("?")){
				resp = CCBUrlCache.getInstance().getStreamByUrlText(url);
			}else{
				return null;
			}
		}
		if(url.startsWith("file://")){
			if(!url.contains("?")){
				resp = CCBUrlCache.getInstance().getStreamByFile(url);
			}else{
				return null;
			}
		}
		if(resp == null){
			resp = super.shouldInterceptRequest(view, url);
		}
		return resp;
	}

    public boolean cacheable(String url){
        if(url.startsWith("http://")&&(url.endsWith(".html")||url.endsWith(".css")||url.endsWith(".js")||url.endsWith(".png")||url.endsWith(".jpg")
                			||url.endsWith(".jpeg")||url.endsWith(".ico")||url.endsWith(".gif")||url.endsWith(".doc")||url.endsWith(".bmp")
                			||url.endsWith(".svg")||url.endsWith(".txt")||url.endsWith(".woff")||url.endsWith(".ttf")||url.endsWith(".eot")||url.endsWith(".zip"))){
            return true;
        }
        else{
            return false;
        }
    }

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		String url="";
        // On API 21 and later the request's own URL is used; earlier it falls back to the view's
        // current URL.
        if (Build.VERSION.SDK_INT >= 21) {
            url = request.getUrl().toString();
        }else{
        	url = view.getUrl();
		}
		return shouldInterceptRequest(view, url);
	}



	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps every navigation inside this WebView.
		view.loadUrl(url);
		return true;
	}
	
	@Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Views tagged "0" have their body blanked before loading stops; the view is expected to
		// carry a tag.
		if(view.getTag().equals("0")){
			view.loadUrl("javascript:document.body.innerHTML=\"\"");
		}
		view.stopLoading();
		loadFail = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(creatorId>=0){
			JSONObject webcall = new JSONObject();
			if(loadFail){
				webcall.put("loadSuccess", false);
			}else{
				webcall.put("loadSuccess", true);
			}
    		HandlerHelper.getInstance().sendMessage(true, 0,
            		-2348, creatorId, creatorId, new String[]{evnetId, "1", webcall.toString(),""});
		}else{
            HandlerHelper.getInstance().sendMessage(true, 0, 101);
			// Clearing the flag after sending 111 keeps a later finish without a new start from
			// reporting the same failure again.
			if(loadFail){
				loadFail = false;
				HandlerHelper.getInstance().sendMessage(true, 0, 111);
			}
		}
	}

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // Marks the load failed in addition to the default SSL error handling.
        loadFail = true;
    }

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		loadFail = false;
		// Only the no-creator case announces a page start.
		if(creatorId==-1){
            HandlerHelper.getInstance().sendMessage(true, 0, 100);

		}
	}



}
