/*
 * Single-choice popup that shows a title and a list of strings from a JSON array, and marks the
 * entry at selectIndex in a highlight colour. It reports the tapped position to an
 * OnItemSelectListener together with the caller-supplied flag. Picking an item, pressing cancel or
 * tapping the transparent root area closes it. The popup is sized to parentView and anchored at
 * its top.
 */
package com.symetor.ecpmobile.ecp.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.comm.BaseAdapterHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CommHelper;

public class PopSelect extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
	private View parentView;
	private int flag; //判断页面标记
	private OnItemSelectListener listener; //监听器
	
	public PopSelect(Activity context, JSONArray data, String title, int selectIndex, View parentView, int flag) {
		this.parentView = parentView;
		this.flag = flag;
		this.setWidth(parentView.getWidth()); //设置大小
		this.setHeight(parentView.getHeight());
		
		View view = LayoutInflater.from(context).inflate(R.layout.popselect, null); //装入布局
		this.setContentView(view);
		
		TextView title_txt = (TextView)view.findViewById(R.id.title); //顶部提示文字
		title_txt.setText(title);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		
		ListView listView = (ListView)view.findViewById(R.id.list); //下拉选项列表
		listView.setAdapter(new ItemView(context, data, selectIndex));
		listView.setOnItemClickListener(this);
		// Lists of up to six entries wrap their content. Seven or more get a fixed 230 dp height,
		// converted to device pixels, so the list scrolls inside the popup.
		if(data.length() > 6){ //当下拉内容过多时，设置下拉框的大小为固定版面
			listView.getLayoutParams().height = CommHelper.dip2px(context, 230);
		}
		// Giving the root view the id ad lets onClick tell a tap on the empty backdrop apart from
		// the cancel button; taps on rows are handled by the list itself.
		view.setId(R.id.ad); //透明区域的点击事项
		view.setOnClickListener(this);
		
		this.setFocusable(true);
		this.setTouchable(true);
	}
	
	public void show() {
		this.showAtLocation(parentView, Gravity.TOP, 0, 0);
	}
	
	public void setListener(OnItemSelectListener l) {
		listener = l;
	}
	public interface OnItemSelectListener{
		void onPopItemSelectListener(int flag, int index);
	}
	
	private class ItemView extends BaseAdapterHelper {
		private int selectIndex;

		public ItemView(Activity context, JSONArray data, int selectIndex) {
			super(context, data);
			this.selectIndex = selectIndex;
		}
		
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.popselect_item, null);
				holder = new ViewHolder();
				holder.item = (TextView)convertView.findViewById(R.id.item_txt);
				convertView.setTag(holder);
			}

			// New and recycled rows both read the holder from the tag. The text colour is set on
			// every bind because a recycled row keeps the colour of its previous position.
			holder = (ViewHolder)convertView.getTag();
			holder.item.setText(mData.optString(pos));
			if (pos == selectIndex)
				holder.item.setTextColor(CommHelper.getColor(mContext, R.color.color_2fa7d8));
			else
				holder.item.setTextColor(CommHelper.getColor(mContext, R.color.color_333333));
			return convertView;
		}
	}
	
	private class ViewHolder {
		private TextView item;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// With no listener set, an item tap only closes the popup; flag lets one listener tell
		// several selectors apart.
		if (listener != null)
			listener.onPopItemSelectListener(flag, arg2);
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel)
			this.dismiss();
		else if (v.getId() == R.id.ad)
			this.dismiss();
	}
}
