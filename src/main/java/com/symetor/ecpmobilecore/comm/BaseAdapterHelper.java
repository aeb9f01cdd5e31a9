package com.symetor.ecpmobilecore.comm;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 以JSONArray为数据的列表Adapter基类，子类实现getView
 */
public abstract class BaseAdapterHelper extends BaseAdapter {

    protected Activity mContext;
    protected JSONArray mData;

    public BaseAdapterHelper(Activity context, JSONArray data) {
        mContext = context;
        mData = data == null ? new JSONArray() : data;
    }

    /**
     * 替换数据并刷新
     */
    public void setData(JSONArray data) {
        mData = data == null ? new JSONArray() : data;
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据并刷新
     *
     * @param data         新数据
     * @param removeRepeat 是否跳过idKey已存在的条目
     * @param idKey        条目的主键
     */
    public void addData(JSONArray data, boolean removeRepeat, String idKey) {
        if (data == null) return;
        Set<String> ids = new HashSet<String>();
        if (removeRepeat) {
            for (int i = 0; i < mData.length(); i++) {
                JSONObject item = mData.optJSONObject(i);
                if (item != null) ids.add(item.optString(idKey));
            }
        }
        for (int i = 0; i < data.length(); i++) {
            Object item = data.opt(i);
            if (removeRepeat && item instanceof JSONObject && !ids.add(((JSONObject) item).optString(idKey))) {
                continue;
            }
            mData.put(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        return mData.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
