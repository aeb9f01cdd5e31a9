/*
 * Runs a gesture-lock screen that, depending on the mode in tt, sets a new gesture password,
 * changes it after checking the old one, or checks the old one and then removes it. Each finished
 * gesture reaches OnSettingFinish, which acts on the step held in type and moves it on: check the
 * old pattern (-1), take a new pattern (0 or 1), confirm it (2). The stored pattern is read once
 * into userInfo at init, and changes are written through CommonUtil.loginSaveLoginInfo. When the
 * flow ends, operation.update() is called and the view removes itself from parentView.
 */
package com.symetor.ecpmobile.ecp.vc.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.views.gridlock.GestureLockView;
import com.symetor.ecpmobilecore.json.JSONObject;

public class WoDeSafeViewSetting extends LinearLayout implements
		View.OnClickListener,GestureLockView.OnGestureFinishListener,BackClickView, WoDePasswdCheck.OnWoDePasswdCheckListener {

	private GestureLockView lockView;
	private TextView title;
	private TextView title2;
	private TextView title3;
	private View back;
	private TextView guest_forget;
	/**
	 * Mode from the caller: 2 checks the old pattern then removes it, 1 checks it then changes it,
	 * any other value sets a fresh one.
	 */
	private int tt = 0;
	private ViewGroup parentView;

	public WoDeSafeViewSetting(Context context, ViewGroup parentView,int tt,String userName,WoDeSafeViewOperation operation) {
		super(context);
		this.parentView = parentView;
		this.tt = tt;
		this.userName = userName;
		this.operation = operation;
		init();
	}
	private int type = 0;		//0:设置第一次  1 修改第一次  2 修改，设置第 2次   -1:修改检验设置前一次
	private JSONObject userInfo = new JSONObject();
	/**
	 * First entry of the new pattern, kept until the confirming entry at step 2 is compared with
	 * it.
	 */
	private String lastPass = "";
	private WoDeSafeViewOperation operation;
	private String userName;
	private void init(){
		LayoutInflater.from(getContext()).inflate(
				R.layout.wodesageguest_setting, this);
		title2 = (TextView) findViewById(R.id.title2);
		title3 = (TextView) findViewById(R.id.title3);
		title = (TextView) findViewById(R.id.title);
		lockView = (GestureLockView) findViewById(R.id.lock_view2);
		guest_forget = (TextView) findViewById(R.id.guest_forget);
		guest_forget.setOnClickListener(this);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		if(tt == 2){
			title.setText("验证手势密码");
			title2.setText("请输入原手势密码");
			type = -1;
			lastPass = "";
			guest_forget.setVisibility(View.VISIBLE);
		}else if(tt == 1){
			title.setText("修改手势密码");
			title2.setText("请输入原手势密码");
			type = -1;
			lastPass = "";
			guest_forget.setVisibility(View.VISIBLE);
		}else{
			title.setText("设置手势密码");
			title2.setText("");
			type = 0;
			lastPass = "";
		}
		lockView.setOnGestureFinishListener(this);
		userInfo = CommonUtil.loginGetUserData(getContext());
	}
	private void note(String content){
		title3.setText(content);
		this.postDelayed(new Runnable() {
			public void run() {
				title3.setText("");
			}
		}, 2000);
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == R.id.back){
			operation.update();
			setVisibility(View.GONE);
			parentView.removeView(WoDeSafeViewSetting.this);
		}else if(vid == R.id.guest_forget){
			// The forgot link lets the account password from operation.getUserpass(), checked in a
			// dialog, stand in for the old pattern.
			DialogUtil.getInstance(getContext()).showCheckpass(getContext(), operation.getUserpass(), new DialogUtil.OnDialogCheckPassResultListener() {
				@Override
				public void doDailogCheckPassWordResult(boolean flag, String passWord) {
					if(flag){
						dealCheckPass();
					}
				}
			});
		}
	}
	
	@Override
	public void OnSettingFinish(String passWord) {
		// Patterns under 5 points are rejected at every step; type is unchanged, so the user
		// retries the same step, and the error state clears after 500 ms.
		if(passWord.length()<5){
			note("手势密码长度不能小于5");
			lockView.error();
			postDelayed(new Runnable() {
				public void run() {
					lockView.revert();
				}
			}, 500);
		}else if(type == -1){
			// Compares with the guestPass read at init.
			if(passWord.equals(userInfo.optString("guestPass"))){
				Toast.makeText(getContext(), tt == 2 ? "手势密码已关闭": "手势密码验证成功", 0).show();
				title2.setText("请输入新手势密码");
				lockView.revert();
				// In remove mode a correct pattern ends the flow: an empty string is saved in
				// place of the pattern and the view leaves its parent.
				if(tt == 2){		//移除 密码
					CommonUtil.loginSaveLoginInfo(getContext(), null, null, "", null, null, null);
					operation.update();
					setVisibility(View.GONE);
					parentView.removeView(WoDeSafeViewSetting.this);
					return;
				}
				type = 1;
			}else{
				note("手势密码验证失败");
				lockView.error();
				postDelayed(new Runnable() {
					public void run() {
						lockView.revert();
					}
				}, 500);
			}
		}else if(type == 1){
			lastPass = passWord;
			title2.setText("请再次输入新手势密码");
			lockView.revert();
			type = 2;
		}else if(type == 2){
			// Only a matching second entry is saved; for example, 12345 then 12345 saves, while
			// 12345 then 12354 goes to the else branch.
			if(lastPass.equals(passWord)){
				CommonUtil.loginSaveLoginInfo(getContext(), null, null, passWord, null, null, null);
				Toast.makeText(getContext(), "手势密码设置成功", 0).show();
				// The 1000 ms delay keeps the success toast visible before removal.
				postDelayed(new Runnable() {
					public void run() {
						operation.update();
						parentView.removeView(WoDeSafeViewSetting.this);
					}
				}, 1000);
			}else{
				title2.setText("请再次输入新手势密码");
				note("2次手势密码不一致");
				lockView.error();
				// type returns to 1 only after the delay; step 1 acts like step 0, so the setting
				// flow also restarts at a first entry.
				postDelayed(new Runnable() {
					public void run() {
						title2.setText("请输入新手势密码");
						lockView.revert();
						type = 1;
					}
				}, 500);
			}
		}else if(type == 0){
			lastPass = passWord;
			title2.setText("请再次输入新手势密码");
			lockView.revert();
			type = 2;
		}
	}
	@Override
	public void OnGestureFinish(boolean finished) {}
	
	@Override
	public void doBack() {
		operation.update();
	}
	
	/**
	 * Runs once the account password is accepted: remove mode clears the pattern, otherwise the
	 * old-pattern check is skipped and the forgot link hidden.
	 */
	private void dealCheckPass(){
		if(tt == 2){		//移除 密码
			CommonUtil.loginSaveLoginInfo(getContext(), null, null, "", null, null, null);
			operation.update();
			setVisibility(View.GONE);
			parentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					parentView.removeView(WoDeSafeViewSetting.this);
				}
			}, 200);
		}else{
			title2.setText("请输入新手势密码");
			lockView.revert();
			type = 1;
			guest_forget.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onCheckPasswordResult(boolean flag) {
		if(flag){
			dealCheckPass();
		}
	}

}
