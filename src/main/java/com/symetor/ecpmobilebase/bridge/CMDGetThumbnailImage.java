/*
 * Reads an image file, turns it upright by its recorded rotation, scales it to the requested size
 * and writes the result, returning the saved path through the bridge. With no target path it
 * builds one under the app root's thumbPic folder, named from the current time.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.BitmapHelper;
import com.symetor.ecpmobilecore.util.SdCardUtil;

import java.io.File;

/**
 * 生成缩略图
 */
public class CMDGetThumbnailImage extends BaseCMD {

    public CMDGetThumbnailImage(Activity context, WebView webview, WebBridge bridge) {
        super(context, webview, bridge);
    }

    @Override
    public String doWork(JSONObject jsonObj) {
        String sourceImagePath = jsonObj.optString("imagePath");
        String targetImagePath = jsonObj.optString("targetPath");
        int targetWidth = jsonObj.optInt("targetWidth");
        int targetHeight = jsonObj.optInt("targetHeight");
        String targetFormat = jsonObj.optString("targetFormat");
        // JPEG is the default; only "png" changes the format and the file suffix, so "bmp" and
        // "gif" requests still produce JPEG output.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String forsuff = ".jpeg";
        if("png".equals(targetFormat)){
            format =Bitmap.CompressFormat.PNG;
            forsuff=".png";
        }else if("bmp".equals(targetFormat)){
        }else if("gif".equals(targetFormat)){
        }
        if (TextUtils.isEmpty(targetImagePath)) {
            targetImagePath=SdCardUtil.getAPPRootPath(mContext) + "thumbPic" + File.separator + System.currentTimeMillis() + forsuff;
        }
        if (TextUtils.isEmpty(sourceImagePath) || TextUtils.isEmpty(targetImagePath)) {
            return mBridge.buildReturn(false,"参数错误");
        }
        Bitmap bitmap = BitmapFactory.decodeFile(sourceImagePath);
        if (bitmap == null) {
            return mBridge.buildReturn(false,"源图片不存在");
        }
        Matrix matrix = new Matrix();
        int degree = BitmapHelper.readPictureDegree(sourceImagePath);
        if (degree != 0) {
            matrix.setRotate(degree);
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Rotation by 90 or 270 swaps the sides, so the requested width and height are compared
        // with the upright image.
        if (degree == 90 || degree == 270) {
            int temp=bitmapHeight;
            bitmapHeight=bitmapWidth;
            bitmapWidth=temp;
        }
        // A missing target side reads as 0, which keeps the aspect ratio by using the other side;
        // a 4000x3000 photo rotated 90 becomes 3000 wide, and targetWidth 300 with no height gives
        // 0.1 both ways, a 300x400 result. With both sides 0 only the rotation is applied.
        float scaleWidth = (targetWidth * 1.0f) / bitmapWidth;
        float scaleHeight = (targetHeight * 1.0f) / bitmapHeight;
        if (scaleWidth == 0f && scaleHeight != 0f) {
            matrix.postScale(scaleHeight, scaleHeight);
        } else if (scaleHeight == 0f && scaleWidth != 0f) {
            matrix.postScale(scaleWidth, scaleWidth);
        } else if (scaleWidth != 0f && scaleHeight != 0f) {
            matrix.postScale(scaleWidth, scaleHeight);
        }
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        BitmapHelper.savePic(bitmapResult, targetImagePath, format);
        return mBridge.buildReturn(true,targetImagePath);
    }


}
