/*
 * Feeds a ListView with one row per PlanTypeMsg from the caller's list. Each row inflates
 * item_plantype, and a ViewHolder stored in the view's tag lets recycled rows reuse their child
 * views. Each row shows the entry's name, tints its background by the ischose flag and hides the
 * divider under the last row. The adapter keeps the caller's list reference rather than a copy, so
 * changes to that list appear after notifyDataSetChanged.
 */
package wy.com.ecpcontact.ui.mycst;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.PlanTypeMsg;

public class PaixuAdapter extends BaseAdapter
{
	private List<PlanTypeMsg> list;
    private LayoutInflater inflater;
    private Context context;
   
    
    public PaixuAdapter(Context context, List<PlanTypeMsg> list)
    {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an entry's id changes if the list is reordered.
        return position;
    }

    @SuppressWarnings("unused")
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle; otherwise the holder saved in the
        // tag skips the findViewById lookups.
        if (convertView == null)
        {
            // Inflating with a null parent means layout params on the item's root are not applied.
            convertView = inflater.inflate(R.layout.item_plantype, null);
            holder = new ViewHolder();
            holder.tv_name =  (TextView) convertView.findViewById(R.id.mass_name);
            holder.rl_paixu = (RelativeLayout) convertView.findViewById(R.id.rl_paixu);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        PlanTypeMsg type = list.get(position);
        holder.tv_name.setText(type.name);
        // Both branches set a colour because a recycled row may still carry the previous entry's
        // background.
        if (type.ischose)
        {
        	holder.rl_paixu.setBackgroundColor(context.getResources().getColor(R.color.color_f4));
        }
        else
        {
        	holder.rl_paixu.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // For a list of 3, rows 0 and 1 show the divider and row 2 hides it; a single-entry list
        // hides it as well.
        if (list.size() > 1)
        {
	        if (position == list.size() - 1)
	        {
	        	holder.view_line.setVisibility(View.GONE);
	        }
	        else
	        {
	        	holder.view_line.setVisibility(View.VISIBLE);
	        }
        }
        else
        {
        	holder.view_line.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    class ViewHolder
    {
    	TextView tv_name;
    	RelativeLayout rl_paixu;
    	View view_line;
    }
}
