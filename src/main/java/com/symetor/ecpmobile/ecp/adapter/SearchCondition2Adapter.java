/*
 * Renders one condition's values as selectable chips and keeps the selection inside the JSON data
 * itself, as an integer "select" field on each value object (1 means selected, 0 or absent means
 * not). onBindViewHolder draws each row from that field and tags it with its position. onClick
 * toggles the field, refreshes the rows that changed, then passes the tapped object and its
 * position to the optional listener. In multi-select only the tapped value changes; in
 * single-select all other values are cleared. Because the flags are written into the given array,
 * whoever holds that array sees the choices.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

public class SearchCondition2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private JSONArray data;
    private OnItemClickListener listener;
    /**
     * When true, at most one value keeps select 1 after any click; when false, each value toggles
     * on its own.
     */
    private boolean singleSelect;

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SearchCondition2Adapter(Context context, JSONArray data, boolean singleSelect) {
        this.context = context;
        this.data = data;
        this.singleSelect = singleSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_searchcondition_2, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes every element of data is a JSON object; the background, check mark visibility
        // and text colour all follow the select field.
        if (data.optJSONObject(position).optInt("select", 0) == 1) {
            ((ViewHolder) holder).itemView.setBackgroundResource(R.drawable.boder8);
            ((ViewHolder) holder).checked.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).name.setTextColor(0xFF097FE0);
        } else {
            ((ViewHolder) holder).itemView.setBackgroundResource(R.drawable.boder7);
            ((ViewHolder) holder).checked.setVisibility(View.INVISIBLE);
            ((ViewHolder) holder).name.setTextColor(0xFF666666);
        }
        ((ViewHolder) holder).name.setText(data.optJSONObject(position).optString("cndName"));
        ((ViewHolder) holder).itemView.setOnClickListener(this);
        ((ViewHolder) holder).itemView.setTag(position+"");
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    @Override
    public void onClick(View v) {
        int position = Integer.valueOf(v.getTag().toString());
        if (!singleSelect) { // 多选
            // A missing select field counts as 0 here, so the first tap sets it to 1.
            if (data.optJSONObject(position).optInt("select") == 0) {
                data.optJSONObject(position).put("select", 1);
            } else {
                data.optJSONObject(position).put("select", 0);
            }
            // Only the tapped row's look can change, so only that row is rebound.
            notifyItemChanged(position);
        } else { // 单选
            // Every other value is set to 0 and the tapped one is toggled, so tapping the selected
            // value leaves nothing selected. For example, with values 0..2 and value 1 selected,
            // tapping 2 gives 0,0,1, and tapping 2 again gives 0,0,0.
            for (int i=0; i<data.length(); i++) {
                if (i == position) {
                    if (data.optJSONObject(position).optInt("select") == 0) {
                        data.optJSONObject(position).put("select", 1);
                    } else {
                        data.optJSONObject(position).put("select", 0);
                    }
                } else {
                    data.optJSONObject(i).put("select", 0);
                }
            }
            // Any row may have lost its selection, so the whole list is redrawn.
            notifyDataSetChanged();
        }
        if (listener != null) {
            // The listener sees the object after its select field has been updated.
            listener.onClick(data.optJSONObject(position), position);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView checked;
        private TextView name;
        public ViewHolder(View itemView) {
            super(itemView);
            checked = (ImageView) itemView.findViewById(R.id.item_selectImg);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

    public interface OnItemClickListener {
        /**
         * Called with the tapped value object and its index.
         */
        void onClick(JSONObject param, int position);
    }
}
