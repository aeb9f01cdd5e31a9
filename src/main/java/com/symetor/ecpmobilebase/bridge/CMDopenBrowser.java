package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 用系统浏览器打开网址
 */
public class CMDopenBrowser extends BaseCMD {

    public CMDopenBrowser(Activity context, WebView webview, WebBridge bridge) {
        super(context, webview, bridge);
    }

    @Override
    public String doWork(JSONObject jsonObj) {
        return mBridge.buildReturn(openBrowser(jsonObj.optString("url"), mContext), "");
    }

    public static boolean openBrowser(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可用的浏览器", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
