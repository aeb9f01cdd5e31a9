/*
 * Shows a timed full-screen guide: each entry of the JSON array in the "imgs" extra becomes one
 * ImageView page in a ViewPager, and a countdown on bt_jump sends the user to the main screen when
 * it reaches zero. If the extra is empty or the array has no entries, init goes straight to
 * goToMain. The Handler drives the countdown by posting MSG_WHAT_UPDATE_TIME back to itself each
 * second. goToMain and onDestroy both remove pending messages, so the countdown stops with the
 * activity.
 */
package com.symetor.ecpmobile.ecp.vc.guide;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@HALayout(layout = R.layout.activity_guide2)
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private JSONArray guideData;
	private List<ImageView> imageViews ;
	private GuidePagerAdaper adapter;

	private int currentItem = 0;
	/**
	 * Seconds shown on the button. Starting at 3, the button reads 3, 2, 1 and 0 at one-second
	 * steps, and the tick that shows 0 leaves, about three seconds after init.
	 */
	private int timeRemain = 3;

	@HAFindView(Id = R.id.vp)
    private ViewPager vp;
	@HASetListener(Id = R.id.bt_jump)
	private Button btJump;

	public final int MSG_WHAT_UPDATE_TIME = 0x0041;

	@Override
	protected void init(){
		CommonUtil.screenShot(this);

		CommHelper.setWindowStatusBarColor(this,getResources().getColor(R.color.headerColor));
		String guidedata = getIntent().getStringExtra("imgs");
		String oprtavyid = getIntent().getStringExtra("oprtavyid");
		if(TextUtils.isEmpty(guidedata)){
			goToMain();
		}else {
			guideData = new JSONArray(guidedata);
			if (guideData.length() == 0) {
				goToMain();
			} else {
				imageViews = new ArrayList<ImageView>();
				for (int i = 0; i < guideData.length(); i++) {
					String guideUrl = guideData.optString(i);
					// Entries may carry the web prefix. After it is stripped, the entry is joined
					// under www, so img/a.png becomes resourceN/www/img/a.png inside the directory
					// EnvironmentHelper returns, where N is the app version code.
					if(guideUrl.contains("/ecpweb/page")){
						guideUrl = guideUrl.replace("/ecpweb/page","");
					}
					String guidePath = EnvironmentHelper.getAppFile("resource"+ CommHelper.getAppVersionCode(this)).getAbsolutePath()
							+ File.separator+"www" + File.separator+guideUrl;

					ImageView iv = new ImageView(this);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setImageURI(Uri.fromFile(new File(guidePath)));

					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping an image moves one page forward; onPageSelected keeps
							// currentItem in step with the page shown.
							if (currentItem < guideData.length()) {
								vp.setCurrentItem(currentItem + 1);
							}
						}
					});

					imageViews.add(iv);
				}

				adapter = new GuidePagerAdaper(imageViews, vp);

				vp.setAdapter(adapter);

				vp.addOnPageChangeListener(this);
				handler.sendEmptyMessage(MSG_WHAT_UPDATE_TIME);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageSelected(int arg0) {
		currentItem = arg0;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WHAT_UPDATE_TIME) {
				btJump.setText("关闭 "+timeRemain);
				if(timeRemain == 0){
					goToMain();
					return;
				}
				timeRemain--;

				handler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the pending tick stops it from updating the button or starting the main screen
		// after this activity is destroyed.
		handler.removeMessages(MSG_WHAT_UPDATE_TIME);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_jump:
				goToMain();
		}
	}

	/**
	 * Finishing the activity keeps the guide out of the back stack; the countdown stops, so a skip opens the main screen once.
	 */
	private void goToMain(){
		handler.removeMessages(MSG_WHAT_UPDATE_TIME);
		IntentHelper.startIntent2Activity(this,"ccbmobileecpapp_main");
		finish();
	}

}
