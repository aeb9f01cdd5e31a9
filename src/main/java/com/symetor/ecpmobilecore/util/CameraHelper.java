package com.symetor.ecpmobilecore.util;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机
 */
public class CameraHelper {

    /**
     * @return 后置摄像头（没有时为第一个摄像头），无法打开时抛出异常
     */
    public static Camera getDefaultCameraInstance() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return Camera.open(i);
            }
        }
        return Camera.open(0);
    }

    /**
     * @return 宽高比与w:h最接近、且高度与h最接近的尺寸（横竖方向不计）
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty()) return null;
        double targetRatio = (double) Math.max(w, h) / Math.min(w, h);
        int targetHeight = Math.min(w, h);
        Camera.Size optimal = null;
        double best = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            double score = Math.abs(ratio - targetRatio) * 10000 + Math.abs(Math.min(size.width, size.height) - targetHeight);
            if (score < best) {
                best = score;
                optimal = size;
            }
        }
        return optimal;
    }
}
