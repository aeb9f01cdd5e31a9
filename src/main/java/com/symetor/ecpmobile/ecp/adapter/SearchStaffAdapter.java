/*
 * Renders staff search results as list rows: a photo, the name with the first match of the search
 * key highlighted, a sex icon, and a line joining organization and post names. Rows are recycled
 * through a ViewHolder kept in the view tag. Each bind reads the JSON object at the row's position
 * from the inherited data array.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.comm.BaseAdapterHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class SearchStaffAdapter extends BaseAdapterHelper
{
    /**
     * Search text fixed at construction; every row highlights its first occurrence in empName.
     */
    private String searchKey = "";

    public SearchStaffAdapter(Activity context, JSONArray data, String key)
    {
        super(context, data);
        searchKey = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; recycled rows take them
        // from the holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_searchresult_staff, null);
            holder = new ViewHolder();
            holder.item_pic = (AsyncImageView) convertView.findViewById(R.id.item_pic);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_sex = (ImageView) convertView.findViewById(R.id.item_sex);
            holder.item_duty = (TextView) convertView.findViewById(R.id.item_duty);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject obj = mData.optJSONObject(position);
        holder.item_pic.setImageUrl(MainUtils.getRLZYUrl(obj.optString("photoUrl")), R.drawable.noimg2);
        String empName = obj.optString("empName");
        // indexOf is case-sensitive and finds only the first match; with no match the name is set
        // without spans.
        int index = empName.indexOf(searchKey);
        if (index >= 0) {
            SpannableString spannable = new SpannableString(empName);
            // For empName "ABC" and key "A", index 0 skips the leading span, 0..1 is highlighted,
            // and 3 - 1 - 0 = 2 > 0 colors 1..3 in the base color.
            if (index - 0 > 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, index - 0,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A27F")), index, index + searchKey.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Skipped when the key runs to the end of the name, which would leave an empty
            // trailing span.
            if (empName.length() - searchKey.length() - index > 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), index + searchKey.length(), empName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.item_name.setText(spannable);
        } else {
            holder.item_name.setText(empName);
        }

        // Only the exact value "男" selects the male icon; any other value, including an empty one,
        // shows the female icon.
        if ("男".equals(obj.optString("sex"))) {
            holder.item_sex.setImageResource(R.drawable.search_male);
        } else {
            holder.item_sex.setImageResource(R.drawable.search_female);
        }
        // Organization and post names are joined by one space, and the space appears even when one
        // of them is empty.
        holder.item_duty.setText(obj.optString("orgName") + " " + obj.optString("postNm"));

        return convertView;
    }

    private class ViewHolder {
        private AsyncImageView item_pic;
        private TextView item_name;
        private ImageView item_sex;
        private TextView item_duty;
    }
}
