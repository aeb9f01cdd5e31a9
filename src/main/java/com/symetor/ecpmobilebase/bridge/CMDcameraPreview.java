/*
 * Opens the camera app to take a photo saved at the requested path, with request code 235. doWork
 * checks the path, stores the request under "I_cameraData" in the global cache and posts run to
 * the WebView's thread, where the capture intent is started.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.io.File;

/**
 * 照相
 * 
 */
public class CMDcameraPreview extends BaseCMD implements Runnable {
    private String mSavePath;
    public CMDcameraPreview(Activity context, WebView webview, WebBridge bridge) {
        super(context,webview, bridge);
    }
    @Override
    public String doWork(JSONObject jsonObj) {
        mSavePath = jsonObj.optString("path");
        // A missing or blank path fails at once and nothing is started.
        if(mSavePath==null||mSavePath.trim().length()==0){
            return mBridge.buildReturn(false,null);
        }
        GlobalDataHelper.getInstance().put("I_cameraData",jsonObj);
        mWebView.post(this);
        return mBridge.buildReturn(true, null);
    }
    @Override
    public void run(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fout = new File(mSavePath);
        // The camera app writes to this file, so its folder is created first.
        if(!fout.getParentFile().exists()){
            fout.getParentFile().mkdirs();
        }
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fout));
        }else{
            // From Android N on, a file Uri in an intent throws FileUriExposedException by
            // default; installing a new default VM policy removes that check for the whole
            // process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri uri = Uri.fromFile(fout);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        mContext.startActivityForResult(intent,235);
    }
}
