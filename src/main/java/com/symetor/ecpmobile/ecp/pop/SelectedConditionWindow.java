/*
 * Lists the search conditions that currently carry a value in a popup the size of the parent,
 * adding one ConditionView per qualifying condition object in the datas JSON array. setDatas swaps
 * in a new array and rebuilds the views. The refresh button resets the selections inside the
 * shared JSON objects in place, so any holder of the same array sees the reset, and then empties
 * the view container. Dismissing first posts a HandlerHelper message, then closes.
 */
package com.symetor.ecpmobile.ecp.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.main.views.ConditionView;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

public class SelectedConditionWindow extends PopupWindow {
    private Context context;
    private View parentView;

    private final LinearLayout container;
    private JSONArray datas;

    public JSONArray getDatas() {
        return datas;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        container.removeAllViews();
        setData();
        container.requestLayout();
    }

    public SelectedConditionWindow(Context context, View parent, JSONArray datas) {
        this.datas = datas;
        this.context = context;
        parentView = parent;
        // Size is copied from the parent when the window is built, so the parent must already be
        // laid out or both values are 0.
        setWidth(parent.getWidth());
        setHeight(parent.getHeight());
        final View popview = LayoutInflater.from(context).inflate(R.layout.window_selected_condition, null);
        popview.findViewById(R.id.ll_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field through the outer instance rather than the constructor parameter,
                // so the reset acts on whatever array setDatas installed last.
                for (int i = 0; i < SelectedConditionWindow.this.datas.length(); i++) {
                    JSONObject obj = SelectedConditionWindow.this.datas.optJSONObject(i);
                    // Free-entry conditions (enterFlag "2") are reset by replacing their value
                    // list with an empty array. Other kinds keep their values and only have select
                    // set to 0, plus start and end cleared for range kind "1".
                    if ("2".equals(obj.optString("enterFlag"))) {
                        obj.put("cndValList", new JSONArray());
                    } else {
                        JSONArray cndValList = obj.optJSONArray("cndValList");
                        if (cndValList == null) {
                            continue;
                        }
                        if ("1".equals(obj.optString("enterFlag"))) {
                            obj.put("startVal", "");
                            obj.put("endVal", "");
                        }
                        for (int j = 0, len = cndValList.length(); j < len; j++) {
                            JSONObject json = cndValList.optJSONObject(j);
                            json.put("select", 0);
                        }
                    }
                }
                // Views are removed directly instead of being rebuilt through setData.
                container.removeAllViews();
                container.requestLayout();
            }
        });
        popview.findViewById(R.id.container_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Must be assigned before setData, which adds views to this container.
        container = popview.findViewById(R.id.container);
        setData();
        setContentView(popview);
    }


    /**
     * Decides per condition whether it has a value. Kind 2 needs a non-empty cndValList. Kind 1
     * needs both startVal and endVal, or else any option with select 1. Kind 0 needs any option
     * with select 1. Other kinds are skipped.
     */
    private void setData() {
        for (int i = 0; i < datas.length(); i++) {
            JSONObject obj = datas.optJSONObject(i);
            JSONArray cndValList = obj.optJSONArray("cndValList");
            if (obj.optInt("enterFlag") == 2) {
                if (cndValList != null && cndValList.length() > 0) {
                    ConditionView v = new ConditionView(context, obj);
                    container.addView(v);
                }
            } else if (obj.optInt("enterFlag") == 1) {
                String start = obj.optString("startVal");
                String end = obj.optString("endVal");
                // With only one end filled, e.g. start "10" and end "", the range does not count
                // and the condition falls back to its selected options.
                if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                    if (cndValList == null)
                        continue;
                    for (int j = 0; j < cndValList.length(); j++) {
                        JSONObject json = cndValList.getJSONObject(j);
                        if (1 == json.optInt("select", 0)) {
                            ConditionView v = new ConditionView(context, obj);
                            container.addView(v);
                            // Stops at the first selected option, so a condition adds at most one
                            // view however many options are selected.
                            break;
                        }
                    }
                } else {
                    ConditionView v = new ConditionView(context, obj);
                    container.addView(v);
                }
            } else if (obj.optInt("enterFlag") == 0) {
                if (cndValList == null)
                    continue;
                for (int j = 0; j < cndValList.length(); j++) {
                    JSONObject json = cndValList.getJSONObject(j);
                    if (1 == json.optInt("select", 0)) {
                        ConditionView v = new ConditionView(context, obj);
                        container.addView(v);
                        break;
                    }
                }
            }
        }
    }

    public void show() {
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        // The message is sent before super.dismiss, so it goes out on every dismissal, including
        // taps on the top area.
        HandlerHelper.getInstance().sendMessage(true, 0, 1068);
        super.dismiss();
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
