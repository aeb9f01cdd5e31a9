/*
 * Starts a barcode or QR scan in a custom capture screen and later turns its result into a message
 * for the page that asked. doWork and parseActivityResult share static state, so only one scan can
 * be pending at a time, and the event id and web view id saved at the start route the reply.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.barcode.BarcodeVC;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class CMDbarcodeScan extends BaseCMD {
    private static boolean processing = false;
    private static String eventId;
    private static int webId;
    public CMDbarcodeScan(Activity context, WebView webview, WebBridge bridge) {
        super(context, webview, bridge);
    }

    @Override
    public String doWork(JSONObject jsonObj) {
        // The flag stays set until parseActivityResult recognises a result, so a second call
        // before that is refused.
        if (processing) {
            return mBridge.buildReturn(false,"不可重复调用");
        }
        processing = true;
        IntentIntegrator integrator = new IntentIntegrator(mContext);
        integrator.setBarcodeImageEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(BarcodeVC.class);
        integrator.setPrompt("条形码/二维码 扫描");
        integrator.initiateScan();
        eventId=jsonObj.optString("eventId");
        // The WebView's tag must hold an integer string; it picks which page receives the result.
        webId = Integer.parseInt(mWebView.getTag().toString());
        return mBridge.buildReturn(true, "");
    }
    
    public static boolean parseActivityResult(int requestCode,int resultCode,Intent intent,Activity context){
        IntentResult result=IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(result!=null){
            // Null contents means the scan was cancelled and is sent with status "0"; otherwise
            // status "1" carries the scanned text.
            if(result.getContents()==null){
                HandlerHelper.getInstance().sendMessage(true,0,-2348,webId,webId, 
                        new String[]{eventId,"0","Cancelled",""});
            }else{
                String resultConent = result.getContents();
                HandlerHelper.getInstance().sendMessage(true, 0,-2348,webId,webId, new String[]{
                        eventId,"1", resultConent,""});
            }
            processing = false;
            return true;
        }
        return false;
    }
    
}
