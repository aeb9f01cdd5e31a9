/*
 * Shows a camera preview, takes JPEG photos into the directory named by the JSON "path" value, and
 * reports the outcome under the "eventId" value through HandlerHelper with code -2345. A capture
 * press calls takePicture, and PicCallBack writes the bytes under a timestamp name and shows the
 * save and give-up buttons. Save adds the file to pics and writes a thumbnail, give-up deletes the
 * file, and both restart the preview. MySurCallBack configures and starts the camera when the
 * surface appears and releases it when the surface goes away. Detaching the view sends every kept
 * path, or a "0" result when none was kept.
 */
package com.symetor.ecpmobilebase.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.symetor.ecpmobile.ecpbase.R;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.BitmapHelper;
import com.symetor.ecpmobilecore.util.CameraHelper;
import com.symetor.ecpmobilecore.util.DeviceUtil;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照的窗口
 *
 */
public class TakePhohtoWindow extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private String path;
    private String eventId;
    private ImageButton btCapture;
    private ImageButton btSave;
    private ImageButton btGiveup;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    /**
     * Name of the most recent photo. It is null until PicCallBack first runs, and save, give-up
     * and saveThumbPic read it.
     */
    private String currentName;
    private Camera camera;
    /**
     * Full paths of the photos the user chose to keep, in save order. They are sent as a JSON
     * array on detach.
     */
    private List<String> pics = new ArrayList<String>();

    public TakePhohtoWindow(Context context, JSONObject object) {

        super(context);
        this.context = context;
        path = object.optString("path");
        eventId = object.optString("eventId");
        // The directory and any missing parents are created so later writes have a target. The
        // mkdirs result is not checked.
        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }

        LayoutInflater.from(context).inflate(R.layout.take_photo, this);
        btCapture = (ImageButton) findViewById(R.id.bt_capture);
        btSave = (ImageButton) findViewById(R.id.bt_save);
        btGiveup = (ImageButton) findViewById(R.id.bt_giveup);
        btGiveup.setOnClickListener(this);
        btCapture.setOnClickListener(this);
        btSave.setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.photo_view);
        // 设置屏幕常亮
        surfaceView.getHolder().setKeepScreenOn(true);
        holder = surfaceView.getHolder();
        holder.addCallback(new MySurCallBack());
        holder.setKeepScreenOn(true);
        // 打开摄像头
        try {
            // If opening fails, camera stays null and a "0" result is sent, yet the view is still
            // built. Later clicks and the surface callback check camera for null first.
            camera = CameraHelper.getDefaultCameraInstance();
        } catch (Exception e) {

            //摄像头打开失败
            HandlerHelper.getInstance().sendMessage(true, 0, -2345, new String[]{eventId, "0", "摄像头打开失败"});
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.bt_capture) {
            if (camera == null) {
                return;
            }
            // Blocks a second capture until save or give-up re-enables the button after restarting
            // the preview.
            btCapture.setClickable(false);
            // Only the JPEG callback is passed. The Camera API stops the preview after taking a
            // picture, which is why save and give-up call startPreview.
            camera.takePicture(null, null, new PicCallBack());
        } else if (id == R.id.bt_save) {
            // Only the full-size photo is recorded. The thumbnail written next is not added to
            // pics.
            pics.add(path + File.separator + currentName);
            // 生成预览图片
            saveThumbPic(path, currentName);
            if (camera != null) {
                camera.startPreview();
            }
            btCapture.setClickable(true);
            btGiveup.setVisibility(View.GONE);
            btSave.setVisibility(View.GONE);
        } else if (id == R.id.bt_giveup) {
            // Removes the photo just written so it is neither kept on disk nor reported.
            FileHelper.deleteFile(new File(path + File.separator + currentName));
            if (camera != null) {
                camera.startPreview();
            }
            btCapture.setClickable(true);
            btGiveup.setVisibility(View.GONE);
            btSave.setVisibility(View.GONE);
        }
    }

    /**
     * 将报存到文件夹的图片保存一份预览图
     *
     * @param savePath
     * @param fileName
     */
    private void saveThumbPic(String savePath, String fileName) {

        // Splits at the last dot. For example, "abc.jpg" gives suffix ".jpg" and base "abc", so
        // the thumbnail becomes "abc_thumbnail.jpg" in the same directory.
        String houzhui = fileName.substring(fileName.lastIndexOf("."));//.jpg
        String thumbName = fileName.substring(0, fileName.lastIndexOf("."));//拍摄时间
        String thumbPicPath = savePath + File.separator + thumbName + "_thumbnail" + houzhui;//abcde_thumbnail.jpg
        Bitmap thumbPic = BitmapFactory.decodeFile(savePath + File.separator + fileName);
        // Scale that makes the thumbnail 600 pixels wide. A 3000x2000 photo gives 0.2 and becomes
        // 600x400, while photos narrower than 600 are enlarged.
        float bili = 600f / thumbPic.getWidth();//缩放比例
        try {
            Matrix matrix = new Matrix();
            matrix.setScale(bili, bili);
            int angle = BitmapHelper.readPictureDegree(path);
            if (angle != 0) {
                matrix.setRotate(angle);
            }
            // Applies the matrix to the whole bitmap with filtering, then saves the result as JPEG
            // to thumbPicPath. Any failure in this block is only logged.
            thumbPic = Bitmap.createBitmap(thumbPic, 0, 0, thumbPic.getWidth(), thumbPic.getHeight(), matrix, true);
            BitmapHelper.savePic(thumbPic, thumbPicPath, Bitmap.CompressFormat.JPEG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 如果图片列表不为空
        if (!pics.isEmpty()) {
            // Result "1" carries the kept paths as a JSON array string.
            JSONArray pArray = new JSONArray(pics);
            HandlerHelper.getInstance().sendMessage(true, 0, -2345, new String[]{eventId, "1", pArray.toString()});
        } else {
            // 表示用户没有拍摄图片
            HandlerHelper.getInstance().sendMessage(true, 0, -2345, new String[]{eventId, "0", ""});
        }
        super.onDetachedFromWindow();
    }

    /**
     * 回调函数
     *
     */
    class PicCallBack implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // The buttons appear at once but stay unclickable until the file write below returns,
            // so save or give-up cannot act on a half-written currentName.
            btGiveup.setVisibility(View.VISIBLE);
            btSave.setVisibility(View.VISIBLE);
            showSaveButton(false);
            // Each photo gets a fresh name from TimeHelper with ".jpg" appended, and saveThumbPic
            // relies on that suffix.
            currentName = TimeHelper.getCurrentStamp(7) + ".jpg";
            FileHelper.bytes2File(path, currentName, data);
            showSaveButton(true);
        }

        /**
         * Toggles only whether save and give-up respond to clicks, not whether they are visible.
         */
        private void showSaveButton(boolean bl) {

            btGiveup.setClickable(bl);
            btSave.setClickable(bl);
        }
    }

    /**
     * 回掉函数
     *
     */
    class MySurCallBack implements SurfaceHolder.Callback {

        /**
         * Left empty, so the preview size picked in surfaceCreated is not revised when the surface
         * changes size.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Reopens the camera if surfaceDestroyed released it or the constructor failed. If it
            // still cannot open, no preview is set up.
            if (camera == null) {
                try {
                    camera = CameraHelper.getDefaultCameraInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (camera == null) {
                    return;
                }
            }
            // 获取相机参数
            Camera.Parameters parameters = camera.getParameters();
            // 预览分辨率
            List<Camera.Size> supportePreSize = parameters.getSupportedPreviewSizes();
            // CameraHelper picks a supported preview size fitted to the display width and height,
            // and the surface is then fixed to that same size.
            Camera.Size size = CameraHelper.getOptimalPreviewSize(supportePreSize, DeviceUtil.getDisplayWidth(context), DeviceUtil.getDisplayHeight(context));
            parameters.setPreviewSize(size.width, size.height);
            // 设置预览容器的大小
            holder.setFixedSize(size.width, size.height);
			/*
			 * 设置聚焦模式
			 */
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
			/*
			 * 设置生成相片的格式
			 */
            parameters.setPictureFormat(ImageFormat.JPEG);
			/*
			 * 设置生成相片的尺寸
			 */
            List<Camera.Size> picSize = parameters.getSupportedPictureSizes();
            // The capture size is chosen by the same helper from the supported picture sizes and
            // the display size.
            Camera.Size size2 = CameraHelper.getOptimalPreviewSize(picSize, DeviceUtil.getDisplayWidth(context), DeviceUtil.getDisplayHeight(context));
            parameters.setPictureSize(size2.width, size2.height);
			/*
			 * 设置相片质量
			 */
            parameters.setJpegQuality(100);
            try {
                // The continuous-picture focus mode is only set when the device supports it.
                // Any error here is only logged, and the preview still starts.
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 开启预览
            camera.startPreview();

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

            // The camera is released here and the field is cleared, so a later surfaceCreated
            // opens the camera again.
            if (camera != null && holder != null) {
                // 释放摄像头
                camera.stopPreview();
                camera.release();
                camera = null;
            }

        }
    }

}
