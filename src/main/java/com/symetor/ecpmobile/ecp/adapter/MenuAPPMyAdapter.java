/*
 * Shows a row of app icons, one per JSONArray element, each loaded from the element's icon URL.
 * Taps are reported to an OnRecyclerViewItemClickListener with the position and the constructor's
 * flag. Unlike the other menu adapters, it sets no title text; its holder only looks up iv_app.
 * setData replaces the array without notifying, so callers must trigger the refresh themselves.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class MenuAPPMyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray datas;
    private OnRecyclerViewItemClickListener listener;
    private String flag;

    public MenuAPPMyAdapter(JSONArray datas, Context context, String flag) {
        this.datas = datas;
        this.context = context;
        this.flag = flag;
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(JSONArray datas) {
        this.datas = datas;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_my_app, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder h = (MyViewHolder) holder;
        // Every row loads its icon as a URL; there is no resource-id branch as in MenuAPPAdapter.
        h.imageView.setImageUrl(datas.optJSONObject(position).optString("icon"), R.drawable.noimg2);

        // The tag carries the bound position as text, and onClick parses it back before calling
        // the listener.
        h.itemView.setTag("" + position);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String position = v.getTag().toString();
                    listener.onMenuAPPMyItemClick(Integer.parseInt(position), flag);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return datas.length();
    }

    /**
     * 回调主页面
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the tapped row's position and the flag the adapter was built with.
         */
        public void onMenuAPPMyItemClick(int position, String tag);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_app);
        }
    }
}
