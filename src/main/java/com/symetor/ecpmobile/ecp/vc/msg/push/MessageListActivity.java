/*
 * Lists the messages of one type that MessageActivity passes in as a JSON array under "value",
 * titled by the "name" string. Each row shows a message's title, description and the "timesrc"
 * text that MessageActivity added. A row tap sends that message's JSON as a string under "value"
 * to the detail screen, which then displays it through showMsg rather than through its push
 * handling.
 */
package com.symetor.ecpmobile.ecp.vc.msg.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobilecore.BaseFragmentActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.comm.BaseAdapterHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

@HALayout(layout = R.layout.message_list)
public class MessageListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@HAFindView(Id = R.id.list)private ListView list;
	//应该是一个jsonarray  
	@HABundle(name = "value", type = BundleType.JSONARRAY) private JSONArray value = new JSONArray();
	@HAFindView(Id = R.id.title) private TextView title;
	@HABundle(name = "name", type = BundleType.STRING)private String name;
	@HAFindView(Id = R.id.back) private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
		// The title is the type label that MessageActivity put in the bundle.
		title.setText(name);
		back.setOnClickListener(this);
		// The adapter is created empty and is filled with the passed array only after the click
		// listener is attached.
		MessageListAdapter adapter = new MessageListAdapter(this, new JSONArray());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		adapter.setData(value);
	}
	
	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == R.id.back ){
			finish();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// The tapped message's JSON becomes the detail screen's "value" object, whose keys showMsg
		// reads directly.
		JSONObject obj = (JSONObject) parent.getAdapter().getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("value", obj.toString());
		IntentHelper.startIntent2Activity(MessageListActivity.this, "ccbmobileecpapp_message_detail", bundle);
	}
	
	
	private class MessageListAdapter extends BaseAdapterHelper{
		public MessageListAdapter(Activity _activity, JSONArray _list) {
			super(_activity, _list);
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A row layout is inflated only when no recycled view is passed in; its child views
			// are cached in a ViewHolder tag for reuse.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_messagelist, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.item_name);
				holder.content = (TextView) view.findViewById(R.id.item_content);
				holder.time = (TextView) view.findViewById(R.id.item_time);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			JSONObject obj = mData.optJSONObject(position);
			// "timesrc" comes from MessageActivity's full date-time format; messages lacking a key
			// show empty text.
			holder.title.setText(obj.optString("title"));
			holder.content.setText(obj.optString("desc"));
			holder.time.setText(obj.optString("timesrc"));
			return view;
		}
	}
	private class ViewHolder {
		private TextView title;
		private TextView content;
		private TextView time;
	}
}
