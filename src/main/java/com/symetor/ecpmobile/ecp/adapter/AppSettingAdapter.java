/*
 * Shows app entries from a JSON array as rows with an icon, a name and an optional add or remove
 * badge, chosen by each element's option value. Tapping the badge reports the row position, read
 * back from the badge's tag, together with the flag given at construction, so one listener can
 * tell which adapter's list was tapped. Each created holder also writes its item's measured
 * height, before drawing, into a shared field that getItemHeight returns.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.views.AsyncImageView;

/**
 * Description:应用设置 适配器
 */

public class AppSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray datas = new JSONArray();
    private OnRecyclerViewItemClickListener listener;

//     add/del option
    private int flag = 0;

    /**
     * Last measured height of any item, written by each holder's pre-draw listener; it stays 0
     * until an item has been laid out.
     */
    private int itemHeight;

    public AppSettingAdapter(JSONArray datas, Context context, int flag) {
        this.datas = datas;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_menu2, null);
        return new MyViewHolder(view);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).tv.setText(datas.optJSONObject(position).optString("aplName"));
        ((MyViewHolder)holder).imageView.setImageUrl(datas.optJSONObject(position).optString("icon"), R.drawable.noimg2);

        // Option 0, or a missing value read as 0, hides the badge; 1 shows the add image and 2 the
        // minus image. Any other value leaves the badge as the recycled view last had it.
        int opt = datas.optJSONObject(position).optInt("option");

        if (opt == 0) {
            ((MyViewHolder) holder).option.setVisibility(View.GONE);
        } else if (opt == 1) {
            ((MyViewHolder) holder).option.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).option.setImageResource(R.drawable.app_add);
        } else if (opt == 2) {
            ((MyViewHolder) holder).option.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).option.setImageResource(R.drawable.app_mul);
        }
         ((MyViewHolder) holder).option.setTag(position + "");
         ((MyViewHolder) holder).option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position comes from the tag written at bind time, so a recycled
                        // badge reports its current row; parseInt throws if the tag is not a
                        // number string.
                        listener.onItemClick(Integer.parseInt(view.getTag().toString()), AppSettingAdapter.this.flag);
                    }
                }
             });

    }

    /**
     * Swaps the array reference without notifying the RecyclerView, so the caller must request a
     * refresh for the change to appear.
     */
    public void setData(JSONArray datas) {
        this.datas = datas;
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        AsyncImageView imageView;
        ImageView option;

        public MyViewHolder(final View itemView) {
            super(itemView);
            imageView = (AsyncImageView)itemView.findViewById(R.id.iv_menu);
            tv = (TextView) itemView.findViewById(R.id.tv_menu);
            option = (ImageView) itemView.findViewById(R.id.iv_option);

            // The listener stays registered and runs before every draw of this item, overwriting
            // itemHeight each time; returning true lets the draw proceed.
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    itemHeight = itemView.getMeasuredHeight();

                    return true;
                }
            });

        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position, int flag);
    }
}
