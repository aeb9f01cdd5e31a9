/*
 * Draws each query condition in a JSON array as a list row, using mContext and mData held by
 * BaseAdapterHelper. getView colours the condition name in one of three states: a highlight colour
 * from query_condition_item_red when the item's own "select" is 1, color_2fa7d8 when
 * hasSelectChildrenItem finds a chosen child value, otherwise color_333333. The selected state
 * also swaps the container background between bjcx_bg2 and bjcx_bg1. One condition code gets a
 * two-line label whose fixed first line is small and gray, built with spans instead of
 * setTextColor.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.comm.BaseAdapterHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

public class ConvenientQueryAdapter extends BaseAdapterHelper {
    public ConvenientQueryAdapter(Activity ctx, JSONArray data) {
        super(ctx, data);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate and look up child views only when there is no recycled row; the holder goes into
        // the view's tag so recycled rows skip findViewById on later calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_convenientquery_0, null);
            ViewHolder holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.container);
            holder.item_name = (TextView) convertView.findViewById(R.id.text0);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        JSONObject itemData = mData.optJSONObject(position);

        // For this code the label becomes a fixed 4-character prefix, a newline at index 4, then
        // cndName from index 5; e.g. cndName "配偶" gives a 7-character string, prefix span [0,4)
        // and name span [5,7).
        if ("a79.A079010".equals(itemData.optString("cndNo"))) {
            //家庭关系移动端进行拼接展示
            String name = "家庭关系\n" + itemData.optString("cndName");
            SpannableString spannableString = new SpannableString(name);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.darker_gray)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second argument true makes the 14 a size in dp, not pixels, for the prefix only.
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //判断有没有下级选项选中
            boolean hasSelectChildrenItem = hasSelectChildrenItem(itemData);
            if(hasSelectChildrenItem){
                // Span bounds start at 5 so the newline and prefix keep their gray colour;
                // name.length() is the end even when cndName is empty, giving an empty span.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_2fa7d8)), 5, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_333333)), 5, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //判断此选项是否选中
            if (itemData.optInt("select") == 1) {
                // The red span is added after the child-state span over the same range, so it is
                // drawn later and wins when both apply.
                holder.container.setBackgroundResource(R.drawable.bjcx_bg2);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.query_condition_item_red)), 5, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                holder.container.setBackgroundResource(R.drawable.bjcx_bg1);
            }

            holder.item_name.setText(spannableString);
        } else {
            // Plain rows colour the whole TextView, so the same order matters: the red set below
            // replaces the child-state colour when the row itself is selected.
            holder.item_name.setText(itemData.optString("cndName"));
            //判断有没有下级选项选中
            boolean hasSelectChildrenItem = hasSelectChildrenItem(itemData);
            if(hasSelectChildrenItem){
                holder.item_name.setTextColor(mContext.getResources().getColor(R.color.color_2fa7d8));
            }else{
                holder.item_name.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            //判断此选项是否选中
            if (itemData.optInt("select") == 1) {
                // A recycled view keeps its old background, so both branches set it explicitly.
                holder.container.setBackgroundResource(R.drawable.bjcx_bg2);
                holder.item_name.setTextColor(mContext.getResources().getColor(R.color.query_condition_item_red));
            } else {
                holder.container.setBackgroundResource(R.drawable.bjcx_bg1);
            }
        }
        return convertView;
    }

    /**
     * 判断有没有下级选项选中
     */
    private boolean hasSelectChildrenItem(JSONObject itemData) {

        // No cndValList means no children, so nothing can be chosen below this condition.
        JSONArray childrenData = itemData.optJSONArray("cndValList");
        if (childrenData == null) {
            return false;
        }
        //enterFlag为2时，以第一个值是否为空判断
        if(itemData.optInt("enterFlag") == 2 && childrenData.length() > 0){
            // With enterFlag 2 the list is read as free values: only element 0 is checked as a
            // string, and any non-empty value counts as chosen.
            String value = childrenData.optString(0);
            if(!CommHelper.checkNull(value)){
                return true;
            }
        }else {
            // Otherwise each element is an object and the first with select equal to 1 ends the
            // scan with true; an empty list falls through to false.
            int length = childrenData.length();
            for (int i = 0; i < length; i++) {
                JSONObject value = childrenData.optJSONObject(i);
                if (value.optInt("select", 0) == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Caches the row's container and label so getView does not search the view tree on each bind.
     */
    private class ViewHolder {
        private View container;
        private TextView item_name;
    }
}
