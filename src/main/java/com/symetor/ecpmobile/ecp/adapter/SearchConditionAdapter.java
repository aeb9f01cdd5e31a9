/*
 * Drives an expandable list of search conditions: each group is one condition object from data,
 * and each group has exactly one child view that edits that condition's cndValList. For most
 * conditions the child is a three-column grid backed by a SearchCondition2Adapter, which writes
 * "select" flags into the cndValList entries. For the condition whose cndNo is "FTR", the child is
 * a text field whose watcher replaces cndValList with the typed text. Since both paths write back
 * into data, getAllData returns the user's current choices.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.views.utils.GridSpacingItemDecoration;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CommHelper;

public class SearchConditionAdapter extends BaseExpandableListAdapter {
    private Context context;
    private JSONArray data;
    /**
     * Passed to every grid adapter created in getChildView.
     */
    private boolean singleSelect; // 单选

    public SearchConditionAdapter(Context context, JSONArray data, boolean singleSelect) {
        this.context = context;
        this.data = data;
        this.singleSelect = singleSelect;
    }

    public JSONArray getAllData() {
        // Returns the same array that the child views modify, not a snapshot.
        return data;
    }

    public void setData(JSONArray data) {
        // Replaces the array that every later count, getter and bind reads.
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.length();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.optJSONObject(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child, which is the whole value editor, so the child index is always
        // 0.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's whole value list; childPosition is not used.
        return data.optJSONObject(groupPosition).optJSONArray("cndValList");
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With childPosition always 0 this equals groupPosition * 100, e.g. group 3 gives 300.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchcondition_0, null);
            ViewHolderGroup holder = new ViewHolderGroup();
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_arrow = (ImageView) convertView.findViewById(R.id.item_arrow);
            convertView.setTag(holder);
        }
        ViewHolderGroup holder = (ViewHolderGroup) convertView.getTag();
        // Only the name depends on the data; the arrow follows the expanded state alone.
        if (data.optJSONObject(groupPosition) != null) {
            holder.item_name.setText(data.optJSONObject(groupPosition).optString("cndName"));
        }
        if (isExpanded) {
            // The arrow is turned 90 degrees counter-clockwise when the group is open and reset
            // when it is closed; the reset is needed because group views are reused.
            holder.item_arrow.setRotation(-90);
        } else {
            holder.item_arrow.setRotation(0);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchcondition_1, null);
            holder = new ViewHolderChild();
            holder.item_list = (RecyclerView) convertView.findViewById(R.id.item_list);
            // The layout manager and spacing decoration are set only when the view is created, so
            // a reused child view does not pile up extra decorations on each bind.
            holder.item_list.setLayoutManager(new GridLayoutManager(context, 3));
            holder.item_list.addItemDecoration(new GridSpacingItemDecoration(3, CommHelper.dip2px(context, 2), false));
            holder.llInput = (LinearLayout) convertView.findViewById(R.id.ll_input);
            holder.tvInput = (TextView) convertView.findViewById(R.id.tv_input_name);
            holder.etInput = (EditText) convertView.findViewById(R.id.et_input);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        JSONArray childData = data.optJSONObject(groupPosition).optJSONArray("cndValList");
        // A group without cndValList shows an empty grid or an empty text field instead of
        // failing; this fallback array is not stored back into data.
        if (childData == null) childData = new JSONArray();
        if ("FTR".equals(data.optJSONObject(groupPosition).optString("cndNo"))) { // code为FTR
            holder.item_list.setVisibility(View.GONE);
            holder.llInput.setVisibility(View.VISIBLE);
            if (holder.inputWatcher != null) {
                // setText fires text watchers, so the watcher from an earlier bind must go first;
                // otherwise it would write this group's text into the earlier group's cndValList.
                holder.etInput.removeTextChangedListener(holder.inputWatcher);
            }
            if (childData.length() > 0) {
                // Only the first stored value is shown.
                holder.etInput.setText(childData.getString(0));
            } else {
                holder.etInput.setText("");
            }
            // Each bind installs one watcher for the current groupPosition; the watcher from an
            // earlier bind is removed above before the text is set.
            holder.inputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    String num = s.toString().trim();
                    // An empty input leaves cndValList empty.
                    JSONArray newArray = new JSONArray();
                    if (!TextUtils.isEmpty(num)) {
                        newArray.put(num);
                    }
                    // Each edit replaces the list with a new one-element array holding the trimmed
                    // text, e.g. typing " 42 " stores ["42"].
                    data.optJSONObject(groupPosition).put("cndValList", newArray);
                }
            };
            // Attached only after the setText above, so filling the field from data does not
            // itself trigger a write.
            holder.etInput.addTextChangedListener(holder.inputWatcher);
        } else {
            holder.item_list.setVisibility(View.VISIBLE);
            // A new grid adapter is built on every bind; it works on childData directly, so
            // selections land in this group's cndValList.
            SearchCondition2Adapter adapter = new SearchCondition2Adapter(context, childData, singleSelect);
            holder.item_list.setAdapter(adapter);
            // Hiding the input undoes an earlier FTR bind of the same reused view.
            holder.llInput.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable in the list itself; taps are handled by the grid's own
        // items and by the text field.
        return false;
    }

    private class ViewHolderGroup {
        private TextView item_name;
        private ImageView item_arrow;
    }

    private class ViewHolderChild {
        private RecyclerView item_list;
        private LinearLayout llInput;
        private EditText etInput;
        private TextView tvInput;
        /**
         * The watcher installed by the last FTR bind of this view, kept so the next bind can
         * remove it.
         */
        private TextWatcher inputWatcher;
    }
}
