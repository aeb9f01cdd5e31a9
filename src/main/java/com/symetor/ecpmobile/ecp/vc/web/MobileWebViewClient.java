/*
 * Answers WebView resource requests from local caches, routes navigation, and reports load results
 * through HandlerHelper messages. updateParams reads isJsBack, eventID and creatorID from the
 * params; creatorId then chooses between loading messages (creatorId 0 at start, not positive at
 * finish) and a -2348 result message to the creator. loadFail is cleared in onPageStarted, set in
 * onReceivedError and onReceivedSslError and read in onPageFinished, so its value depends on the
 * WebView calling them in that order for each load.
 */
package com.symetor.ecpmobile.ecp.vc.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpParams;

/**
 * 移动端模拟Client客户端
 */
public class MobileWebViewClient extends WebViewClient {

    /**
     * Per-load failure flag shared by the page lifecycle callbacks below.
     */
    private boolean loadFail ;
    private Activity context;
    /**
     * Sent as the first element of the -2348 result array.
     */
    private String evnetId = "";
    private int creatorId = 0;
    private boolean showLoading = true;
    private JSONObject webParams;

    public MobileWebViewClient(JSONObject webParams, Activity ctx) {
        this.context = ctx;
        updateParams(webParams);
    }

    public void updateParams(JSONObject webParams) {
        // A null object is replaced by an empty one, so every default applies: creatorId becomes
        // 0.
        if (webParams == null) {
            this.webParams = new JSONObject();
        } else {
            this.webParams = webParams;
        }
        this.showLoading = this.webParams.optBoolean("isJsBack", true);
        this.evnetId = this.webParams.optString("eventID");
        this.creatorId = this.webParams.optInt("creatorID", 0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse resp = null;
        try {
            // 按请求路径(不含请求参数)查找缓存
            String path = new URL(url).getPath();
            resp = CCBUrlCache.getInstance().getStreamByFile(path);
            if (resp != null) {
                return resp;
            }
            // 地址规格化，去掉前面的/
            path = path.substring(1);
            resp = CCBUrlCache.getInstance().getResInCachFromWWWZIP(path);
            if (resp != null) {
                return resp;
            }
        } catch (Exception e1) {
            // A URL that java.net.URL cannot parse skips the first two lookups; the later checks
            // still run.
            e1.printStackTrace();
        }
        if (cacheable(url)) {
            resp = CCBUrlCache.getInstance().getStreamByUrlText(url);
            if (resp != null) {
                return resp;
            }
        }
		// 判断如果是文件
        if (url.startsWith("shell")) { // 去掉请求协议
            url = url.substring(5);
        }
        if (url.startsWith("file://")) { // 文件相关标识
            resp = CCBUrlCache.getInstance().getStreamByFile(url);
        }
        if (resp != null) {
            return resp;
        }
        // With no local match the request goes to the default WebView handling.
        return super.shouldInterceptRequest(view, url);
    }
    
	/********************************************************************
	** Download by HttpRequest                                         * 
	********************************************************************/
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private WebResourceResponse request(String url,Map<String, String> httpHeader){
		HttpClient client;
		HttpGet get;

		try {
			get = new HttpGet(url);
			// 压缩请求头
			get.addHeader("Accept-Encoding", "gzip,deflate,sdch,br");
			// 加入调用方传入的请求头
			if (httpHeader != null && httpHeader.size() > 0) {
				Iterator<String> it = httpHeader.keySet().iterator();
				while(it.hasNext())
				{
					String key = it.next();
					String value = httpHeader.get(key);
					if(value != null){
						get.addHeader(key, value);
					}
				}
			}

			client = CommonUtil.createHttpClient();

			HttpParams httpParams = client.getParams();
			httpParams.setParameter("http.connection.timeout", 20000);
			httpParams.setParameter("http.socket.timeout", 60000);
			HttpResponse response = client.execute(get);

			if (response.getStatusLine().getStatusCode() != 200){
				DefalutLogger.getInstance().OnError(url + "请求响应：" + response.getStatusLine().getStatusCode());
				return null;
			}

			InputStream is = response.getEntity().getContent();
			if (is == null) {
				DefalutLogger.getInstance().OnError("请求数据没有返回，url="+url);
				return null;
			}
			//如果返回的数据是GZIP
			Header[] headers = response.getAllHeaders();
			for (Header header : headers) {
				if ("Content-Encoding".equals(header.getName())
						&& "gzip".equals(header.getValue())) {
					is = new GZIPInputStream(is);
				}
			}

			//编码格式强制指定为UTF-8
			String contentType = "";
			Map<String, String> httpHead = new HashMap<String, String>();
			for (Header header : headers) {
				if ("Content-Type".equals(header.getName())){
					contentType = header.getValue();
				}
				httpHead.put(header.getName(), header.getValue());
			}

			WebResourceResponse webResource = new WebResourceResponse(contentType, "utf-8", is);
			webResource.setResponseHeaders(httpHead);
			return webResource;
		} catch (Exception e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError("请求异常url="+url + ",msg="+e.getMessage());
		}

		return null;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		// The request form converts to a URL string and reuses the string-based lookup above.
		String url = Build.VERSION.SDK_INT >= 21 ? request.getUrl().toString() : view.getUrl();
		return shouldInterceptRequest(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
	}
	/**
	 * webview中的链接接管方法在这里处理
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    if(url.startsWith("tel:")) {
	    	// Phone links open the dialer instead of loading in the page.
	    	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	        context.startActivity(intent);
	         return true;
	    } else if(url.startsWith("mbspay:")){
	    	// mbspay links start only when one specific app package is installed; otherwise the
	    	// link is simply swallowed.
	    	if(context.getPackageManager().getLaunchIntentForPackage("com.chinamworld.main") != null){
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    		context.startActivity(intent);
	    	}
	    	return true;
	    } else if(url.endsWith("ygqdiframe=true")){
	    	// URLs ending in ygqdiframe=true are left to the WebView itself.
	    	return false;
	    }

		// Every other URL is loaded explicitly into the same view.
		view.loadUrl(url);
	    return true;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		
		// Blanks the page only when creatorId is a multiple of 100, which includes 0; for example
		// 200 blanks, 150 does not.
		if (creatorId%100 == 0) {
			view.loadUrl("javascript:document.body.innerHTML=\"\"");
		}
		view.stopLoading();
		loadFail = true;
	}

    @Override
    public void onPageFinished(WebView view, String url) {
        // For a positive creatorId, a -2348 message goes to the creator with a four-string array:
        // eventID, "1", a loadSuccess JSON, "".
        if (creatorId > 0) {
            JSONObject json = new JSONObject();
            if (loadFail) {
                json.put("loadSuccess", false);
            } else {
                json.put("loadSuccess", true);
            }
            HandlerHelper.getInstance().sendMessage(true, 0, -2348, creatorId, creatorId, new String[]{
                    evnetId,
                    "1",
                    json.toString(),
                    "",
            });
        } else {
            // Otherwise 1007 is sent only after a failure, and the flag is cleared so the next
            // finish does not repeat it.
            if (loadFail) {
                loadFail = false;
                HandlerHelper.getInstance().sendMessage(true, 0, 1007);
            }
            /** 隐藏loading */
            HandlerHelper.getInstance().sendMessage(true, 500, 1005, 1, 1);

        }
    }

    /**
     * https页面证书错误时取消加载，并标记为加载失败
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
        // The default WebViewClient behaviour cancels the load, and the flag makes onPageFinished
        // report it as failed.
        super.onReceivedSslError(view, handler, error);
        loadFail = true;
    }


    /**
     * 页面开始加载时调用
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadFail = false;

        // The local empty page clears the failure flag but sends no loading message.
        if (url.toLowerCase().equals("file:///android_asset/empty.html")) {
            return;
        }

        // Only creatorId 0 sends 1006 here, with timeout 15, style 1 and empty text.
        if (creatorId == 0) {
            JSONObject performParam = new JSONObject();
            performParam.put("timeout", 15);
            performParam.put("style", 1);
            performParam.put("text", "");
            HandlerHelper.getInstance().sendMessage(true, 0, 1006, performParam);
        }
    }

    /**
     * 是否可以缓存 
     * @param filePath
     * @return
     */
    public boolean cacheable(String filePath){
    	return false;
    }

}
