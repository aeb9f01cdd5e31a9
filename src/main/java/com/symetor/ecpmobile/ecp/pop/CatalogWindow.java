/*
 * Popup that lists a catalog from a JSON array in an expandable list. When a group or item is
 * tapped, it smooth-scrolls the given ScrollView to the section view inside parentView whose id is
 * stored under "viewId" in the tapped entry. The popup spans the display width and parentView's
 * height, opens with every group expanded, and closes when the left background area is tapped.
 */
package com.symetor.ecpmobile.ecp.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.CatalogAdapter;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.DeviceUtil;

public class CatalogWindow extends PopupWindow {
	private View parentView;
	private ScrollView scrollView;
	private JSONArray data;
	private Context context;
	private final ExpandableListView catalogList;
	
	public CatalogWindow(Context context, final View parentView, final ScrollView scrollView, final JSONArray data) {
		this.context = context;
		this.parentView = parentView;
		this.data = data;
		this.scrollView = scrollView;
		this.setWidth(DeviceUtil.getDisplayWidth(context));
		this.setHeight(parentView.getHeight());

		View view = LayoutInflater.from(context).inflate(R.layout.window_catalog, null);
		view.findViewById(R.id.left_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CatalogWindow.this.dismiss();
			}
		});
		catalogList = (ExpandableListView)view.findViewById(R.id.el_catalog);
		final CatalogAdapter adapter = new CatalogAdapter(context, data);
		// Child taps arrive through the adapter's listener. getTop is measured from the target
		// view's own parent, so the scroll lands on that section only when the view sits directly
		// in the scrolled content.
		adapter.setListener(new CatalogAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(JSONObject jo) {
				int top = CatalogWindow.this.parentView.findViewById(jo.optInt("viewId")).getTop();
				CatalogWindow.this.scrollView.smoothScrollTo(0, top);
			}
		});
		catalogList.setAdapter(adapter);
		catalogList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
				JSONObject jo = (JSONObject)adapter.getGroup(arg2);
				int top = CatalogWindow.this.parentView.findViewById(jo.optInt("viewId")).getTop();
				CatalogWindow.this.scrollView.smoothScrollTo(0, top);
				// Returning true consumes the group click, so groups stay expanded and a header
				// tap only scrolls.
				return true;
			}
		});
		for (int i = 0; i < data.length(); i++)
			catalogList.expandGroup(i);

		this.setAnimationStyle(R.style.catalog_anim);
		this.setContentView(view);
	}
	
	public void show() {
		this.showAtLocation(parentView, Gravity.BOTTOM, DeviceUtil.getDisplayWidth(context), 0);
	}
}
