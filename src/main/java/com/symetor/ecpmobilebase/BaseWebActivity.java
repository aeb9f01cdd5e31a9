/*
 * Base activity for web pages that turns results from the camera, the picture viewer and a
 * permission request into HandlerHelper messages, mostly H_bridge_callJS3Params carrying an event
 * id, a "1" or "0" status and a data string. The camera branch reads the event id and photo path
 * from global data saved under p_cameraData, rescales and rotates the photo in place, and writes a
 * thumbnail next to it. It also registers two log entity classes with DBHelper before the base
 * activity is created.
 */
package com.symetor.ecpmobilebase;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Toast;

import com.symetor.ecpmobilebase.bean.LogInfo;
import com.symetor.ecpmobilebase.bean.LogInfo2;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.BitmapHelper;

import java.io.File;

public class BaseWebActivity extends BaseActivity {

    /**
     * Both entity classes are added before super.onCreate, so they are already registered when the
     * base activity's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //添加需要使用的父类数据表结构
        DBHelper.getInstance().addEntityClass(LogInfo.class);
        DBHelper.getInstance().addEntityClass(LogInfo2.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are matched on the request code, while picture results below are matched
        // on the result code first.
        if (IConfig.REQUEST_CODE_CAMERA == requestCode) {
            if (resultCode == RESULT_OK) {
                JSONObject jsonData = GlobalDataHelper.getInstance().getJSONObject(IConfig.p_cameraData);
                if (null != jsonData) {
                    String eventId = jsonData.optString("eventId");
                    String path = jsonData.optString("path");//原图地址
                    if (null == eventId || null == path) {
                        HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_bridge_callJS3Params, new String[]{eventId, "0", ""});
                        return;
                    }

                    // For "/a/b/IMG_1.jpg" this gives fileName "IMG_1.jpg", temp ".jpg", name
                    // "IMG_1" and thumbnailpath "/a/b/IMG_1_thumbnail.jpg"; these steps run
                    // outside the try block.
                    String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
                    String temp = fileName.substring(fileName.lastIndexOf("."));
                    String name = fileName.substring(0, fileName.lastIndexOf("."));
                    String thumbnailpath = path.substring(0, path.lastIndexOf(File.separator) + 1) + name + "_thumbnail" + temp;

                    try {
                          Bitmap bitmap1 = BitmapFactory.decodeFile(path);
                         Bitmap bitmap = BitmapHelper.clearBitmap(bitmap1);
                        float actualWidth = bitmap.getWidth();

                        // Float division by the source width: a 2560-wide photo gets 0.5, so the
                        // saved photo is 1280 wide, and the height scales by the same factor,
                        // which keeps the aspect ratio.
                        float widthScale = 1280 / actualWidth;
                        float thumbnailScale = 800 / actualWidth;
                        Matrix matrix = new Matrix();
                        Matrix matrix2 = new Matrix();
                        matrix.setScale(widthScale, widthScale);
                        matrix2.setScale(thumbnailScale, thumbnailScale);
                        // The angle read from the file is applied after the scale in both
                        // matrices, so each saved image is scaled first and then turned.
                        int degree = BitmapHelper.readPictureDegree(path);
                        if (0 != degree) {
                            matrix.postRotate(degree);
                            matrix2.postRotate(degree);
                        }
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // This overwrites the original file at path with the scaled and rotated
                        // copy.
                        boolean isSaveOriginalSuccess = BitmapHelper.savePic(rotatedBitmap, path, Bitmap.CompressFormat.JPEG);
                        // The thumbnail is built from the unscaled, unrotated source bitmap, so
                        // matrix2 gives the target width: 2560 wide becomes 2560 × 0.3125 =
                        // 800.
                        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix2, true);
                        boolean isSaveThumbnailSuccess = BitmapHelper.savePic(rotatedBitmap, thumbnailpath, Bitmap.CompressFormat.JPEG);

                        JSONArray msg = new JSONArray();
                        msg.put(path);
                        // The status sent back is "1" only when the thumbnail was saved; the data
                        // is a JSON array holding the photo path.
                        HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_bridge_callJS3Params, new String[]{eventId, isSaveThumbnailSuccess ? "1" : "0", msg.toString() + ""});
                    } catch (Throwable e) {
                        // Throwable is caught, so decode failures and out-of-memory errors also
                        // end in a "0" reply for the event.
                        e.printStackTrace();
                        DefalutLogger.getInstance().OnError("照相返回处理图片异常：" + e.getMessage());
                        HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_bridge_callJS3Params, new String[]{eventId, "0", ""});
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                JSONObject jsonData = GlobalDataHelper.getInstance().getJSONObject(IConfig.p_cameraData);
                if (null != jsonData) {
                    String eventId = jsonData.optString("eventId");
                    String path = jsonData.optString("path");//原图地址
                    // Both branches post the same "0" reply, so a cancelled capture always reports
                    // failure for the stored event id.
                    if (null == eventId || null == path) {
                        HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_bridge_callJS3Params, new String[]{eventId, "0", ""});
                    } else {
                        HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_bridge_callJS3Params, new String[]{eventId, "0", ""});
                    }
                }
            }
        } else if (IConfig.RESULT_CODE_PICTURE == resultCode) {
            if (IConfig.REQUEST_CODE_PICTURE == requestCode) {
                String eventId = data.getStringExtra("onCloseEventId");
                String deleteImgId = data.getStringExtra("onDeleteImgId");
                String deleteImgData = data.getStringExtra("deleteData");
                // A null deleteData also passes this check, since only the empty string is
                // skipped.
                if (!"".equals(deleteImgData)) {
                    HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_bridge_callJS3Params, new String[]{deleteImgId, "1", deleteImgData});
                }
                // The close event is always reported with "1", after any delete report.
                HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_bridge_callJS3Params, new String[]{eventId, "1", ""});
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; an empty grantResults array counts no refusals and so
        // posts H_Permission_init_OK.
        if (requestCode == 1) {
            int refuseCount = 0;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    refuseCount++;
                }
            }
            if (refuseCount > 0) {
                Toast.makeText(BaseWebActivity.this, "部分权限未开通，会影响应用使用！", Toast.LENGTH_LONG).show();
            } else {
                //初始化操作
                HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_Permission_init_OK);
            }
        }
    }
}
