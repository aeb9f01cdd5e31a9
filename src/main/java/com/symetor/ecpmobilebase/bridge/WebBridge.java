/*
 * Connects page JavaScript and native code in both directions. onJsPrompt treats each prompt()
 * call as a command: the message names a CMD class in this package, the default value carries JSON
 * parameters, and the command's string result becomes prompt()'s return value. The callJS family
 * builds a success/result JSON object and posts an evaluateJavascript call on PJF functions to the
 * web view's thread. handleMessage feeds these calls from HandlerHelper messages.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

import java.lang.reflect.Constructor;

public class WebBridge extends WebChromeClient implements HandlerHelper.HandlerListener, ValueCallback<String> {

    protected WebView mWebView;
    protected Activity mContext;
    /**
     * Supplied by the creator and returned by getObject; not otherwise used here.
     */
    private Object object;

    public WebBridge(Activity mContext, WebView mWebView, Object o) {
        this.mContext = mContext;
        this.mWebView = mWebView;
        this.object = o;

        // Registration makes handleMessage receive HandlerHelper messages; finalize removes it
        // again.
        HandlerHelper.getInstance().addHandleListener(this);
    }

    public Object getObject() {
        return object;
    }

    @Override
    protected void finalize() throws Throwable {
        HandlerHelper.getInstance().removeHandleListener(this);
        super.finalize();
    }

    /**
     * Answers the prompt itself and returns true, so no dialog is shown and the page's prompt()
     * returns the confirmed string.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        String m = message;
        String d = defaultValue;

        DefalutLogger.getInstance().OnInfo("m=" + m + ",d=" + d);
        long lastTime = System.currentTimeMillis();
        JSONObject param = null;
        int wt = 0;

        // If the tag does not parse, wt stays 0 and the parameters are empty; if only the JSON
        // fails, wt keeps the tag value. Example: tag "3" and default value {"a":1} give
        // {"a":1,"webviewID":3}, and a webviewID already sent by the page is kept.
        try {
            wt = Integer.parseInt(mWebView.getTag().toString());
            param = new JSONObject(d);
        }catch (Exception e) {
            param = new JSONObject();
        }


        try
        {
            if(!param.has("webviewID")) {
                param.put("webviewID", wt);
            }

            // 按方法名反射创建对应的CMD类
            Class cmdClass = Class.forName(getClass().getPackage().getName()+".CMD"+m);
            // Each command class needs a constructor taking Activity, WebView and WebBridge in
            // that order, and newInstance needs it to be accessible.
            Constructor constructor = cmdClass.getDeclaredConstructor(Activity.class, WebView.class, WebBridge.class);
            BaseCMD cmdObj = (BaseCMD) constructor.newInstance(mContext, mWebView, this);
            String ret = cmdObj.doWork(param);

            result.confirm(ret);

            DefalutLogger.getInstance().OnInfo("rm=" + m + ",t=" + (System.currentTimeMillis() - lastTime) + ",r=" + ret);
        } catch (Throwable ex) {
            ex.printStackTrace();
            DefalutLogger.getInstance().OnError("not find method=" + m, ex);

            result.confirm(buildReturn(false, "not find method=" + m + ",params=" + d + ", "+ex.toString()));
        }



        return true;
    }


    /**
     * Every double quote in data is replaced with "##", so a"b is returned as a##b; null data
     * becomes an empty string. Only successes are logged.
     */
    public String buildReturn(boolean isSuccess, String data) {
        JSONObject ret = new JSONObject();

        if (data == null) {
            data = "";
        }

        data = data.replaceAll("\"", "##");

        if (isSuccess) {
            ret.put("result", data);
            ret.put("success", true);
            DefalutLogger.getInstance().OnDebug(ret.toString());

            return ret.toString() ;
        } else {
            ret.put("success", false);
            ret.put("result", data);


            return ret.toString();
        }
    }

    /**
     * Success data has its double quotes replaced with "##"; failure data is kept. The event id,
     * JSON text and serversData go to PJF.event.publish as escaped single-quoted strings, and the
     * JSON is returned before the script runs.
     */
    public String callJS(final String eventId, boolean isSuccess, final String data, final String serversData) {
        final JSONObject ret = new JSONObject();
        if (isSuccess) {
            ret.put("result", data == null ? "{}" : data.replaceAll("\"", "##"));
            ret.put("success", true);

        } else {
            ret.put("success", false);
            ret.put("result", data == null ? "" : data);
        }

        if (mWebView == null) {
            return ret.toString();
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {

                DefalutLogger.getInstance().OnDebug("javascript:PJF.event.publish('" + escapeJs(eventId) + "','" + escapeJs(ret.toString()) + "','"+escapeJs(serversData == null ? "" : serversData)+"')");
                mWebView.evaluateJavascript("javascript:PJF.event.publish('" + escapeJs(eventId) + "','" + escapeJs(ret.toString()) + "','"+escapeJs(serversData == null ? "" : serversData)+"')",
                        WebBridge.this);
            }
        });
        return ret.toString();
    }

/**
 * Same as the four-argument form without serversData, but eventId and the JSON text are inserted
 * without escapeJs.
 */
public String callJS(final String eventId, boolean isSuccess, final String data) {
        final JSONObject ret = new JSONObject();
        if (isSuccess) {
            ret.put("result", data == null ? "{}" : data.replaceAll("\"", "##"));
            ret.put("success", true);

        } else {
            ret.put("success", false);
            ret.put("result", data == null ? "" : data);
        }

        if (mWebView == null) {
            return ret.toString();
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {

                DefalutLogger.getInstance().OnDebug("javascript:PJF.event.publish('" + eventId + "','" + ret.toString() + "')");
                mWebView.evaluateJavascript("javascript:PJF.event.publish('" + eventId + "','" + ret.toString() + "')",
                        WebBridge.this);
            }
        });
        return ret.toString();
    }

    public String callJsForDNS(boolean isSuccess, final String data) {
        final JSONObject ret = new JSONObject();
        if (isSuccess) {
            ret.put("result", data == null ? "{}" : data.replaceAll("\"", "##"));
            ret.put("success", true);

        } else {
            ret.put("success", false);
            ret.put("result", data == null ? "" : data);
        }

        if (mWebView == null) {
            return ret.toString();
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:PJF.communication.shell.OnDnsResolved('" + ret.toString() + "')",
                        WebBridge.this);
            }
        });
        return ret.toString();
    }


    //回调下载新文件
    public void callJsForOnDownloadNew(final String fileName)
    {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:PJF.communication.FileDownload.OnDownloadNew('" + escapeJs(fileName) + "')",
                        WebBridge.this);
            }
        });
    }

//下载进度刷新
    public void callJsForOnProgressUpdate(final String fileName,final int totalDownloaded,final int progress,final int status)
    {
        // The three numbers are inserted as numeric literals, and no result callback is
        // registered, so this call's result is not logged.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:PJF.communication.FileDownload.OnProgressUpdate('" + escapeJs(fileName) + "',"+totalDownloaded+","+progress+","+status+")",
                        null);
            }
        });
    }
//下载失败
    public void callJsForOnDownloadFailed(final String fileName)
    {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:PJF.communication.FileDownload.OnDownloadFailed('" + escapeJs(fileName) + "')",
                        WebBridge.this);
            }
        });
    }
//下载成功
    public void OnDownloadCompleted(final String fileName)
    {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:PJF.communication.FileDownload.OnDownloadCompleted('" + escapeJs(fileName) + "')",
                        WebBridge.this);
            }
        });
    }
    /**
     * Maps a status array to a JSON payload: map[0] is the code, "DRV0000000" or "0" mean success,
     * and formates names the fields for map[1] onward. Null arrays send a failure with an empty
     * result.
     */
    public String callJSForSTM(String eventId, String[] map, String[] formates) {


        String ret = "";
        JSONObject json = new JSONObject();
        //先直接判断是不是STM的标准正确返回状态
        if(map==null||formates==null){
            return callJS(eventId,false,ret);

        }
        if ("DRV0000000".equals(map[0]) || "0".equals(map[0])) {
        //正确则组返回的标准数据包
            json.put("status", "1");
            json.put("pchErrCode", map[0]);

            // With no field names, map[1] is reported as pchError. Example: map ["0","A"] and
            // formates ["x","y"] give status "1", pchError "", x "A", y "".
            if (formates.length <= 0) {
                json.put("pchError", map.length > 1 ? map[1] : "");
            } else {
                json.put("pchError", "");
                int offset = 0;
                for (String item : formates) {
                    json.put(item, offset + 1 < map.length ? map[offset + 1] : "");
                    offset++;
                }
            }
            return callJS(eventId, true, json.toString());

        }
        //错误的就直接返回给前台让他自己处理
        json.put("pchErrCode", map[0]);
        json.put("status", "0");
        if (map.length > 1) {
            json.put("pchError", map[1]);
        }else{
            json.put("pchError","未知错误。");
        }

        return callJS(eventId, true, json.toString());

    }

    /**
     * Codes -2347 and -2348 are handled before the current-view check: -2347 is acted on by any
     * bridge that receives it, and -2348 only where the tag equals arg1 as text. A -2348 for
     * another tag falls through and is ignored. -2345 and -2346 are ignored unless this web view's
     * tag equals the global pcurrentwebviewTag.
     */
    @Override
    public void handleMessage(Message msg, boolean urgent) {
        if(msg.what == -2347) {
            calljs4params(msg);
            return ;
        }

        if(msg.what == -2348) {
            if (mWebView.getTag().equals("" + msg.arg1)) {
                calljs4params(msg);
                return ;
            }
        }


        //必须是当前webview才处理
        if (!GlobalDataHelper.getInstance().getString("pcurrentwebviewTag").equals(mWebView.getTag())) {
            return;
        }



        // msg.obj must be a String[3] of event id, "1" for success, and data; other lengths are
        // ignored.
        if(msg.what == -2345) {
            String[] data = (String[])msg.obj;
            if(data==null||data.length!=3) {
                return ;
            }

            if("1".equals(data[1])) {
                callJS(data[0], true, data[2]);
            } else {
                callJS(data[0], false, data[2]);
            }
        } else if(msg.what == -2346) {
            calljs4params(msg);
        }

    }

    /**
     * Expects a String[4] of event id, "1" for success, data and serversData; anything else is
     * ignored.
     */
    private void calljs4params(Message msg) {
        String[] data = (String[])msg.obj;
        if(data==null||data.length!=4) {
            return ;
        }

        if("1".equals(data[1])) {
            callJS(data[0], true, data[2], data[3]);
        } else {
            callJS(data[0], false, data[2],data[3]);
        }
    }

    @Override
    public void onReceiveValue(String s) {
        DefalutLogger.getInstance().OnDebug("jsBack="+s);
    }

    /**
     * Backslash-escapes characters that would end or break a quoted script literal: it's becomes
     * it\'s, and U+2028/U+2029 are escaped because older engines treat them as line ends. Null
     * returns null, which string concatenation prints as "null".
     */
    protected static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


}
