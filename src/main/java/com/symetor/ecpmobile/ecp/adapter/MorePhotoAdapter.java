/*
 * Lays out photo thumbnails from a JSON array in a grid, sizing each cell from the
 * GridLayoutManager it was given. A tap is reported as the construction-time type plus the tapped
 * position. The adapter itself is the click listener for every bound row. The position travels
 * through the row's view id, which onClick reads back.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class MorePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private JSONArray data;
    private Context context;
    private int type;
    private GridLayoutManager manager;

    public MorePhotoAdapter(Context context, JSONArray data, int type, GridLayoutManager
            manager) {
        this.data = data;
        this.context = context;
        this.type = type;
        this.manager = manager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_photo,
                null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jo = data.optJSONObject(position);
        // Positions whose entry is not a JSON object are skipped: no size, image or click handler
        // is set for them in this bind.
        if (jo != null) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            ViewGroup.LayoutParams l = myViewHolder.iv.getLayoutParams();
            // Height equals one column's share of the grid width, so for a grid 1080 px wide with
            // 3 spans each image is 360 px tall; the manager must already have been measured for
            // its width to be meaningful.
            l.height = manager.getWidth() / manager.getSpanCount();
            myViewHolder.iv.setLayoutParams(l);
            myViewHolder.iv.setImageUrl(MainUtils.getRLZYUrl(jo.optString("smllUrl")), R.drawable
                    .noimg2);
            myViewHolder.itemView.setOnClickListener(this);
            // Stores the position as the view id so onClick can pass it on as pos.
            myViewHolder.itemView.setId(position);
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (listener != null) {
            listener.onPhotoClick(type, i);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView iv;

        public MyViewHolder(View view) {
            super(view);
            iv = (AsyncImageView) view.findViewById(R.id.iv_photo);
        }
    }

    private OnPhotoClickListener listener;

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int type, int pos);
    }
}
