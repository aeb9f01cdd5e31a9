/*
 * Decodes a base64 image string from a bridge call and writes it to saveFullPath. doWork splits
 * the path into a parent directory and a file name, and it rejects a name without a dot or a path
 * outside the app directories. It then strips a data URI prefix, decodes the rest and writes the
 * bytes with FileHelper.bytes2File, returning the path when the write succeeds.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;

/**
 * 把base64转为图片保存到本地
 */

public class CMDsaveBase64Image extends BaseCMD {

    public CMDsaveBase64Image(Activity activity, WebView webView, WebBridge bridge) {
        super(activity, webView, bridge);
    }

    @Override
    public String doWork(JSONObject param) {
        String imgEncodeByBase64 = param.optString("imgEncodeByBase64");
        String saveFullPath = param.optString("saveFullPath");

        if (!CommHelper.checkNull(imgEncodeByBase64) && !CommHelper.checkNull(saveFullPath)) {
            File file = new File(saveFullPath);
            String picFileName = file.getName();
            String picSavePath = file.getParent();
            // A bare name such as img, with no parent directory or no dot, fails here with invalid
            // args.
            if (CommHelper.checkNull(picFileName) || CommHelper.checkNull(picSavePath) || picFileName.indexOf(".") == -1
                    || !FileHelper.isInAppDirs(saveFullPath)) {
                return mBridge.buildReturn(false, "invalid args");
            }

            //把base64字符串还原为图片
            boolean b;
            try {
                // For example, data:image/png;base64,AAAA becomes AAAA. The anchored pattern
                // removes only a leading prefix, so plain base64 passes through unchanged.
                imgEncodeByBase64 = imgEncodeByBase64.replaceAll("^data:image/[a-zA-Z]+;base64,", "");//去掉data URI前缀后再解码
                byte[] imgBuffer = Base64.decode(imgEncodeByBase64, Base64.DEFAULT);
                b = FileHelper.bytes2File(picSavePath, picFileName, imgBuffer);//byte写入文件
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from decoding or writing, including malformed base64 rejected by
                // Base64.decode, is returned with false and its text.
                return mBridge.buildReturn(false, e.toString());
            }
            return mBridge.buildReturn(b, saveFullPath);
        }
        return mBridge.buildReturn(false, "invalid args");
    }

}
