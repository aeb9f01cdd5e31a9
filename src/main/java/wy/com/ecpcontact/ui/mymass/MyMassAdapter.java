package wy.com.ecpcontact.ui.mymass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.MassMsg;

/**
 * 群发组列表，一行显示组名
 */
public class MyMassAdapter extends BaseAdapter {
    private List<MassMsg> list;
    private LayoutInflater inflater;

    public MyMassAdapter(Context context, List<MassMsg> list) {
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
        ((TextView) convertView.findViewById(R.id.mass_name)).setText(list.get(position).Cst_MGrp_Nm);
        return convertView;
    }
}
