/*
 * Asks the HWebVC activity whether the webview described in the request shows its header. Returns
 * the answer as the text "true" or "false".
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获得指定webview是否显示头部
 */
public class CMDisHeaderShow extends BaseCMD {

    public CMDisHeaderShow(Activity ctx, WebView w, WebBridge b) {
        super(ctx, w, b);
    }

    @Override
    public String doWork(JSONObject obj) {
        boolean isHeaderShow = ((HWebVC) mContext).isHeaderShow(obj);
        return mBridge.buildReturn(true, isHeaderShow + "");
    }
}
