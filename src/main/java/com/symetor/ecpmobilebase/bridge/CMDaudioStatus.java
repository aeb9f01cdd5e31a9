/*
 * Reports the current voice playback as a JSON string: its file path, the play time in seconds and
 * whether it is playing or stopped.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.utils.voice.VoicePlay;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 语音播放状态
 */
public class CMDaudioStatus extends BaseCMD{

    public CMDaudioStatus(Activity context, WebView web, WebBridge bridge) {
        super(context,web,bridge);
    }

    @Override
    public String doWork(JSONObject jsonObj) {
        String filePath = VoicePlay.getInstance().getPath();
        int time=VoicePlay.getInstance().getPlayTime();
        // A play time of -1 or 0 counts as nothing to report and gives success with empty data.
        if(time==-1){
            return mBridge.buildReturn(true,"");
        }
        if(time==0){
            return mBridge.buildReturn(true,"");
        }
        JSONObject obj=new JSONObject();
        obj.put("path", filePath);
        // Integer division drops the remainder, so 2500 milliseconds is reported as 2.
        time=time/1000;
        obj.put("time", time);
        if(VoicePlay.getInstance().isPlaying()){
            obj.put("status", "play");
        }else{
            obj.put("status", "stop");
        }
        return mBridge.buildReturn(true,obj.toString());
    }
    
}
