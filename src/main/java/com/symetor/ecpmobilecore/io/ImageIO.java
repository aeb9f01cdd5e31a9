/*
 * Reads and writes image files, mostly in the picture folder that EnvironmentHelper.getAppPicFile
 * resolves from a name. The four load and save methods share one static lock, so they never
 * overlap. saveDrawable calls saveBitmap while it holds that lock, which works because Java
 * monitors are reentrant. Inside these methods, failures are caught and come back as null or false
 * instead of an exception.
 */
package com.symetor.ecpmobilecore.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.BitmapHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageIO {

    public static Bitmap getBitmap(String url) {
        synchronized(mLock) {
            File file = EnvironmentHelper.getAppPicFile(url);
            // Files shorter than 2 bytes count as absent and give null; a file that BitmapFactory
            // cannot decode also gives null.
            if (file.exists() && file.length() >= 2) {

                Bitmap ret = null;

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    ret = BitmapFactory.decodeStream(fis);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    IOUtil.closeStream(fis);
                }

                return ret;
            } else {
                return null;
            }
        }
    }

    public static Drawable getDrawable(String url) {
        synchronized(mLock) {
            File file = EnvironmentHelper.getAppPicFile(url);
            if (file.exists() && file.length() >= 2) {

                Drawable ret = null;

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    ret = Drawable.createFromStream(fis, url);
                } catch (Throwable e) {
                    e.printStackTrace();
                    DefalutLogger.getInstance().OnError("获取图片异常：" + e.getMessage());
                } finally {
                    IOUtil.closeStream(fis);
                }

                return ret;
            } else {
                return null;
            }
        }
    }
    public static boolean saveBitmap(String fileName, Bitmap bm) {
        synchronized (mLock){
            boolean ret = false;

            FileOutputStream fos = null;
            try {
                // fileName is opened exactly as given and is not resolved through getAppPicFile,
                // so callers pass a full path, as saveDrawable does.
                fos = new FileOutputStream(fileName);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                ret = true;
            } catch (Throwable e) {
                e.printStackTrace();
                DefalutLogger.getInstance().OnError("保存图片异常：" + e.getMessage());
            } finally {
                IOUtil.closeStream(fos);
            }

            return ret;
        }
    }

    public static boolean saveDrawable(Drawable dr, String fileName) {
        synchronized (mLock){
            boolean ret = false;
            Bitmap bm = null;

            try {
                File file = EnvironmentHelper.getAppPicFile(fileName);
                if (file.exists()) file.delete();
                bm = BitmapHelper.drawableToBitmap(dr);
                ret =  saveBitmap(file.getAbsolutePath(), bm);
            } catch (Throwable e) {
                e.printStackTrace();
                DefalutLogger.getInstance().OnError("保存图片异常：" + e.getMessage());

            } finally {
                // The bitmap made from the drawable is recycled after writing, whether or not the
                // save succeeded.
                if (bm != null && !bm.isRecycled())
                    bm.recycle();
            }
            return ret;
        }
    }

    public static boolean containInStoage(String fileName){
        File file = EnvironmentHelper.getAppPicFile(fileName);
        // Uses a stricter size test than the loaders: a 2-byte file counts as missing here, while
        // getBitmap would still try to decode it.
        return file.exists() && file.length() > 2;
    }

    public static String getPicName(String fileName) {
        // "img/a/b.png" gives "b.png", and a name without a slash comes back whole; input made
        // only of slashes splits to an empty array, and the index -1 then throws.
        String[] url = fileName.split("/");
        return url[url.length - 1];
    }
    public static byte[] getBitmapByte(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparent pixels are lost; this method runs outside
        // the lock.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static Object mLock = new Object();
}
