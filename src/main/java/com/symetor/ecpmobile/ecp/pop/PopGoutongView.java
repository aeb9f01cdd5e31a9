/*
 * Bottom-anchored popup sized to parentView. It offers a cancel button plus two buttons that each
 * launch another installed app by package name through CommonUtil.startAPP.
 */
package com.symetor.ecpmobile.ecp.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;

/**
 * 沟通相关处理
 * */
public class PopGoutongView extends PopupWindow implements View.OnClickListener {
	private Activity context;
	private View parentView;

	public PopGoutongView(final Activity context, final View parentView) {
		this.context = context;
		this.parentView = parentView;
		this.setWidth(parentView.getWidth());
		this.setHeight(parentView.getHeight());
		View view = LayoutInflater.from(context).inflate(R.layout.pop_goutong, null);
		this.setContentView(view);

		View w = view.findViewById(R.id.pop_cancel);
		w.setOnClickListener(this);

		w = view.findViewById(R.id.pop_espace);
		w.setOnClickListener(this);

		w = view.findViewById(R.id.pop_weixin);
		w.setOnClickListener(this);

		this.setAnimationStyle(R.style.pop_anim);
		// Being focusable lets the popup take key events such as back while it is shown.
		this.setFocusable(true);
		this.setTouchable(true);
	}

	/**
	 * 显示窗口
	 * */
	public void show() {
		this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The two launch buttons leave the popup open; only the cancel button dismisses it.
		int id = v.getId();
		if (id == R.id.pop_cancel) {
			this.dismiss();
		} else if (id == R.id.pop_weixin) {
			CommonUtil.startAPP(context, "com.tencent.mm");
		} else if (id == R.id.pop_espace) {
			CommonUtil.startAPP(context, "com.huawei.espacev2");

		}
	}
}
