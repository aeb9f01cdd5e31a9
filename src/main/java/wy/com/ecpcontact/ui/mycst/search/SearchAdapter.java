/*
 * Lists saved search terms, one item_search_mycst row each, from a list it shares with
 * SearchActivity. Each row has a delete control. Tapping delete removes that SearchMsg from the
 * shared list, refreshes the view and then deletes the matching record through DBAdapter. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package wy.com.ecpcontact.ui.mycst.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.SearchMsg;
import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.tools.NoDoubleClickListener;

public class SearchAdapter extends BaseAdapter
{
	private List<SearchMsg> list;
    private LayoutInflater inflater;
    private Context context;
    private DBAdapter mDBAdapter;
    
    
    public SearchAdapter(Context context, List<SearchMsg> list)
    {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Fetched once here so that every row's delete handler uses it.
        mDBAdapter = DBAdapter.getInstance(context);
        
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
        // Ids follow position, so they shift when an entry is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_search_mycst, null);
            holder = new ViewHolder();
            holder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);
            holder.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // ts is final so the listener created below captures this row's entry rather than its
        // position.
        final SearchMsg ts = list.get(position);
        holder.tv_name.setText(ts.name);
        
        // A new listener is set on every bind, replacing the one a recycled row kept from the
        // entry it showed before.
        holder.rl_delete.setOnClickListener(new NoDoubleClickListener()
		{
			@Override
			protected void onNoDoubleClick(View v) 
			{
				// remove(Object) drops only the first element equal to ts, so if a term appears
				// twice only one copy leaves the list.
				list.remove(ts);
		        SearchAdapter.this.notifyDataSetChanged();
		        // The database delete is keyed by empId and name, so only this term leaves storage.
		        mDBAdapter.deleteSearchMsg(ts.empId, ts.name);
			}
		});
        return convertView;
    }
    
    class ViewHolder
    {
    	TextView tv_name;
    	RelativeLayout rl_delete;
    	
    }
}
