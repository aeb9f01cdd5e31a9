/*
 * Fills a ListView with code items shown by CODE_ITEM_NAME and reveals the picture view only on
 * rows whose CODE_ITEM_ID equals the id given to setExtraData. SelectFragment resets that id on
 * each tap and refreshes the list, so the mark follows the last tapped row.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.comm.BaseAdapterHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

public class SelectAdapter extends BaseAdapterHelper {
    /**
     * Id of the marked row; null marks nothing.
     */
    private String selData;

    public void setExtraData(String selData) {
        this.selData = selData;
    }


    private class ViewHolder {

        private TextView info_txt;

        private ImageView info_pic;

    }

    public SelectAdapter(Activity mContext, JSONArray mData) {
        super(mContext, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so both visibility branches below are needed to keep a reused row
        // from showing an old mark.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wode_info4, null);
            holder = new ViewHolder();
            holder.info_txt = (TextView) convertView.findViewById(R.id.info_txt);
            holder.info_pic = (ImageView) convertView.findViewById(R.id.info_pic);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        JSONObject json = mData.optJSONObject(position);
        holder.info_txt.setText(json.optString("CODE_ITEM_NAME"));
        if (selData != null && json.optString("CODE_ITEM_ID").equals(selData)) {
            holder.info_pic.setVisibility(View.VISIBLE);
        } else holder.info_pic.setVisibility(View.INVISIBLE);
        return convertView;
    }


}
