package wy.com.ecpcontact.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import wy.com.ecpcontact.http.PermissionListener;

/**
 * 带运行时权限申请的 Activity
 */
public class BaseActivity extends Activity {
    private static final int REQUEST_PERMISSIONS = 1;
    private PermissionListener mListener;

    /**
     * 已全部授权时直接回调 granted()，否则申请未授予的权限，结果在 onRequestPermissionsResult 中回调
     */
    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            listener.granted();
        } else {
            requestPermissions(permissionList.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS && mListener != null) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            // An interrupted request brings empty arrays: nothing was granted.
            if (deniedPermissions.isEmpty() && grantResults.length > 0) {
                mListener.granted();
            } else {
                mListener.denied(deniedPermissions);
            }
        }
    }
}
