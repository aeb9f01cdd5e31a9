/*
 * Binds a JSON array of menu entries into item_home_menu rows that show a name and a packaged
 * drawable. On a tap, the listener receives the position, the construction flag and the entry's
 * JSON object. setData replaces the array and refreshes the whole list. The listener is read when
 * the tap happens, so rows tapped before setListener is called do nothing.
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
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class MenuTJYYAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray datas;
    private Context context;
    private String flag;

    public MenuTJYYAdapter(JSONArray datas , Context context, String flag){
        this.datas = datas;
        this.context = context;
        this.flag = flag;
    }
    private OnRecyclerViewItemClickListener listener;
    public void setListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }
    public interface OnRecyclerViewItemClickListener{
        void onMenuTJYYItemClick(int positon, String flag, JSONObject jo);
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
        // Here iconName is read as an integer and set directly as a drawable resource id, so
        // entries for this adapter must carry a resource id rather than a name or URL.
        int iconName = datas.optJSONObject(position).optInt("iconName");
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tv.setText(menuName);
        myViewHolder.imageView.setImageResource(iconName);
        // The string tag holds the position at bind time; the click handler parses it and looks
        // the entry up again, so the object passed on comes from whatever array datas points to
        // when the tap happens.
        myViewHolder.itemView.setTag( position + "");

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    int i = Integer.parseInt(v.getTag().toString());
                    listener.onMenuTJYYItemClick(i, flag, datas.optJSONObject(i));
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
