package wy.com.ecpcontact.ui.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.PlanTypeMsg;

/**
 * 联系计划类型列表，一行显示类型名称
 */
public class PlanTypeAdapter extends BaseAdapter {
    private List<PlanTypeMsg> list;
    private LayoutInflater inflater;

    public PlanTypeAdapter(Context context, List<PlanTypeMsg> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_plantype, null);
        }
        ((TextView) convertView.findViewById(R.id.mass_name)).setText(list.get(position).name);
        return convertView;
    }
}
