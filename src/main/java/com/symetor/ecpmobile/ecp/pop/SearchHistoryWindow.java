/*
 * Shows saved search keywords as a full-width drop-down under the parent view, read from the
 * "search_history" preference, which holds a JSON array string. The datas list is handed to the
 * adapter by reference, so clearing or refilling it and then notifying the adapter updates the
 * shown rows in place. Tapping a row passes its keyword to the listener and closes the window. The
 * dustbin button wipes both the list and the stored preference, and a tap on the root view
 * dismisses the popup.
 */
package com.symetor.ecpmobile.ecp.pop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.SearchHistoryAdapter;
import com.symetor.ecpmobile.ecp.views.utils.MyLayoutManager;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View parentView;
    private OnSearchHistoryClickListener listener;

    public OnSearchHistoryClickListener getListener() {
        return listener;
    }

    public void setListener(OnSearchHistoryClickListener listener) {
        this.listener = listener;
    }

    private final RecyclerView rcHistory;
    List<String> datas;
    private final SearchHistoryAdapter adapter;

    public SearchHistoryWindow(Context context, View parent) {
        this.context = context;
        parentView = parent;
        setWidth(DeviceUtil.getDisplayWidth(context));
        // Height leaves 44dp, converted to pixels, off the full display height.
        setHeight(DeviceUtil.getDisplayHeight(context) - CommHelper.dip2px(context, 44));
        final View popview = LayoutInflater.from(context).inflate(R.layout.search_history_window, null);
        popview.findViewById(R.id.bt_dustbin).setOnClickListener(this);
        rcHistory = popview.findViewById(R.id.rc_history);
        datas = new ArrayList<>();
        // Fills the list before the adapter wraps it, so the first layout already shows the stored
        // keywords.
        setDatas();
        MyLayoutManager layoutManager = new MyLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);

        rcHistory.setLayoutManager(layoutManager);

        adapter = new SearchHistoryAdapter(datas, context);
        adapter.setListener(new SearchHistoryAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(int position, View v, String s) {
                // With no listener set, a tap neither reports the keyword nor closes the window.
                if (listener != null) {
                    listener.onClick(s);
                    dismiss();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);

        rcHistory.setAdapter(adapter);
        popview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(popview);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void setHeightWithSoftIME(int softIMEHeight) {
        // Reserves the keyboard height plus 68dp, e.g. a 1920px display, an 800px keyboard and
        // 204px for the converted 68dp give a height of 916px.
        setHeight(DeviceUtil.getDisplayHeight(context) - softIMEHeight - CommHelper.dip2px(context, 68));
    }

    public void refreshHistoryData() {
        // Clearing first is required because setDatas only appends, and skipping it would list
        // every keyword twice.
        datas.clear();
        setDatas();
        adapter.notifyDataSetChanged();
    }

    private void setDatas() {
        // A missing key falls back to "[]", so a first run shows an empty list instead of failing
        // to parse.
        String history = SharedPreferencesHelper.getNativeSP().getString("search_history", "[]");
        JSONArray arrays = new JSONArray(history);
        for (int i = 0; i < arrays.length(); i++) {
            datas.add(arrays.optString(i));
        }
    }

    public interface OnSearchHistoryClickListener {
        void onClick(String keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dustbin:
                datas.clear();
                adapter.notifyDataSetChanged();
                // Stores "[]" rather than removing the key, keeping the same array format that
                // setDatas reads.
                SharedPreferencesHelper.getNativeSP().put("search_history", "[]");
                break;
        }
    }

    public void show() {
        // Guard so repeated calls do not re-show a popup that is already open.
        if (isShowing()) {
            return;
        }
        showAsDropDown(parentView);
    }
}
