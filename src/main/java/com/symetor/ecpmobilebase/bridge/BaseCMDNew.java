/*
 * Base for commands that answer a JSON request with a JSON object holding a success flag and a
 * result, built through the buildOk and buildFail helpers. Both flag methods return false here, so
 * a subclass must override them to change that.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 命令基类
 */
public abstract class BaseCMDNew {
    protected Activity mContext;
    public BaseCMDNew(Activity context) {
        mContext = context;
    }
    public abstract JSONObject doWork(JSONObject jsonObj);
    public boolean isEventCallBack(){
        return false;
    }
    public boolean isOnlyAsyn(){
        return false;
    }
    /**
     * Every builder returns a new object with the same two keys; result holds the given string,
     * object or array, or an empty string in the no-argument forms.
     */
    public JSONObject buildOk(String data) {
        JSONObject obj=new JSONObject();
        obj.put("success", true);
        obj.put("result", data);
        return obj;
    }
    
    public JSONObject buildOk() {
        JSONObject obj=new JSONObject();
        obj.put("success", true);
        obj.put("result", "");
        return obj;
    }
    
    public JSONObject buildOk(JSONObject jsonObj) {
        JSONObject obj=new JSONObject();
        obj.put("success", true);
        obj.put("result", jsonObj);
        return obj;
    }
    
    public JSONObject buildOk(JSONArray array) {
        JSONObject obj=new JSONObject();
        obj.put("success", true);
        obj.put("result", array);
        return obj;
    }
    
    public JSONObject buildFail() {
        JSONObject obj=new JSONObject();
        obj.put("success", false);
        obj.put("result", "");
        return obj;
    }
    
    public JSONObject buildFail(String data) {
        JSONObject obj=new JSONObject();
        obj.put("success", false);
        obj.put("result", data);
        return obj;
    }
}
