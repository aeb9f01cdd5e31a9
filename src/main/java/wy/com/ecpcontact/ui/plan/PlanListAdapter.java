/*
 * Adapts the activity's list of PlanMsg to rows showing name, content and start date. Each row is
 * highlighted when its ischose flag is set. The list is the same object PlanListActivity mutates,
 * so the activity's notifyDataSetChanged calls redraw from its current contents. Row views are
 * reused through a ViewHolder stored as the view's tag.
 */
package wy.com.ecpcontact.ui.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.PlanMsg;

public class PlanListAdapter extends BaseAdapter {
    private List<PlanMsg> list;
    private LayoutInflater inflater;
    private Context context;
    public PlanListAdapter(Context context,List<PlanMsg> list){
        // Keeps the caller's list reference rather than a copy, which is why in-place changes by
        // the activity show up.
        this.list=list;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change if rows are reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means a fresh row; otherwise the recycled row's holder is read from its tag
        // and its child lookups are skipped.
        if(view == null){
            view = inflater.inflate(R.layout.item_planlist,null);
            holder = new ViewHolder();
            holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
            holder.tv_zhuti=(TextView)view.findViewById(R.id.tv_zhuti);
            holder.tv_time=(TextView)view.findViewById(R.id.tv_time);
            holder.img_chose=(ImageView)view.findViewById(R.id.img_chose);
            holder.rl_msg=(RelativeLayout)view.findViewById(R.id.rl_msg);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        PlanMsg msg=list.get(position);
        holder.tv_name.setText(msg.CtcPl_Nm);
        holder.tv_zhuti.setText("计划内容："+msg.CtcPl_Cntnt);
        holder.tv_time.setText("计划时间："+msg.Pln_StDt);
        // Both branches set visibility and background, so a recycled row never keeps the highlight
        // of the plan it showed before.
        if(msg.ischose){
            holder.img_chose.setVisibility(View.VISIBLE);
            holder.rl_msg.setBackgroundResource(R.drawable.shap_listchose);
        }else{
            holder.img_chose.setVisibility(View.GONE);
            holder.rl_msg.setBackgroundResource(R.drawable.shap_white);
        }
        return view;
    }
    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder{
        TextView tv_name,tv_zhuti,tv_time;
        ImageView img_chose;
        RelativeLayout rl_msg;
    }
}
