package com.symetor.screen.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 亮屏、解锁、时钟及推送重启广播（METHOD/method_appstart）到达时重新启动推送服务
 */
public class KeepLiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeepLiveService.startPush(context);
    }
}
