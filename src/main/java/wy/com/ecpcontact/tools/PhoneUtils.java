package wy.com.ecpcontact.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {
    /**
     * 直接拨打电话（需 CALL_PHONE 权限）
     */
    public static void diallPhone(Activity activity, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }
}
