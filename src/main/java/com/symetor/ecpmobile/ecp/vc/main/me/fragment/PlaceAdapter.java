/*
 * Shows code items in a ListView by CODE_ITEM_NAME and marks the one whose id setExtraData
 * supplies. Level 1 rows all get an arrow, plus a fixed label when the id matches exactly or
 * MyInfoUtil.is_Same_Place pairs it with the selection. Rows at any other level show only a check
 * on an exact id match. PlaceFragment builds it and sets the extra data before the list is
 * attached.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobilecore.comm.BaseAdapterHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

public class PlaceAdapter extends BaseAdapterHelper {

    /**
     * Selected item id; null leaves every row unmarked.
     */
    private String selData;
    private int level;

    /**
     * Both values are read on every getView call, so set them before the adapter is attached; an
     * unset level is 0 and takes the check-mark style.
     */
    public void setExtraData(String selData,int level) {
        this.selData = selData;
        this.level = level;
    }


    private class ViewHolder {

        private TextView info_txt;

        private ImageView info_check;

        private TextView info_select;

        private ImageView info_arrow;

    }

    public PlaceAdapter(Activity mContext, JSONArray mData) {
        super(mContext, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with its holder stored as the tag. A reused row brings back old
        // visibilities, which is why every view touched below is set in both branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wode_info3, null);
            holder = new ViewHolder();
            holder.info_txt = (TextView) convertView.findViewById(R.id.info_txt);
            holder.info_check = (ImageView) convertView.findViewById(R.id.info_check);
            holder.info_select = (TextView) convertView.findViewById(R.id.info_select);
            holder.info_arrow = (ImageView) convertView.findViewById(R.id.info_arrow);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        JSONObject json = mData.optJSONObject(position);
        holder.info_txt.setText(json.optString("CODE_ITEM_NAME"));
        // Level 1 rows show an arrow and mark the branch holding the selection; deeper rows show a check mark
        if (1 == level) {
            holder.info_arrow.setVisibility(View.VISIBLE);
            if (selData != null && (json.optString("CODE_ITEM_ID").equals(selData) || MyInfoUtil.is_Same_Place(selData, json.optString("CODE_ITEM_ID")))) {
                holder.info_select.setText("已选地区");
                holder.info_select.setVisibility(View.VISIBLE);
            } else holder.info_select.setVisibility(View.INVISIBLE);
        } else {
            if (selData != null && json.optString("CODE_ITEM_ID").equals(selData)) {
                holder.info_check.setVisibility(View.VISIBLE);
            } else holder.info_check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
