/*
 * Displays menu entries as an icon and a title, taking each row's data from the JSONArray element
 * at its position. Taps are reported to an OnRecyclerViewItemClickListener together with the flag
 * given at construction. The icon source depends on aplId: rows without one take icon as a
 * drawable resource id, and others load icon as an image URL. Positions travel from bind to click
 * through the row view's tag.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class MenuAPPAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray datas;
    private OnRecyclerViewItemClickListener listener;
    private String flag;

    public MenuAPPAdapter(JSONArray datas, Context context, String flag) {
        this.datas = datas;
        this.context = context;
        this.flag = flag;
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the array reference and sends no change notification, so the caller must notify
     * the adapter before the list redraws with the new data.
     */
    public void setData(JSONArray datas) {
        this.datas = datas;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_home_menu, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        String titlel = datas.optJSONObject(position).optString("aplName");
        MyViewHolder h = (MyViewHolder) holder;
        h.tv.setText(titlel);
        // When CommHelper.checkNull flags aplId, the icon field is read with optInt and used as a
        // local resource id. Otherwise it is read as a string and passed to AsyncImageView as a
        // URL.
        if (CommHelper.checkNull(datas.optJSONObject(position).optString("aplId"))) {
            h.imageView.setImageResource(datas.optJSONObject(position).optInt("icon"));
        } else {
            h.imageView.setImageUrl(datas.optJSONObject(position).optString("icon"), R.drawable.noimg2);
        }

        // The position is stored as a string tag and parsed back in onClick, so the tag must stay
        // a decimal integer string.
        h.itemView.setTag("" + position);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String position = v.getTag().toString();
                    // The constructor's flag is passed back unchanged with every tap.
                    listener.onMenuAPPItemClick(Integer.parseInt(position), flag);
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
        public void onMenuAPPItemClick(int position, String tag);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView imageView;
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_menu);
            tv = itemView.findViewById(R.id.tv_menu);
        }
    }
}
