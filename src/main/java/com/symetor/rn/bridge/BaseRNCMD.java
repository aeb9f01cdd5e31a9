/*
 * Base class for native commands that React Native calls by name. A subclass implements doWork to
 * turn a JSON parameter object into a JSON reply. isRunMainThread tells the dispatcher whether to
 * call doWork directly or from a background task. The build helpers produce the reply shape with a
 * success flag and a result field.
 */
package com.symetor.rn.bridge;

import android.content.Context;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * RN端调用native方法的基类
 */

public abstract class BaseRNCMD {

    //上下文
    protected Context context;

    /**
     * Subclasses must keep a constructor that takes only a Context, because RNInterfaces creates
     * them by reflection with exactly that signature.
     */
    public BaseRNCMD(Context context){
        this.context = context;
    }

    //该方法是否为主线程运行，如果该方法需要进行耗时操作，请设为false
    public boolean isRunMainThread(){
        return true;
    }

    //开始进行工作，该方法不允许在非主线程里进行UI操作
    public abstract JSONObject doWork(JSONObject params);

    /**
     * Generic form; the buildOk and buildFail overloads below fix the success flag and use an
     * empty string as result when none is given.
     */
    public JSONObject build(boolean success, Object result){
        JSONObject res = new JSONObject();
        res.put("success", success);
        res.put("result", result);
        return res;
    }

    public JSONObject buildOk(String result){
        JSONObject res = new JSONObject();
        res.put("success", true);
        res.put("result", result);
        return res;
    }

    public JSONObject buildOk(){
        JSONObject res = new JSONObject();
        res.put("success", true);
        res.put("result", "");
        return res;
    }

    public JSONObject buildOk(JSONObject obj){
        JSONObject res = new JSONObject();
        res.put("success", true);
        res.put("result", obj);
        return res;
    }

    public JSONObject buildOk(JSONArray arr){
        JSONObject res = new JSONObject();
        res.put("success", true);
        res.put("result", arr);
        return res;
    }

    public JSONObject buildFail(){
        JSONObject res = new JSONObject();
        res.put("success", false);
        res.put("result", "");
        return res;
    }

    public JSONObject buildFail(String result){
        JSONObject res = new JSONObject();
        res.put("success", false);
        res.put("result", result);
        return res;
    }
}
