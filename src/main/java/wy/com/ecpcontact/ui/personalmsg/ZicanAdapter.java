package wy.com.ecpcontact.ui.personalmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.ZicanMsg;

/**
 * 资产构成列表：色块 + "名称: 占比%"
 */
public class ZicanAdapter extends BaseAdapter {
    private List<ZicanMsg> list;
    private LayoutInflater inflater;

    public ZicanAdapter(Context context, List<ZicanMsg> list) {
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
            convertView = inflater.inflate(R.layout.item_zican, null);
        }
        ZicanMsg msg = list.get(position);
        convertView.findViewById(R.id.view_color).setBackgroundColor(msg.color);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(msg.showmsg);
        return convertView;
    }
}
