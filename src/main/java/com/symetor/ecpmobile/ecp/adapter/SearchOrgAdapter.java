/*
 * Renders organization search results as list rows showing each entry's photo, address and name,
 * with the first occurrence of the search key in the name drawn in the highlight color. getView
 * reuses rows through a ViewHolder kept in the view tag, reads the JSON object at the row's
 * position from the inherited data array, and builds a SpannableString for the name.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.comm.BaseAdapterHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class SearchOrgAdapter extends BaseAdapterHelper
{
    /**
     * Key whose first occurrence in orgName is highlighted; it is set once in the constructor and
     * applied to every row.
     */
    private String searchKey = "";

    public SearchOrgAdapter(Activity context, JSONArray data, String key)
    {
        super(context, data);
        searchKey = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A new row is inflated and its child views looked up only once; the holder stored in the
        // tag lets recycled rows skip findViewById.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_searchresult_org, null);
            holder = new ViewHolder();
            holder.item_pic = (AsyncImageView)convertView.findViewById(R.id.item_pic);
            holder.item_name = (TextView)convertView.findViewById(R.id.item_name);
            holder.item_address = (TextView)convertView.findViewById(R.id.item_address);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        JSONObject obj = mData.optJSONObject(position);
        // The photo path goes through MainUtils.getRLZYUrl, and noimg2 is passed as the drawable
        // shown in its place.
        holder.item_pic.setImageUrl(MainUtils.getRLZYUrl(obj.optString("orgPhotoUrl")),R.drawable.noimg2);
        holder.item_address.setText(obj.optString("orgAddr"));
        String orgName = obj.optString("orgName");
        // Only the first match counts. An empty key gives index 0, so the highlight span is empty
        // and the rest of the name takes the base color.
        int index = orgName.indexOf(searchKey);
        if(index >= 0)
        {
            SpannableString spanStr = new SpannableString(orgName);
            // The name splits into up to three spans. For orgName "ABCDE" and key "CD", index is
            // 2, so 0..2 gets the base color, 2..4 gets the highlight, and 5 - 2 - 2 = 1 > 0 adds
            // the base color on 4..5.
            if(index - 0 > 0)
            {
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, index -0,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A27F")), index, index + searchKey.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Skipped when the match ends the name, because the trailing span would be empty.
            if(orgName.length() - searchKey.length() - index > 0)
            {
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), index + searchKey.length(),orgName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.item_name.setText(spanStr);

        }
        else
        {
            // With no match the name is set as plain text, with no spans.
            holder.item_name.setText(orgName);
        }

        return convertView;
    }

    private class ViewHolder
    {
        private AsyncImageView item_pic;
        private TextView item_name;
        private TextView item_address;
    }
}
