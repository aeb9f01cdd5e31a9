/*
 * Java side of a native network-status layer, shared through one lazily created instance.
 * getNetStatus and detectAndSolve reach native code only once the SDK reports init complete;
 * before that they report offline or do nothing. setNetChangeCallback keeps one listener and
 * registers with native code, and procNetChangeNotify logs each status change and hands it to that
 * listener.
 */
package com.huawei.anyoffice.sdk.network;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.log.Log;

public class NetStatusManager {
    public static final int NET_STATUS_OFFLINE = 0;
    public static final int NET_STATUS_ONLINE = 1;
    public static final int NET_STATUS_CONNECTING = 2;
    
    public static final int NET_ADDRESSTYPE_UNKNOWN = 0;
    public static final int NET_ADDRESSTYPE_INNER = 1;
    public static final int NET_ADDRESSTYPE_OUTER = 2;
    
    private static NetStatusManager instance = null;
    
    private NetChangeCallback callback = null;
    
    private NetStatusManager(){
        
    }
    
    public static NetStatusManager getInstance(){
        if(instance == null){
            instance = new NetStatusManager();
        }
        return instance;
    }
    
    public int getNetStatus(){
        // Before init the native layer is not queried and NET_STATUS_OFFLINE is returned, so a
        // caller cannot tell "not ready" from a real offline state.
        if(!SDKContext.getInstance().sdkInitComplete()){
            Log.e("SDK", "anyofficesdk init not complete");
            return NetStatusManager.NET_STATUS_OFFLINE;
        }
        return nativeGetNetStatus();
    }
    
    public void setNetChangeCallback(NetChangeCallback callback){
        // A later call replaces the earlier listener; passing null silences notifications but
        // still makes the native registration call.
        this.callback = callback;
        nativeSetNetChangeCallback();
    }
    
    /**
     * 网络状态变化通知 
     */
    public boolean procNetChangeNotify(final int oldStatus, final int newStatus, final int errCode){
        Log.i("SDK", "net change notify: old=" + oldStatus + ", new=" + newStatus + ", errCode=" + errCode);
        if(callback != null){
            callback.onNetChanged(oldStatus, newStatus, errCode);
        }
        return true;
    }
    
    /**
     * 检测网络状态并进行处置。注意，如底层未初始化，方法内部不做任何处理
     */
    public void detectAndSolve(){
        if (true == SDKContext.getInstance().sdkInitComplete()) {
            nativeTunnelReconnectIfUnavailable();
        }
    }
    
    private native int nativeGetNetStatus();
    
    private native void nativeSetNetChangeCallback();
    
    private native void nativeTunnelReconnectIfUnavailable();
}
