/*
 * A popup that shows a gesture lock pad in one of two modes: setting a new pattern, or unlocking
 * against the pattern stored under "pwd". GestureLockView reports back through OnGestureFinish and
 * OnSettingFinish. The window registers as a HandlerHelper listener in its constructor and
 * unregisters in dismiss, and message 107 from any sender closes it. In setting mode, dismiss
 * reports the outcome to the page as message -2345 with the event id, a status "1" or "0" and
 * {"set": bool}.
 */
package com.symetor.ecpmobile.ecp.window;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.views.gridlock.GestureLockView;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import wy.com.ecpcontact.views.RoundImageView;

public class GridLockWindow extends PopupWindow implements  View.OnClickListener,GestureLockView.OnGestureFinishListener,HandlerHelper.HandlerListener{
	
    private Context context;
    /**
     * True for setting a new pattern, false for unlocking; it picks the layout in setView and
     * whether dismiss reports a result.
     */
    private boolean isSet;
    /**
     * Set only by OnSettingFinish; dismiss reads it to choose between set true and set false.
     */
    private boolean setSuccess=false;
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvmsg;
    private RoundImageView ivHeader;
    private TextView tvUserName;
    private GestureLockView lockView;
    private RelativeLayout rlBottom;
    private TextView tvForget;
    private TextView tvCacel;
    /**
     * Stored pattern, read in setView; an empty string when none is stored.
     */
    private String pwd;
    private String evnetId;
    
    private String userName;
    private String userIconUrl;
    private String userIconId;
	public GridLockWindow(Context context,boolean isSet,String userIconId,String userIconUrl,String userName,String evnetId) {
		super(context);
		this.isSet=isSet;
		this.userIconId=userIconId;
		this.userIconUrl=userIconUrl;
		this.userName=userName;
		this.evnetId=evnetId;
		this.context=context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.grid_lock_layout, null);// 子布局，内部有网格图
		this.setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));
		setView(view);
		setContentView(view);
		// Paired with the removeHandleListener call in dismiss; while registered, handleMessage
		// can close the window.
		HandlerHelper.getInstance().addHandleListener(this);
	}
	private void setView(View view){
		pwd=SharedPreferencesHelper.getInstance().getString("pwd", "");
		llBack=(LinearLayout) view.findViewById(R.id.ll_back);
		view.findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		tvTitle=(TextView) view.findViewById(R.id.tv_title);
		tvmsg=(TextView) view.findViewById(R.id.tv_msg);
		ivHeader=(RoundImageView) view.findViewById(R.id.iv_header);
		tvUserName=(TextView) view.findViewById(R.id.tv_username);
		lockView=(GestureLockView) view.findViewById(R.id.lock_view);
		rlBottom=(RelativeLayout) view.findViewById(R.id.rl_bottom);
		tvForget=(TextView) view.findViewById(R.id.tv_forget);
		tvCacel=(TextView) view.findViewById(R.id.tv_cacel);
		llBack.setOnClickListener(this);
		tvForget.setOnClickListener(this);
		tvCacel.setOnClickListener(this);
		// Setting mode hides the avatar, user name and bottom row and makes the popup focusable
		// and touchable for pattern entry.
		if(isSet){
			ivHeader.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
			rlBottom.setVisibility(View.GONE);
			lockView.setIsSetting(true);
			tvmsg.setText("请设置您的手势密码");
			tvTitle.setText("设置手势密码");
			setFocusable(true);
			this.setTouchable(true);
		}else{
			llBack.setVisibility(View.GONE);
			tvmsg.setVisibility(View.GONE);
			view.findViewById(R.id.tv_title).setVisibility(View.GONE);
			tvCacel.setVisibility(View.INVISIBLE);
			// The image is loaded only when the URL is non-empty.
			if(!"".equals(userIconUrl)){
				ImageLoader.getInstance().displayImage(userIconUrl, ivHeader);
			}else if(!"".equals(userIconId)){
				
			}
			tvTitle.setText("欢迎回来");
			tvUserName.setText(userName);
			// The lock view checks the drawn gesture against the stored pattern.
			lockView.setKey(pwd);
		}
		
		lockView.setOnGestureFinishListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			dismiss();
			break;
		case R.id.tv_forget:
			// On confirm, the stored pattern is cleared and message 118 is sent; cancel only
			// closes the dialog.
			DialogUtil.getInstance(context).showConfirmOrCancel(context, 
					"提示", "忘记密码，请重新登录", "取消", "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(which==DialogInterface.BUTTON_POSITIVE){
								//清除密码并通知重新登录
								SharedPreferencesHelper.getInstance().clear("pwd");
								HandlerHelper.getInstance().sendMessage(true, 0, 118);
							}
						}
					});
			
			break;

		default:
			break;
		}
		
	}
	@Override
	public void OnGestureFinish(boolean isSuccess) {
		// A correct gesture closes the window; a wrong one shows a toast and leaves the pad open
		// for another try.
		if(isSuccess){
			dismiss();
		}else{
			Toast.makeText(context, "密码错误，请重试", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void OnSettingFinish(String pwd) {
		SharedPreferencesHelper.getInstance().put("pwd", pwd);
		setSuccess=true;
		Toast.makeText(context, "密码设置成功", Toast.LENGTH_LONG).show();
		HandlerHelper.getInstance().sendMessage(true, 2000, 107);
	}
	
	@Override
	public void dismiss() {
		// Unregistering first stops further 107 messages from reaching this window.
		HandlerHelper.getInstance().removeHandleListener(this);
		if(isSet){
			JSONObject jsData = new JSONObject();
			if(setSuccess){
				jsData.put("set", true);
				HandlerHelper.getInstance().sendMessage(true, 0,
						-2345,
						new String[]{evnetId,"1",jsData.toString()});
			}else{
				jsData.put("set", false);
				HandlerHelper.getInstance().sendMessage(true, 0,
						-2345,
						new String[]{evnetId,"0",jsData.toString()});
			}
		}
		// The isShowing guard lets dismiss run when the popup is already closed without calling
		// the base dismiss again.
		if (this.isShowing()) {
			super.dismiss();
		}
	}
	@Override
	public void handleMessage(Message msg, boolean isMainThread) {
		if(msg.what==107){
			dismiss();
		}
		
	}
}
