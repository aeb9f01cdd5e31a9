/*
 * Backs an expandable list from a JSON array in which each element is a group with a name, an id
 * and an optional children array of named entries. Counts, items and ids are read straight from
 * that array on each call, so it is the only source of row data. Group rows show the group name.
 * Child rows show the child name, or hide it when it is empty, and a tap on a shown name passes
 * that child object to the OnItemClickListener. Row views are reused through a holder stored in
 * the view's tag.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * Description:目录适配器
 */

public class CatalogAdapter extends BaseExpandableListAdapter {

    private Context context;
    private JSONArray data;
    private OnItemClickListener listener;


    public CatalogAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return data.length();
    }

    @Override
    public int getChildrenCount(int i) {
        // A group with no children array reports zero children, which keeps the list from asking
        // for child rows it cannot build.
        JSONArray children = data.optJSONObject(i).optJSONArray("children");
        return children == null ? 0 : children.length();
    }

    @Override
    public Object getGroup(int i) {
        return data.optJSONObject(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        JSONArray children = data.optJSONObject(i).optJSONArray("children");

        // Returns null when the group has no children array; getChildView treats a null child like
        // one with an empty name.
        return children == null ? null : children.optJSONObject(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids come from each element's id field; since hasStableIds returns false, the list does
        // not rely on them being unique or fixed.
        return data.optJSONObject(i).optInt("id");
    }

    @Override
    public long getChildId(int i, int i1) {
        return data.optJSONObject(i).optJSONArray("children").optJSONObject(i1).optInt("id");
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder holder = null;
        // A new view is inflated only when none is offered for reuse; otherwise its stored holder
        // is fetched from the tag, saving repeated findViewById calls.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_catalog_group_name, viewGroup, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_catalog_group_name);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tvName.setText(((JSONObject) getGroup(i)).optString("name"));

        return convertView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        ChildrenViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildrenViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_catalog_child_name, viewGroup, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_catalog_child_name);

            convertView.setTag(holder);
        } else {
            holder = (ChildrenViewHolder) convertView.getTag();
        }

        final JSONObject objChild = (JSONObject) getChild(i, i1);
        // A null child or an empty name hides the text, so the row takes no visible space.
        if(objChild==null || TextUtils.isEmpty(objChild.optString("name"))){
            holder.tvName.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(objChild.optString("name"));
            // The listener is set on the name text rather than the row and is replaced on every
            // bind, so a reused view always reports its current child. A hidden name keeps its old
            // listener, but a GONE view receives no taps.
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onItemClick(objChild);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 是否可以被选中 （默认是不能选中）
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        // With children not selectable, child rows are not enabled as list items, so taps reach
        // the app only through the name view's listener.
        return false;
    }

    class GroupViewHolder {
        TextView tvName;
    }

    class ChildrenViewHolder {
        TextView tvName;
    }

    public interface OnItemClickListener {

        void onItemClick(JSONObject obj);
    }
}
