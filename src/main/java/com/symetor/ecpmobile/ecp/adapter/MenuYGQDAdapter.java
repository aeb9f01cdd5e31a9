/*
 * Shows menu entries from a JSON array in item_home_menu rows, each with its name and an icon
 * fetched by URL, and forwards taps to a listener. The listener receives the position, the
 * construction flag and the tapped entry. Every icon URL is built by getShouYeMenuIconURL from the
 * entry's iconName string, with the noimg2 drawable supplied alongside it. setData swaps the array
 * and calls notifyDataSetChanged, so new entries appear without further calls.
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
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class MenuYGQDAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray datas;
    private Context context;
    private String flag;

    public MenuYGQDAdapter(JSONArray datas , Context context, String flag){
        this.datas = datas;
        this.context = context;
        this.flag = flag;
    }
    private OnRecyclerViewItemClickListener listener;
    public void setListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }
    public interface OnRecyclerViewItemClickListener{
        void onMenuYGQDItemClick(int position, String flag, JSONObject iconDatas);
    }
    public void setData(JSONArray datas ){
        this.datas = datas;
        this.notifyDataSetChanged();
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
        String iconName = datas.optJSONObject(position).optString("iconName");
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tv.setText(menuName);
        myViewHolder.imageView.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(iconName), R.drawable.noimg2);
        // The position is kept as a string tag refreshed on every bind; onClick turns it back into
        // an int, e.g. "2" to 2, and reads datas.optJSONObject(2) from the array held at click
        // time, which after setData is the new one.
        myViewHolder.itemView.setTag(position+ "");
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    int i = Integer.parseInt(v.getTag().toString());
                    // With no listener the tap is ignored; because the listener is fetched at
                    // click time, it can be set at any point after the adapter is built.
                    listener.onMenuYGQDItemClick(i, flag, datas.optJSONObject(i));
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
