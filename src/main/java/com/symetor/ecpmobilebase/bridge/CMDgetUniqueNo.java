/*
 * Builds a device identifier of exactly 36 characters from the MAC address and IMEI. Short values
 * are padded with a name-based UUID and long ones are truncated.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.provider.Settings;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.NetUtil;

import java.util.UUID;

/**
 * APP唯一标识符
 */
public class CMDgetUniqueNo extends BaseCMD {

    public CMDgetUniqueNo(Activity ctx, WebView w, WebBridge b) {
        super(ctx, w, b);

    }

    @Override
    public String doWork(JSONObject obj) {
        String szUnionID = NetUtil.getMacAddress(mContext);
        if (szUnionID == null || szUnionID.length() == 0) {
            szUnionID = CommHelper.getIMEI(mContext);
        } else {
            szUnionID = szUnionID + CommHelper.getIMEI(mContext);
        }
        // A combined value under 36 characters gets a version 3 UUID appended, which is itself 36
        // characters long. That UUID is derived from the value plus ANDROID_ID, so 17 + 15 = 32
        // characters grows to 68 and the next step cuts it back to 36.
        if (szUnionID.length() < 36) {
            String strUUID = UUID.nameUUIDFromBytes((szUnionID + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)).getBytes()).toString();
            szUnionID = szUnionID + strUUID;
        }
        if (szUnionID.length() > 36) {
            szUnionID = szUnionID.substring(0, 36);
        }
        return mBridge.buildReturn(true, szUnionID);
    }
}
