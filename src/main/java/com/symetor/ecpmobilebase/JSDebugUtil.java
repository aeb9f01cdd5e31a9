/*
 * Opens a JavaScript debug popup when the device is shaken and runs typed commands in the topmost
 * WebView. init stores the context, webview container and anchor view and gets the sensor service;
 * setEnableDebug then registers or removes the accelerometer listener. onSensorChanged shows a
 * PopJSDebug wired back to this singleton, whose command callback finds the WebView by the tag
 * kept in global data, evaluates the command and appends the result to the popup.
 */
package com.symetor.ecpmobilebase;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.symetor.ecpmobilebase.pop.PopJSDebug;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.util.CommHelper;

public class JSDebugUtil implements SensorEventListener, PopJSDebug.OnExeJSCommandListener {

    /**
     * Single shared instance, so the state set by init is kept for every later caller.
     */
    private static final JSDebugUtil instance = new JSDebugUtil();
    private SensorManager sensorManager;
    private Sensor sensor;
    private View shouPopView;
    private Context context;
    private   PopJSDebug     jsPOP;
    private WebView webView;
    private ViewGroup webViewContaine;//webviewContainer


    private JSDebugUtil(){
    }

    public static JSDebugUtil getInstance(){
        return instance;
    }

    public void init(Context con, ViewGroup webViewcontainer, View shouPopView){
        this.context = con;
        this.webViewContaine = webViewcontainer;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.shouPopView = shouPopView;
    }


    public boolean setEnableDebug(boolean enable) {
        // Requires init to have run; without it nothing is registered and false is returned.
        if(context == null||webViewContaine == null||sensorManager == null) {
            Toast.makeText(context, "设备不支持重力感应" , Toast.LENGTH_SHORT).show();
            return false;
        }
        if(enable){
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if(sensor == null) {
                Toast.makeText(context, "设备不支持重力感应!", Toast.LENGTH_SHORT).show();
                return false;
            }else{
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }else{
            // Disabling with no registered sensor does nothing and still returns true.
            if(sensor!=null) {
                sensorManager.unregisterListener(this, sensor);
                sensor = null;
            }
        }
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        switch (sensorType) {

            case Sensor.TYPE_ACCELEROMETER:
                float[] values = event.values;
                //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
                float x = values[0]; // x轴方向的重力加速度，向右为正
                float y = values[1]; // y轴方向的重力加速度，向前为正
                float z = values[2]; // z轴方向的重力加速度，向上为正
                // 摇晃判定阈值
                int medumValue = 17;
                // The threshold is in m/s² on any single axis; gravity alone is about 9.8, so a
                // phone at rest does not open the popup.
                if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
                    // A new popup is made whenever none is showing, so the return below fires only
                    // when the current one is already open.
                    if(jsPOP==null||!jsPOP.isShowing()) {
                        jsPOP = new PopJSDebug(context, shouPopView);
                    }
                    if(jsPOP.isShowing()) return;
                    jsPOP.clearText();
                    jsPOP.setListener(this);
                    jsPOP.show();
                }

                break;

        }
    }

    @Override
    public void onPreExeJsCommandListener(String command) {
        if(webView==null){
            // The found WebView is cached until onExeJsFinish clears it, so the commands of one
            // session go to the same view.
            webView=findTopWebView();
        }
        if(webView ==null) {
            jsPOP.addShowText("error:没有找到webView\n");
            return;
        }
        jsPOP.addShowText("exe:"+command+"\n");
        // The result arrives later on this callback and is appended after the echoed command.
        webView.evaluateJavascript(command, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String msg;
                if(CommHelper.checkNull(value)){
                    msg="error:js执行结果为空"+"\n";
                }else{
                    msg="ret:"+value+"\n";
                }
                jsPOP.addShowText(msg);
            }
        });
    }

    @Override
    public void onExeJsFinish() {
        webView=null;
    }

    ///处理多webview，找出显示最顶层的webview字段
    private WebView findTopWebView(){
        // Returns null when no tag is stored or when the view with that tag is not a WebView.
        String webViewtag = GlobalDataHelper.getInstance().getString(IConfig.p_current_webview_tag);
        if(CommHelper.checkNull(webViewtag)) {
            return null;
        }else{
            View v=webViewContaine.findViewWithTag(webViewtag);
            if(null!=v&&v instanceof WebView){
                return (WebView)v;
            }else{
                return null;
            }
        }
    }
}
