/*
 * Shows the user's stored messages grouped by message type, one row per type with its label, icon,
 * latest title, latest date and unread badge. updateData builds those rows from two per-type count
 * queries and hands them to the adapter; it runs on every onResume and whenever the handler
 * receives code 1054. A row tap marks that type as read, queries its messages on a background
 * HTask, stamps each one with a formatted time, and then a main-thread follow-up task opens the
 * list screen. The field name carries the tapped row's label from the click to that follow-up
 * task.
 */
package com.symetor.ecpmobile.ecp.vc.msg.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.im.IMMsgUtils;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.vc.main.views.CCBViewFilpper;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.comm.BaseAdapterHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

@HALayout(layout = R.layout.activity_message)
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	@HAFindView(Id = R.id.list)
	private ListView list;
	@HAFindView(Id = R.id.msg)
	private TextView msg;
	private MessageTypeAdapter adapter;
	@HASetListener(Id = R.id.back)
	private  ImageView back;
	@HAFindView(Id = R.id.msgcontainer)
	private CCBViewFilpper container;
	/**
	 * Full date-time format used only inside the background query in onItemClick to add the
	 * "timesrc" text that the list and detail screens display.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void init() {
		CommonUtil.screenShot(this);
		CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
		container.setInAnimation(R.anim.fade_in);
		container.setOutAnimation(R.anim.fade_out);
		adapter = new MessageTypeAdapter(this, new JSONArray());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		updateData();
	}

	@Override
	public void handleMessage(Message msg, boolean isThreadPool) {
		// Code 1054 triggers a rebuild of the rows, as onResume does.
		if (msg.what == 1054) {
			updateData();
		}
	}

	private class MessageTypeAdapter extends BaseAdapterHelper {
		public MessageTypeAdapter(Activity _activity, JSONArray _list) {
			super(_activity, _list);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row layout is inflated only when no recycled view is passed in; its child
			// views are cached in a ViewHolder tag so reused rows skip findViewById.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_messagetype, null);
				ViewHolder holder = new ViewHolder();
				holder.date = (TextView) view.findViewById(R.id.item_date);
				holder.num = (TextView) view.findViewById(R.id.item_num);
				holder.tile = (TextView) view.findViewById(R.id.item_title);
				holder.name = (TextView) view.findViewById(R.id.item_name);
				holder.icon = (ImageView) view.findViewById(R.id.item_icon);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			// The keys read here are exactly those updateData puts into each row object.
			holder.date.setText(mData.optJSONObject(position).optString("lastDate"));
			holder.tile.setText(mData.optJSONObject(position).optString("lastTitle"));
			holder.name.setText(mData.optJSONObject(position).optString("name"));
			holder.icon.setImageResource(mData.optJSONObject(position).optInt("icon"));
			// A count of 0 hides the badge; INVISIBLE rather than GONE keeps the badge's space in
			// the row layout.
			if (mData.optJSONObject(position).optInt("num") == 0) {
				holder.num.setVisibility(View.INVISIBLE);
			} else {
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(mData.optJSONObject(position).optString("num"));
			}
			return view;
		}
	}

	private class ViewHolder {
		private TextView date;
		private TextView num;
		private TextView name;
		private TextView tile;
		private ImageView icon;
	}

	/**
	 * Set on each accepted click and read later by the main-thread follow-up task as the list
	 * screen's title.
	 */
	private String name = null;
	/**
	 * Starts at construction time, so a tap within 600 ms of the activity being created is also
	 * ignored.
	 */
	private long time0 = System.currentTimeMillis();

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// 忽略过快的重复点击
		if((System.currentTimeMillis()-time0)< 600L){
			// Even ignored taps reset the timer, so taps that keep coming less than 600 ms apart
			// never get through; with taps at 0, 400 and 800 ms, only a later tap at 1400 ms or
			// more is handled.
			time0 = System.currentTimeMillis();
			return;
		}
		time0 = System.currentTimeMillis();
		// The row object built by updateData, carrying msgType, allnum and name.
		JSONObject obj = (JSONObject) arg0.getAdapter().getItem(position);
		name = obj.optString("name");
		// The loading dialog is shown only for types with more than 50 messages, yet the follow-up
		// task dismisses it on every path.
		if (obj.optLong("allnum") > 50) {
			MainUtils.showLoadingDialog(this, "正在查询消息");
		}
		// This task gets obj as its params and runs the database work; the follow-up chained with
		// addTaskAfter is set to run on the main thread and receives this task's return value as
		// _params.
		new HTask(obj, false) {
			@Override
			public Object doTask(Object _params) {
				JSONObject _obj = (JSONObject) _params;
				// The whole type is marked read before the query, so its badge is cleared the next
				// time updateData runs on returning here.
				IMMsgUtils.updateMsgReadStatusByMessageType(_obj.optString("msgType"), true);
				JSONArray result = IMMsgUtils.queryMessage(null, null, null, GData.getUserId(), null,
						_obj.optString("msgType"), null, null);
				// Returning null makes the follow-up show the "no messages" toast instead of
				// opening the list.
				if (result == null || result.length() == 0) {
					return null;
				}
				for (int i = 0; i < result.length(); i++) {
					JSONObject msg = result.optJSONObject(i);
					Date date = new Date(msg.optLong("time"));
					msg.put("timesrc", sdf.format(date));
				}
				return result;
			}
		}.addTaskAfter(new HTask() {
			@Override
			public Object doTask(Object _params) {
				// Dismissed before the branch so the dialog closes whether or not there are
				// messages.
				MainUtils.dismissLoadingDialog();
				if (_params == null) {
					Toast.makeText(MessageActivity.this, "暂无消息", Toast.LENGTH_SHORT).show();
					return null;
				}
				Bundle bundle = new Bundle();
				// MessageListActivity reads these two keys, "value" as a JSON array and "name" as
				// its title.
				bundle.putString("value", ((JSONArray) _params).toString());
				bundle.putString("name", name);
				IntentHelper.startIntent2Activity(MessageActivity.this, "ccbmobileecpapp_message_list", bundle);
				return null;
			}
		}.setMainThread(true)).exe();
	}
	private void updateData() {
		BaseApplication app = BaseApplication.getInstance();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every refresh clears all of the app's status-bar notifications.
		nm.cancelAll();
		JSONArray array0 = new JSONArray();
		// The result of this "0" query supplies each row's badge count through findUnReadData; the
		// second query supplies the totals, latest title and latest time per type.
		JSONArray array_unread = IMMsgUtils.queryMessageByTypeAndMessageCount(GData.getUserId(), "0");
		JSONArray array = IMMsgUtils.queryMessageByTypeAndMessageCount(GData.getUserId(), null);
		// On a failed query or no totals the empty-state text is shown and the method returns
		// before setData, so the adapter keeps whatever rows it already had.
		if (array_unread == null || array == null || array.length() == 0) {
			msg.setVisibility(View.VISIBLE);
			return;
		}
		msg.setVisibility(View.GONE);
		// Local short "MM-dd" format for the row date, hiding the full-timestamp field of the same
		// name.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			long allnum = obj.optLong("num", 0);
			// Types with no messages are skipped, and the "WORK" type is never listed.
			if (allnum < 1) {
				continue;
			}
			// A row with no msgType is treated as "COMM" and gets the system-message label and
			// icon.
			String msgtype = obj.optString("msgType", "COMM");
			if ("WORK".equals(msgtype)) {
				continue;
			}
			String lastTitle = obj.optString("title");
			long time = obj.optLong("time");
			String lastDate = sdf.format(new Date(time));
			JSONObject temp = new JSONObject();
			temp.put("lastTitle", lastTitle);
			temp.put("msgType", msgtype);
			temp.put("lastDate", lastDate);
			temp.put("allnum", allnum);
			// Known type codes map to fixed labels and icons; any other code gets the generic
			// label with the code appended and the system-message icon, so type "ABC" shows as the
			// generic label followed by "ABC".
			if ("COMM".equals(msgtype)) {
				temp.put("name", "系统消息");
				temp.put("icon", R.drawable.msgicon_xitongxiaoxi);
			} else if ("FJFW".equals(msgtype)) {
				temp.put("name", "非金融系统服务");
				temp.put("icon", R.drawable.msgicon_feijinrong);
			} else if ("KNOW".equals(msgtype)) {
				temp.put("name", "知识中心");
				temp.put("icon", R.drawable.msgicon_zhishizhongxin);
			} else if ("YTD".equals(msgtype)) {
				temp.put("name", "预填单服务");
				temp.put("icon", R.drawable.msgicon_yuchuli);
			} else if ("SMBK".equals(msgtype)) {
				temp.put("name", "智慧银行");
				temp.put("icon", R.drawable.msgicon_zhihuiyinghang);
			} else {
				temp.put("name", "其他消息"+ msgtype);
				temp.put("icon", R.drawable.msgicon_xitongxiaoxi);
			}
			// When the type has no unread entry, "num" stays unset on the row.
			JSONObject unreadinfo = findUnReadData(array_unread, msgtype);
			if (unreadinfo != null) {
				temp.put("num", unreadinfo.optInt("num"));
			}
				array0.put(temp);
		}
		adapter.setData(array0);
	}

	private JSONObject findUnReadData(JSONArray array_unread, String msgType) {
		// A linear scan that returns the first entry whose msgType matches, so a duplicate later
		// entry is never used; an unknown type returns null.
		for (int i = 0; i < array_unread.length(); i++) {
			JSONObject obj = array_unread.optJSONObject(i);
			if (obj.optString("msgType").equals(msgType)) {
				return obj;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the back button, whose listener is bound through the annotation, closes the screen.
		if(v.getId()== R.id.back){
			finish();
		}
	}
}
