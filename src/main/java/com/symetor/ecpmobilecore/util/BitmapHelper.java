package com.symetor.ecpmobilecore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Base64;

import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.io.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class BitmapHelper {

    public static boolean savePic(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return savePic(bitmap, path, format, 100);
    }

    /**
     * 保存图片，目录不存在时创建
     */
    public static boolean savePic(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) return false;
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeStream(out);
        }
    }

    /**
     * @return 照片EXIF中的旋转角度：0、90、180、270
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 压缩内存：去掉透明通道（白底），每像素2字节
     */
    public static Bitmap clearBitmap(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }

    /**
     * 在图片左下角加两行文字（水印）
     */
    public static Bitmap addText(Bitmap bitmap, String text1, String text2, int color, float textSize) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        float x = textSize / 2;
        float y = out.getHeight() - textSize / 2;
        if (!CommHelper.checkNull(text2)) {
            canvas.drawText(text2, x, y, paint);
            y -= textSize * 1.2f;
        }
        if (!CommHelper.checkNull(text1)) {
            canvas.drawText(text1, x, y, paint);
        }
        return out;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static String toBase64(String path, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * @return 图片的JPEG数据(Base64)，读取失败时为null
     */
    public static String imgToBase64(String path) {
        return toBase64(path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * @return 图片的PNG数据(Base64)，读取失败时为null
     */
    public static String pngImgToBase64(String path) {
        return toBase64(path, Bitmap.CompressFormat.PNG);
    }

    /**
     * @return 资源图片，id为0时为null
     */
    public static Drawable getDrawableFromRes(int resId) {
        if (resId == 0) return null;
        return BaseApplication.getInstance().getResources().getDrawable(resId);
    }
}
