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
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;

/**
 * 拍照，会返回到程序界面，需要用对应的activ进行接收
 * 图片存放在系统相册目录中，文件名以YNT_开头
 *{
    "CMD": "takePhoto",
    "eventId": "123456",
    "path": "/crm/yingxiang/"
    }
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class CMDtakePhoto2 extends BaseCMD {

    public CMDtakePhoto2(Activity context, WebView webView, WebBridge bridge) {
        super(context, webView, bridge);
    }

    @Override
    public String doWork(JSONObject data) {
        // Stays empty if resolving the gallery path throws; the camera is still launched and an
        // empty "path" is stored.
        String fileName = "";
        try {
            Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String temp_path = FileHelper.getPath(mContext, uri);
            File file = new File(temp_path);
            // Example: if the resolved path is ".../DCIM/Camera/a.jpg", the photo is saved as
            // ".../DCIM/Camera/YNT_<stamp>.jpg".
            if (file.isFile()) {
                fileName = file.getParentFile().getAbsolutePath() + File.separator + "YNT_" + TimeHelper.getCurrentStamp(7) + ".jpg";
            } else {
                fileName = temp_path + File.separator + "YNT_" + TimeHelper.getCurrentStamp(7) + ".jpg";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Same version split as the other capture commands: a plain file URI below N, and an empty
        // VM policy set first on N and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
        } else {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri contentUri = Uri.fromFile(new File(fileName));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        // Written into the shared object before startActivityForResult, so the result handler can
        // read the file name from "I_cameraObj".
        data.put("path", fileName);

        GlobalDataHelper.getInstance().put("I_cameraObj", data);
        mContext.startActivityForResult(intent, 235);
        return mBridge.buildReturn(true, null);
    }
}
