/*
 * Runs a batch insert of a JSON array of rows with one SQL statement on a background executor,
 * then reports success or failure to JavaScript under the request's event id.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.db.DBUtil;
import com.symetor.ecpmobilecore.db.OrgDBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;

/**
 * 批量简单插入
 */
public class CMDbatchInsert extends BaseCMD implements Runnable {
    private JSONObject data;
    @Override
    public  String doWork(JSONObject jsonObj){
        // The request is kept in a field because run reads it later on the executor thread; the
        // reply returns before any row is written.
        data = jsonObj;
        HExecutor.getInstance().addRun(this);
        return mBridge.buildReturn(true, "");
    }
    
    @Override
    public void run() {
        String sqlStr = data.optString("sqlStr");
        String dbName = data.optString("dbName", "default");
        String eventId = data.optString("eventId");
        JSONArray dataArr = data.optJSONArray("dataArr");
        try {
            // Only the exact name "orgDB" selects OrgDBHelper; any other name, including the
            // default "default", goes to DBHelper.
            if (dbName.equals("orgDB")) {
                runOrgDb(sqlStr,dataArr);
            } else {
                runDefault(sqlStr,dataArr);
            }
            mBridge.callJS(eventId,true,sqlStr);
        } catch (Exception e) {
            e.printStackTrace();
            mBridge.callJS(eventId,false,sqlStr);
        }
    }
    
    public CMDbatchInsert(Activity context,WebView webview, WebBridge bridge) {
        super(context,webview,bridge);
    }
    
    /**
     * Opens the database, inserts every row and closes it again on each call.
     */
    public void runDefault(String sqlStr,JSONArray dataArr) {
        DBHelper.getInstance().openDB();
        DBUtil.batchInsert(DBHelper.getInstance().getWriteDB(), sqlStr, dataArr);
        DBHelper.getInstance().closeDB();
    }

    public void runOrgDb(String sqlStr,JSONArray dataArr) {
        OrgDBHelper.instance.openDB();
        OrgDBHelper.instance.batchInsert(sqlStr, dataArr);
        OrgDBHelper.instance.closeDB();
    }
    
}
