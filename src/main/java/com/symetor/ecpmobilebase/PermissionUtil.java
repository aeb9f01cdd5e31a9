package com.symetor.ecpmobilebase;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：检查应用需要的危险权限，全部已授予时发送 IConfig.H_Permission_init_OK，
 * 否则以请求码 1 申请缺少的权限，结果回到 Activity.onRequestPermissionsResult
 */
public class PermissionUtil {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static void checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_Permission_init_OK);
            return;
        }
        List<String> lack = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                lack.add(permission);
            }
        }
        if (lack.isEmpty()) {
            HandlerHelper.getInstance().sendMessage(true, 0, IConfig.H_Permission_init_OK);
        } else {
            activity.requestPermissions(lack.toArray(new String[lack.size()]), 1);
        }
    }

    /**
     * 本地资源的 resVersion.txt 与 assets 中 common/resVersion.txt 不一致（或本地没有）时返回 true，
     * 页面改从 assets 加载；assets 中没有 resVersion.txt 时以本地资源为准
     */
    public static boolean checkResource2LoadFromAssets(Activity activity, String resVersionPath) {
        byte[] assetVersion;
        try {
            InputStream in = activity.getAssets().open("common/resVersion.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            assetVersion = out.toByteArray();
        } catch (IOException e) {
            return false;
        }
        return !Arrays.equals(assetVersion, FileHelper.readFile(resVersionPath));
    }

    /** 打开本应用的系统设置页，由用户手动开启权限 */
    public static void checkPermissionAccept(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
