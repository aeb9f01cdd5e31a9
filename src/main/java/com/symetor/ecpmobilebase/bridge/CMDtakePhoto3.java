/*
 * Takes a photo like the takePhoto command, with a default location. After the app-home rewrite,
 * an empty path sends the photo to DCIM/Camera on external storage. The resolved file path is
 * written back into the request and stored as "I_cameraObj". The camera starts with a JPEG
 * "outputFormat" extra and request code 238. That code lets the activity handle this result apart
 * from the 235 captures.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;

/**
 * 拍照，会返回到程序界面，需要用对应的activ进行接收
 * 参数参考：

 拍照（takePicture）
 eventId		String	事件id
 path		String	拍照后推荐照片存储位置，为空时存到DCIM/Camera
 备注：
 1.	拍照后将照片路径写入path字段；
 2.	例：path：/crm/yingxiang/收到会将照片存储在此路径下。

 *{
    "CMD": "takePicture",
    "eventId": "123456",
    "path": "/crm/yingxiang/"
    }
 */
public class CMDtakePhoto3 extends BaseCMD {

    public CMDtakePhoto3(Activity context, WebView webView, WebBridge bridge) {
        super(context, webView, bridge);
    }

    @Override
    public String doWork(JSONObject data) {
        String eventId = data.optString("eventId");
        String path = data.optString("path");
        // Maps the app home directory prefix onto the external Android/data/<package name>
        // directory, as takePhoto does.
        path = path.replaceAll(EnvironmentHelper.getAppHomeDir().getAbsolutePath(),Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator+"Android"+File.separator+"data"+File.separator+BaseApplication.getInstance().getPackageName());
        File f;
        Intent intent;
        // With no path, the target is DCIM/Camera on external storage, created if missing; the
        // path string itself stays empty.
        if (CommHelper.checkNull(path)) {
            f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "DCIM" + File.separator + "Camera");
            if (!f.exists()) {
                f.mkdirs();
            }
        } else {
            f = new File(path);
        }
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // In the default case f is the DCIM/Camera directory, so once it exists the name becomes
        // ".../DCIM/Camera/<stamp>.jpg"; a trailing separator marks a requested path as a
        // directory.
        if (f.isDirectory() || path.endsWith(File.separator)) {// 目录
            if (!f.exists())
                f.mkdirs();
            path = f.getAbsolutePath() + File.separator + TimeHelper.getCurrentStamp(7) + ".jpg";
        } else {// 文件
            // A path without a trailing separator is used as the file name; only its parent
            // directory is created.
            File dir = f.getParentFile();
            if (!dir.exists())
                dir.mkdirs();
        }
        // The final path goes back into the request so the result handler can report where the
        // photo was written.
        data.put("path", path);

        GlobalDataHelper.getInstance().put("I_cameraObj", data);
        // Below Android N the file URI is passed directly; from N on, an empty VM policy is set
        // first so the file URI can be put in the intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        } else {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri contentUri = Uri.fromFile(new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        // Asks the camera for JPEG output through the "outputFormat" extra; the camera app decides
        // whether to use it.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 238 separates this capture's result from those started with code 235.
        mContext.startActivityForResult(intent, 238);
        return mBridge.buildReturn(true, null);
    }


}
