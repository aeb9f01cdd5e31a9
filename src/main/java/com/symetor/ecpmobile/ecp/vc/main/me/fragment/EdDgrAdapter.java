/*
 * Fills a ListView with code items, each row showing CODE_ITEM_NAME, and marks the item whose id
 * is passed to setExtraData. At level 1 every row shows an arrow, and a row that matches the
 * selection, exactly or by MyInfoUtil.is_Same_EdDgr, also shows a fixed label. At other levels
 * only a row whose id matches exactly gets a check. EdDgrFragment creates the adapter and sets the
 * extra data before attaching it.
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

public class EdDgrAdapter extends BaseAdapterHelper {

    /**
     * Id of the chosen item; while it is null no row is marked.
     */
    private String selData;
    private int level;

    /**
     * getView reads both values for every row, so call this before the list draws; otherwise level
     * stays 0 and nothing is marked.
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

    public EdDgrAdapter(Activity mContext, JSONArray mData) {
        super(mContext, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their holder in the tag and also keep their old visibilities, so each
        // branch below sets its view both ways.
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
            if (selData != null && (json.optString("CODE_ITEM_ID").equals(selData) || MyInfoUtil.is_Same_EdDgr(selData, json.optString("CODE_ITEM_ID")))) {
                holder.info_select.setText("已选学历");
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
