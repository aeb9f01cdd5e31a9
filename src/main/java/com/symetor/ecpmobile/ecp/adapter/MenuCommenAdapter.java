/*
 * Shows a list of menu entries from a JSON array in item_home_menu rows, each with a name and an
 * icon loaded by URL, and reports taps to a listener together with the flag given at construction.
 * onCreateViewHolder inflates a row, and MyViewHolder caches its image and text views.
 * onBindViewHolder fills those views from the entry at that position and stores the position on
 * the row. The listener is looked up at click time, so setListener may be called before or after
 * rows are bound, and a tap with no listener does nothing.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class MenuCommenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray datas;
    private Context context;
    private String flag;

    public MenuCommenAdapter(JSONArray datas, Context context, String flag) {
        this.datas = datas;
        this.context = context;
        this.flag = flag;
    }

    private OnRecyclerViewItemClickListener listener;


    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onCommentMenuItemClick(int positon, String flag);

    }

    /**
     * Swaps the backing array without notifying the RecyclerView, so the caller has to request a
     * refresh before the new entries show.
     */
    public void setData(JSONArray datas){
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_menu,
                null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 设置每项要显示的内容
        String menuName = datas.optJSONObject(position).optString("menuName");
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tv.setText(menuName);
        // Entries whose menuCate is the string "1" take their icon URL from
        // getRenLiZiYuanMenuIconURL; any other value uses getShouYeMenuIconURL.
        if ("1".equals(datas.optJSONObject(position).optString("menuCate"))){
            myViewHolder.imageView.setImageUrl(CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL(datas.optJSONObject(position).optString("iconName")), R.drawable.noimg2);

        }else {
            myViewHolder.imageView.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(datas.optJSONObject(position).optString("iconName")), R.drawable.noimg2);
        }
        // The position is rewritten as a string tag on every bind, so a recycled row reports the
        // entry it currently shows; onClick parses it back, e.g. position 4 is stored as "4" and
        // passed on as 4.
        myViewHolder.itemView.setTag(position + "");
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int i = Integer.parseInt(v.getTag().toString());
                    listener.onCommentMenuItemClick(i, flag);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView imageView;
        TextView tv;

        public MyViewHolder(View view) {
            super(view);
            imageView = (AsyncImageView) view.findViewById(R.id.iv_menu);
            tv = (TextView) view.findViewById(R.id.tv_menu);
        }
    }
}
