/*
 * Shows local documents inside an app layout through the X5 SDK's TbsReaderView. initTBSX5 starts
 * kernel initialisation and records success in a static flag that callers read through
 * isIsViewInitFinished. loadFile builds a new reader view, attaches it to the given layout and
 * hands the path to displayFile, which prepares a temp folder, takes the file type from the path's
 * last dot and opens the file. The view sits in one static field, so loadFile must run before
 * closeFile, and each load replaces the view that closeFile stops.
 */
package com.symetor.ecpmobile.tbsview;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * @desp 文件预览处理工具类
 */
public class TbsUtil {

    /**
     * Resolved once, when the class loads, to a folder on external storage that is passed to the
     * reader as its temp path.
     */
    private static  String tbsReaderTemp      = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
    private static TbsReaderView mTbsReaderView;
    /**
     * Only ever set to true, in the init callback when the kernel loads; it stays false if loading
     * fails or initTBSX5 is never called.
     */
    private static boolean isViewInitFinished = false;

    public static boolean isIsViewInitFinished() {
        return isViewInitFinished;
    }

    public static void initTBSX5(final Context mContext) {
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成回调，为true表示x5内核加载成功
                if (arg0) {
                    isViewInitFinished = true;
                    Log.e("X5Environment", "内核初始化成功");
                }
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(mContext, cb);
        // This listener only logs download and install progress and changes no state.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.e("X5Environment", "内核下载完成");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.e("X5Environment", "内核安装完成");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.e("X5Environment", "内核下载中..." + i);

            }
        });
    }

    public static void loadFile(Context context, RelativeLayout rlSearchBar, String path) {
        mTbsReaderView = new TbsReaderView(context, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        rlSearchBar.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String[] permissons = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        Log.e("print", "preOpen--" + path);
        displayFile(path);
    }

    private static void displayFile(String path) {
        // mkdir creates only this last folder; if it fails, the failure is logged and opening
        // still goes on.
        File file = new File(tbsReaderTemp);
        if (!file.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！");
            boolean b = file.mkdir();
            if (!b) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", path);
        bundle.putString("tempPath", tbsReaderTemp);

        // The extension is passed as the file type; if preOpen returns false the file is not
        // opened and only a log line is written.
        boolean preOpen = mTbsReaderView.preOpen(getFileType(path), false);
        Log.e("print", "preOpen--" + preOpen + "----" + getFileType(path));
        if (preOpen) {
            mTbsReaderView.openFile(bundle);
        } else {
            Log.e("X5Environment", "打开失败...");
        }

    }

    /**
     * Returns the text after the last dot in the whole path, or an empty string when the path is
     * empty or has no dot: "/sdcard/a.b.pdf" gives "pdf". The dot may sit in a folder name, so
     * "/dir.v2/file" gives "v2/file".
     */
    private static String getFileType(String paramString) {
        String str = "";

        if (TextUtils.isEmpty(paramString)) {
            Log.e("print", "paramString---->null");
            return str;
        }
        Log.d("print", "paramString:" + paramString);
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.d("print", "i <= -1");
            return str;
        }

        str = paramString.substring(i + 1);
        Log.e("print", "paramString.substring(i + 1)------>" + str);
        return str;
    }

    //    关闭TbsReaderView
    public static void closeFile() {
        mTbsReaderView.onStop();
    }

}
