/*
 * Shows the signed-in employee's profile (photo, name, organization and post) on a personal tab
 * and routes taps on its entries to a detail screen, web menus, a photo screen or placeholder
 * toasts. init registers the fragment with the shared HandlerHelper, then getHttpPerson fetches
 * the profile on a background HTask and reports the outcome as message 1014 (success) or 1015
 * (failure). handleMessage reacts by filling the header views or showing a toast. The parsed
 * profile is kept in wodeData, written by the background task and read by the click handlers to
 * decide whether they can proceed.
 */
package com.symetor.ecpmobile.ecp.vc.main.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.HeaderImageActivity;
import com.symetor.ecpmobile.ecp.vc.main.LocalData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HFLayout;
import com.symetor.ecpmobilecore.annotation.HFSetListener;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;

@HFLayout(layout = R.layout.wode_main)
public class WoDeFragment extends MainBaseFragment implements View.OnClickListener{
	
	@HFSetListener(Id=R.id.mine_user_pic)
	private AsyncImageView mine_user_pic;
	
	@HFSetListener(Id=R.id.mine_user_name)
	private TextView mine_user_name;
	
	@HFSetListener(Id=R.id.mine_user_zhiwei)
	private TextView mine_user_zhiwei;
	
	@HFSetListener(Id = R.id.mine_baoxiao)
	private View mine_baoxiao;
	
	@HFSetListener(Id = R.id.mine_qingjia_pic)
	private View mine_qingjia_pic;
	
	@HFSetListener(Id = R.id.mine_qingjia_txt)
	private View mine_qingjia_txt;
	
	@HFSetListener(Id = R.id.mine_chucai_pic)
	private View mine_chucai_pic;
	
	@HFSetListener(Id = R.id.mine_chucai_txt)
	private View mine_chucai_txt;
	
	@HFSetListener(Id = R.id.mine_zhengzhao)
	private View mine_zhengzhao;
	
	@HFSetListener(Id = R.id.mine_xinchou)
	private View mine_xinchou;
	
	@HFSetListener(Id = R.id.mine_jixiao)
	private View mine_jixiao;
	
	@HFSetListener(Id = R.id.mine_peixun)
	private View mine_peixun;
	
	@HFSetListener(Id = R.id.mine_kaoqin)
	private View mine_kaoqin;
	
	@HFSetListener(Id = R.id.mine_liucheng)
	private View mine_liucheng;
	
	@HFSetListener(Id = R.id.mine_setting)
	private View setting;
	
	private JSONObject wodeData;
	
	private int taskId = 3;
	
	
	public void init() {
		// Registration comes before the request so the 1014/1015 replies it triggers can reach
		// handleMessage.
		HandlerHelper.getInstance().addHandleListener(this);
		setTaskId(taskId);
		getHttpPerson();
	}
	
	private void initWodeData(){
		// wodeData stays null until a fetch parses successfully, so the header keeps its layout
		// defaults until then.
		if(wodeData == null){
			return;
		}
		
		// The sex code picks the fallback image: "01001" in any letter case gives the male
		// placeholder, and any other value gives the female one.
		if("01001".equalsIgnoreCase(wodeData.optString("sex"))){
			//01001----男
			mine_user_pic.setImageUrl(MainUtils.getRLZYUrl(wodeData.optString("imgUrl")), R.drawable.wo_photo_male);  
		}else{
			//其他----女
			mine_user_pic.setImageUrl(MainUtils.getRLZYUrl(wodeData.optString("imgUrl")), R.drawable.wo_photo_female);
		}
		
		mine_user_name.setText(wodeData.optString("empName"));
		// Organization and post are joined by two spaces, e.g. "Finance" and "Clerk" show as
		// "Finance  Clerk".
		mine_user_zhiwei.setText(wodeData.optString("orgName")+"  " + wodeData.optString("postName"));
		
	}
	
	private void getHttpPerson(){
		new HTask(null){
			public Object doTask(Object data) {
				try {
					JSONObject json = CCBNet.getA0862A014(false,GData.getUserId(), GData.getUserId(),GData.getOrgCode());
					// On a failed result check this reports 1015 and returns without touching
					// wodeData, so any profile from an earlier fetch is kept.
					if (!MainUtils.is12zero(json)) {
						HandlerHelper.getInstance().sendMessage(true,0,1015);
						return null;
					}
					// If the call or this parse throws, the catch only logs and wodeData keeps its
					// previous value, so a refetch after an earlier success still sends 1014 and
					// redraws the old profile.
					wodeData = new JSONObject(json.optString("BUS_DATA"));
				}catch(Exception e){
					e.printStackTrace();
				}
				if(wodeData == null){
					HandlerHelper.getInstance().sendMessage(true,0,1015);
				}else{
					HandlerHelper.getInstance().sendMessage(true,0,1014);
				}
				return null;
			}
		}.exe();
		
	}
	
	private void showToast(String tip){
		Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
	}
	
    //详细信息处理
	private void dealUserInfoClick() {
		// 这里要判断下wodeData
		if (wodeData == null || "".equals(wodeData.optString("empName"))) {
			// With no profile or an empty employee name, the user is asked to refetch; only the
			// positive button retries getHttpPerson, and any other button just closes the dialog.
			DialogUtil.getInstance(getContext()).showConfirmOrCancel(getContext(), "未有个人信息，请重新获取", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == DialogInterface.BUTTON_POSITIVE) {
								getHttpPerson();
							}
						}
					});
			return;
		}

		Bundle bundle = new Bundle();
		// The detail screen is opened by its registered name and receives the current user id as
		// empId.
		bundle.putString("empId", GData.getUserId());
		IntentHelper.startIntent2Activity(mActivity, "ccbmobileecpapp_info", bundle);
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.mine_user_name:
			case R.id.mine_user_zhiwei:
				// checkNeedLogin returning true ends the tap here; the same guard precedes every
				// entry except the photo and settings.
				if(MainUtils.checkNeedLogin(mActivity, null)){
					return;
				}
				dealUserInfoClick();
			    break;
			case R.id.mine_user_pic:
				//表示上传头像逻辑 进入HeaderImageActivity
				if(wodeData == null){
					Toast.makeText(getContext(), "数据异常，请重新登录", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent dialogIntent = new Intent(mActivity, HeaderImageActivity.class);
				dialogIntent.putExtra("empId",GData.getUserId());
				dialogIntent.putExtra("imgUrl",wodeData.optString("imgUrl"));
				startActivity(dialogIntent);
				break;
			// These four entries only show an "under construction" toast once the login check
			// passes.
			case R.id.mine_baoxiao://我的报销
			case R.id.mine_peixun://培训入口
			case R.id.mine_jixiao://绩效考核
			case R.id.mine_kaoqin://我的考勤
				if(MainUtils.checkNeedLogin(mActivity, null)){
					return;
				}
			    showToast("该功能正在建设中，敬请期待");
				break;
				
			case R.id.mine_qingjia_pic:
			case R.id.mine_qingjia_txt:
				if(MainUtils.checkNeedLogin(mActivity, null)){
					return;
				}
				// Relative web paths are opened through startMenu with a screen title; the
				// business-trip path is supplied by LocalData instead of a literal.
				MainUtils.startMenu(mActivity, "/mobileNew/mobile3/indexHR.html#/ckmLeaveForm","我要请假");
				break;	
			case R.id.mine_chucai_pic:
			case R.id.mine_chucai_txt:
				if(MainUtils.checkNeedLogin(mActivity, null)){
					return;
				}
				MainUtils.startMenu(mActivity, LocalData.getChuCaiUrl(),"我要出差");
				break;
			case R.id.mine_zhengzhao:
				if(MainUtils.checkNeedLogin(mActivity, null)){
					return;
				}
				 MainUtils.startMenu(mActivity, "/mobileNew/mobile3/indexHR.html#/myCrdInf","我的证照");
				 break;
			case R.id.mine_xinchou:
				if(MainUtils.checkNeedLogin(mActivity, null)){
					return;
				}
				 MainUtils.startMenu(mActivity, "/mobileNew/mobile3/indexHR.html#/salaryByMonth","我的薪酬");
				 break;
				
			case R.id.mine_liucheng:
				if(MainUtils.checkNeedLogin(mActivity, null)){
					return;
				}
				MainUtils.startMenu(mActivity, "/mobileNew/mobile3/indexHR.html#/myFlow","我的流程");
				break;
			case R.id.mine_setting:
				// Settings opens without a login check.
				IntentHelper.startIntent2Activity(mActivity,"ccbmobileecpapp_shezhi");
				break;
		}
	}

	public void handleMessage(Message msg, boolean error) {
		
		// Only msg.what decides the outcome: 1014 renders the profile, 1015 shows the failure
		// toast, and other codes are ignored.
		if(msg.what == 1014){
			initWodeData();
		}else if(msg.what == 1015){
			showToast("个人信息获取失败!");
		}
	}
	
	public void onDestroy() {
		// Unregistering stops later fetch results from being delivered to this destroyed fragment.
		HandlerHelper.getInstance().removeHandleListener(this);
		super.onDestroy();
	}
}
