package com.huawei.anyoffice.sdk;

import android.os.Message;

/**
 * Receives the SDK's messages (SDKContext.sdkHandlerMessage), e.g. what=2 for a network change with
 * the SSID in obj.
 */
public interface ISDKMessageHandler {
    void handleMessage(Message msg);
}
