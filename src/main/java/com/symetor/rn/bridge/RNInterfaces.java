/*
 * Exposes to JavaScript a module named RNclient. callClientWithCallBack turns a command name into
 * a class name, so "execSql" becomes com.symetor.rn.bridge.cmd.CMDexecSql. It creates that class
 * with the React context and runs its doWork on the incoming parameters. The reply JSON goes back
 * through the callback as a string, either at once or from an HTask when the command asks to run
 * off the main thread.
 */
package com.symetor.rn.bridge;

import android.content.Context;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Constructor;

public class RNInterfaces extends ReactContextBaseJavaModule {

    private Context context;
    private String interfacePackage = "";

    public RNInterfaces(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        interfacePackage = "com.symetor.rn.bridge.cmd.CMD";
    }

    @Override
    public String getName() {
        return "RNclient";
    }

    @ReactMethod
    public void callClientWithCallBack(String cmd, ReadableMap params, final Callback cb) {

        // The command name is appended as given, so its case must match the class name exactly.
        String className = interfacePackage + cmd;
        try {

            final Class<?> cls = Class.forName(className);
            final JSONObject jObject = new JSONObject(params.toHashMap());

            // The class must declare a Context constructor and extend BaseRNCMD; otherwise the
            // lookup or the cast throws and a failure reply is sent.
            Constructor<?> cons = cls.getDeclaredConstructor(new Class[]{Context.class});
            final BaseRNCMD cmdObj = (BaseRNCMD) cons.newInstance(new Object[]{context});

            if (cmdObj.isRunMainThread()) {
                JSONObject res = cmdObj.doWork(jObject);
                if (cb != null) {
                    cb.invoke(res.toString());
                }
            } else {
                // The parameters are handed to the task as its value and read back in doTask,
                // which invokes the callback once doWork returns.
                new HTask(jObject) {
                    @Override
                    public Object doTask(Object value) {

                        JSONObject jObject = (JSONObject) value;
                        JSONObject res = cmdObj.doWork(jObject);
                        if (cb != null) {
                            cb.invoke(res.toString());
                        }
                        return null;
                    }
                }.exe();
            }
        } catch (Throwable e) {
            e.printStackTrace();

            if (cb != null) {
                JSONObject res = new JSONObject();
                res.put("success", false);
                res.put("result", "没有找到对应的方法:" + className + " -- " + e.getMessage());
                cb.invoke(res.toString());
            }
        }
    }

    /**
     * cmd and params are not read here; the promise always resolves with an empty map.
     */
    @ReactMethod
    public void callClient(String cmd, ReadableMap params, final Promise promise) {

        WritableMap wm = Arguments.createMap();

        promise.resolve(wm);
    }

    public void callClientWithEvent(String event, WritableMap params) {

    }
}
