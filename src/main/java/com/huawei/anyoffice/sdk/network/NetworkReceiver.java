/*
 * Tracks connectivity changes and pushes the active network type and Wi-Fi SSID to native code and
 * to the SDK message handler. Each connectivity broadcast runs a full check. The first broadcast
 * also starts one background thread that rechecks every 15 seconds but reports only when the type
 * differs from the last one it saw. When the SDK option asks for it, each reported change with an
 * active network also requests a non-VPN cellular or Wi-Fi network and binds the whole process to
 * it.
 */
package com.huawei.anyoffice.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.log.Log;

import java.util.Arrays;

public class NetworkReceiver extends BroadcastReceiver {
    
    private final static String LOG_TAG="NetworkReceiver";

    /**
     * Current non-VPN network request, kept so the next bypassVPN call can unregister it before
     * making a new one.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    
    /**
     * Polling loop that runs forever on its own thread. It holds the last seen type tag and feeds
     * it back into checkNetWorkState each round. An interrupt is only logged and the loop goes on.
     */
    public class CheckNetStateTask implements Runnable {               
        private int origNetworkType = NetStatusUtils.NetworkType._unAvailable.getTag();
        
        public CheckNetStateTask(int networkType){
            origNetworkType = networkType;
        }
        
        public void run() {
            while(true) {
                try {
                    Thread.sleep(15000);//每15s检查一次
                } catch(InterruptedException e) {
                    Log.e(LOG_TAG, Arrays.toString(e.getStackTrace()));
                }
                
                origNetworkType =  checkNetWorkState(true, origNetworkType);
            }
        }
    }
    /**
     * Static, so once it is set, later broadcasts on any receiver instance start no further
     * polling thread.
     */
    private static  CheckNetStateTask checkNetworkStateTask = null;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(LOG_TAG, "Active : The NetWork Changed!");
        
        if(intent == null) return;
        
        String action = intent.getAction();
        if(!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) return; 
        

        // A broadcast always reports whatever the previous type was, because the flag is false;
        // the 0 passed as the previous tag is then ignored.
        int networkType = checkNetWorkState(false, 0);
        if (checkNetworkStateTask == null) {
            checkNetworkStateTask = new CheckNetStateTask(networkType);               //检查当前设备的网络状态任务
            (new Thread(checkNetworkStateTask, "CheckNetState")).start();
        }
    }
       
    //检查网络连接状况
    private synchronized int checkNetWorkState(boolean isSSIDCheckOnly, int origNetworkType){        
        // Returns the type tag it found, or the unavailable tag when there is no app context. The
        // SSID stays "..." unless the active network is Wi-Fi with connection info.
        NetStatusUtils.NetworkType networkType = NetStatusUtils.NetworkType._unAvailable;
        String SSID = "...";
        
        Context context = SDKContext.getInstance().getAppContext();
        if(context == null) {
            
        	//SDK未初始化，返回默认状态
        	return networkType.getTag();
        }
        
        try{
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if(info != null){    
        	
            if (info.getType() == ConnectivityManager.TYPE_WIFI){
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                networkType = NetStatusUtils.NetworkType._WIFI;
                if (wifiInfo != null) {
                    SSID = wifiInfo.getSSID();
                }
            }
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE){
                networkType = NetStatusUtils.NetworkType._3G;
            }
            else{
                networkType = NetStatusUtils.NetworkType._other;
            }
        }
        else{
            networkType = NetStatusUtils.NetworkType._unAvailable;
        }
        
        // With the flag set, an unchanged type returns before bypass, logging and notification.
        // For example, a switch between two Wi-Fi networks with different SSIDs is not reported by
        // the polling thread.
        if(isSSIDCheckOnly) {
 
            //网络类型不变，直接返回原有NetworkType
            if(origNetworkType == networkType.getTag()) {
 
                return networkType.getTag();
            }
        }
        
        if (networkType != NetStatusUtils.NetworkType._unAvailable) {
            if (SDKContext.getInstance().getOption().isNeedByPassVPN()) {
                bypassVPN(connectivity);
            }
        }
                
        Log.i(LOG_TAG, "NetworkReceiver : network changed! Active network is: " + info  + ", networkType=" + networkType.getTag());
        
        if(SDKContext.getInstance().getMessageHandler() != null){
            
            Log.d(LOG_TAG, "sendMessageToUI NetWrok Changed");
            
            // The handler gets the SSID in obj with what set to 2. Nothing is sent while the SDK
            // has no handler.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = SSID;
            
            SDKContext.getInstance().sdkHandlerMessage(msg);
            
        }
        
        NetStatusUtils.nativeSetNetStatus(networkType.getTag(), SSID);
        
    }catch(UnsatisfiedLinkError e){
        Log.e(LOG_TAG, Arrays.toString(e.getStackTrace()));
    }
        
    return networkType.getTag();
    }
    
    /**
     * Asks the system for a cellular or Wi-Fi network that has internet access and is neither
     * restricted nor a VPN, then binds this process to it once one is available. It does nothing
     * without an app context, without write-settings permission on API 23+, or below API 21.
     */
    private void bypassVPN(final ConnectivityManager connectivityManager) {
        final Context context = SDKContext.getInstance().getAppContext();
        if (context == null) {
            Log.i(LOG_TAG, "sdk not initialized yet! Failed to bypass vpn");
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
            Log.i(LOG_TAG, "write settings permission not granted!");
            return;
        }
        if (Build.VERSION.SDK_INT < 21) {
            Log.i(LOG_TAG, "sdk version=" + Build.VERSION.SDK_INT + ", bypass virtual network not supported");
            return;
        }
        // Unregistering the previous callback first keeps a single outstanding request, so an old
        // callback cannot rebind the process later.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Transport types in one request are alternatives, so either cellular or Wi-Fi satisfies
        // it, while all the added capabilities must hold.
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR); // mobile network
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI); // wifi
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        NetworkRequest request = builder.build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // API 23 added bindProcessToNetwork; on 21 and 22 the static
                // setProcessDefaultNetwork does the same binding. The bound network is read back
                // only to log it.
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean result = connectivityManager.bindProcessToNetwork(network);
                    Network boundNetwork = connectivityManager.getBoundNetworkForProcess();
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(boundNetwork);
                    Log.i(LOG_TAG, String.format("after bypass vpn, result=%s, boundNetwork[%s]:%s", String.valueOf(result), boundNetwork, networkInfo));
                }
                else if (Build.VERSION.SDK_INT >= 21) {
                    boolean result = ConnectivityManager.setProcessDefaultNetwork(network);
                    Network boundNetwork = ConnectivityManager.getProcessDefaultNetwork();
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(boundNetwork);
                    Log.i(LOG_TAG, String.format("after bypass vpn, result=%s, boundNetwork[%s]:%s", String.valueOf(result), boundNetwork, networkInfo));
                }
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
    }
}
