/*
 * Shows a full-screen password prompt that checks the signed-in user again against the gateway
 * after a lock timeout, and closes once that check succeeds. onCreate checks that the SDK finished
 * initializing, turns auto login off, builds the view tree in code and only then wires the
 * listeners in initView. The confirm button reads the stored lock flag and runs GestureAsyncTask.
 * The task's result writes lock flags and an unlock time into the private "GESTURE" key group.
 * onResume reads that unlock time back and closes the screen when it is newer than the SDK's
 * initlocktime, and both back actions exit the application.
 */
package com.huawei.anyoffice.sdk.lockscreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.AppActivityManager;
import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.ui.AlertDialog;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;
import com.huawei.anyoffice.sdk.ui.keyboard.SecEditText;

import java.util.Properties;

public class TimeOutReLoginActivity extends Activity {
	private LinearLayout backBtn = null;
	private SecEditText passwordEditTextSec = null;
	private Button confirmButton = null;
	private Context context;
	private GestureAsyncTask gestureAsyncTask;
	/**
	 * Holds the last parsed "accountLocked" value and is kept between taps, so a stored value that
	 * is not all digits leaves the previous reading in place.
	 */
	private int lockStatu = 0;
	/**
	 * Looked up for "loginbutton_color" when the button is built; an absent or empty entry selects
	 * the default blue.
	 */
	Properties proColors = new Properties();
	/**
	 * Fetched once when the activity instance is constructed, before onCreate runs;
	 * GestureAsyncTask fetches its own login parameter instead of reusing this field.
	 */
	LoginParam loginParam = LoginAgent.getInstance().nativeGetLoginParam();
    /**
     * Taken from the launch Intent's "cover" extra, which is false when absent; onCreate and
     * onResume use it to mark the lock screen as open in KeySpace.
     */
    private boolean cover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		boolean sdkInitResult = SDKContext.getInstance().sdkInitComplete();
		// Without a finished SDK init the activity closes at once, before it registers itself or
		// builds any view.
		if (!sdkInitResult) {
			Log.i("AnyMail",
					"sdk -> LongTimeReloginActivity sdkInit fail");
			TimeOutReLoginActivity.this.finish();
			return;
		}
		Log.i("AnyMail", "sdk -> LongTimeReloginActivity sdkInit success");
		
		//手势页面，查看是否由应用唤起
		Intent intent = TimeOutReLoginActivity.this.getIntent();
		cover = intent.getBooleanExtra("cover", false);

		AgentApplication.getInstance().addExtraActivity(this);
		// With cover set and the lock-at-init option off, "hasAppOpenLockActivity" is stored as
		// "1"; onResume runs its unlock-time check only when that flag reads "0".
		if (cover && !(SDKContext.getInstance().getOption()
				.isLockWhenInit())) {
			KeySpace.setGroupItemPrivate("GESTURE",
					"hasAppOpenLockActivity", "1");
		}
		// Auto login is switched off here, both on the login parameter and in the "GESTURELOGIN"
		// group; a successful verification enables it only on the parameter that the task sends.
		if(loginParam !=null) {
			loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_disable);
		}
		
		KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin", "0");
		
		// createReloginView must run before initView, because initView attaches listeners to
		// backBtn and confirmButton and configures passwordEditTextSec, and all three stay null
		// until the view tree is built.
		setContentView(createReloginView());
		initView();
	}

	@Override
	protected void onResume() {
		Log.i("GestureManager", "ReloginActivity Resume start.");
		super.onResume();
		SDKBaseActivity.setmTopActivity(this);
		// The flag is read before cover may overwrite it with "1", so the check below sees the
		// value stored before this resume.
		String appBack = KeySpace.getGroupItemPrivate(
				"GESTURE", "hasAppOpenLockActivity");
		if (cover) {
			KeySpace.setGroupItemPrivate("GESTURE",
					"hasAppOpenLockActivity", "1");
		}
		if ("0".equals(appBack)) {
			String unlocktime = KeySpace.getGroupItemPrivate(
					"GESTURE", "unlocktime");
			// Only an all-digit unlocktime is parsed; null, empty or signed text such as "-5"
			// counts as 0. Example: unlocktime "2000" with initlocktime 1500 closes the screen,
			// while "abc" gives 0 and keeps it open for any initlocktime of 0 or more.
			long savedTime = (unlocktime != null && unlocktime
					.matches("\\d+")) ? Long.parseLong(unlocktime) : 0;
			if (SDKContext.getInstance().initlocktime < savedTime) {
				// The global state is cleared here the same way onDestroy clears it, before finish
				// is requested.
				SDKBaseActivity.setmTopActivity(null);
				GestureManager.setIsOpenTask(false);
				finish();
				Log.i("GestureManager",
						"closeSetGestureActivity by app for init");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate and resets the shared top-activity and
		// open-task state.
		AgentApplication.getInstance().removeExtraActivity(this);
		SDKBaseActivity.setmTopActivity(null);
		GestureManager.setIsOpenTask(false);
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; auto login is then disabled and the whole application
		// exits without a restart.
		super.onBackPressed();
		
		KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin", "0");
		AppActivityManager.getInstance().exitAppWithoutRestart();
	}

	/**
	 * Builds the layout in code: a 48dp light title bar holding the back area and a centered
	 * title, then a 270dp-wide column with the prompt text, a 45dp white password row and a 50dp
	 * confirm button. Sizes pass through Utils.dip2px, and the method assigns the backBtn,
	 * passwordEditTextSec and confirmButton fields that initView needs.
	 */
	private View createReloginView() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.parseColor("#eeeeee"));

		RelativeLayout loginTitle = new RelativeLayout(context);
		loginTitle.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				Utils.dip2px(context, 48)));
		loginTitle.setBackgroundColor(Color.parseColor("#F7F7F7"));
		layout.addView(loginTitle);

		LinearLayout loginback = new LinearLayout(context);
		LinearLayout.LayoutParams loginbackp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		loginback.setOrientation(LinearLayout.HORIZONTAL);
		loginback.setGravity(Gravity.CENTER_VERTICAL);
		loginback.setLayoutParams(loginbackp);
		loginTitle.addView(loginback);

		LinearLayout titlebackLayout = new LinearLayout(context);
		loginbackp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		titlebackLayout.setClickable(true);
		titlebackLayout.setVisibility(View.VISIBLE);
		titlebackLayout.setLayoutParams(loginbackp);
		loginback.addView(titlebackLayout);

		// backBtn is a 50dp-wide clickable area with weight 1; initView gives it its click
		// listener.
		backBtn = new LinearLayout(context);
		loginbackp = new LinearLayout.LayoutParams(Utils
				.dip2px(context, 50),
				LinearLayout.LayoutParams.MATCH_PARENT);
		loginbackp.gravity = Gravity.CENTER_HORIZONTAL;
		loginbackp.weight = 1.0f;
		backBtn.setClickable(true);
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setLayoutParams(loginbackp);
		titlebackLayout.addView(backBtn);

		ImageView titleReturnIcon = new ImageView(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				Utils.dip2px(context, 25),
				Utils.dip2px(context, 25));
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		titleReturnIcon.setLayoutParams(params2);
		titleReturnIcon.setImageDrawable(Utils.getDrawable(context,
				"gesture_back_off.png"));
		backBtn.addView(titleReturnIcon);

		TextView loginTitleTextNew = new TextView(context);
		loginTitleTextNew.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		((LinearLayout.LayoutParams) loginTitleTextNew.getLayoutParams()).leftMargin = Utils
				.dip2px(context, 10);
		loginTitleTextNew.setText(SDKStrings.getInstance()
						.get_anyoffice_relogintext_title());
		loginTitleTextNew.setTextSize(15);
		loginTitleTextNew.setGravity(Gravity.CENTER);
		loginTitleTextNew.setTextColor(Color.BLACK);
		loginTitle.addView(loginTitleTextNew);

		LinearLayout login_Content = new LinearLayout(context);
		login_Content.setLayoutParams(new LinearLayout.LayoutParams(
				Utils.dip2px(context, 270),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		login_Content.setOrientation(LinearLayout.VERTICAL);
		login_Content
				.setGravity(Gravity.CENTER_HORIZONTAL);
		login_Content.setPadding(Utils.dip2px(context, 0),
				Utils.dip2px(context, 15), Utils
						.dip2px(context, 0), Utils.dip2px(context,
						0));
		layout.addView(login_Content);

		TextView usernameText = new TextView(context);
		usernameText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) usernameText
				.getLayoutParams();
		params1.leftMargin = Utils.dip2px(context, 10);
		params1.gravity = Gravity.CENTER_VERTICAL;
		usernameText.setLayoutParams(params1);
		usernameText.setGravity(Gravity.CENTER);
		usernameText.setTextSize(15);
		usernameText
				.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_input_loginpassword());
		usernameText.setTextColor(Color.BLACK);
		login_Content.addView(usernameText);

		LinearLayout password_layout = new LinearLayout(context);
		LinearLayout.LayoutParams password_layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				Utils.dip2px(context, 45));
		password_layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		password_layoutParams.topMargin = Utils.dip2px(context, 15);
		password_layoutParams.bottomMargin = Utils
				.dip2px(context, 15);
		password_layout.setLayoutParams(password_layoutParams);
		password_layout.setBackgroundColor(Color.parseColor("#ffffff"));
		password_layout.setOrientation(LinearLayout.HORIZONTAL);
		password_layout.setGravity(Gravity.CENTER_VERTICAL);
		password_layout.setPadding(Utils.dip2px(context, 4),
				Utils.dip2px(context, 4),
				Utils.dip2px(context, 0),
				Utils.dip2px(context, 4));
		login_Content.addView(password_layout);

		passwordEditTextSec = new SecEditText(context);
		LinearLayout.LayoutParams password_inputp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		password_inputp.gravity = Gravity.CENTER_VERTICAL;

		passwordEditTextSec.setLayoutParams(password_inputp);
		passwordEditTextSec.setBackgroundColor(Color.parseColor("#ffffff"));
		passwordEditTextSec.setGravity(Gravity.CENTER_VERTICAL);
		passwordEditTextSec.setTextSize(16.0f);
		password_layout.addView(passwordEditTextSec);

		// create login button
		confirmButton = new Button(context);
		LinearLayout.LayoutParams loginbutton = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				Utils.dip2px(context, 50));
		// Color.parseColor throws IllegalArgumentException for text it cannot parse, so a
		// configured "loginbutton_color" must be a valid color string.
		if (Utils.isNotEmpty(proColors.getProperty("loginbutton_color",
				""))) {
			confirmButton.setBackgroundColor(Color.parseColor(proColors
					.getProperty("loginbutton_color", "")));
		} else {
			confirmButton.setBackgroundColor(Color.rgb(66, 152, 253));
		}
		confirmButton.setLayoutParams(loginbutton);
		confirmButton.setText(SDKStrings.getInstance()
						.get_anyoffice_common_confirm());
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		confirmButton.setTextColor(Color.rgb(255, 255, 255));
		login_Content.addView(confirmButton);

		return layout;
	}

	private void initView() {
		// Back in the title bar matches the hardware back key except for the finish call: auto
		// login is turned off, then the application exits.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin", "0");
				AppActivityManager.getInstance().exitAppWithoutRestart();
			}
		});

		passwordEditTextSec.setTextMarginToTop(0);
		passwordEditTextSec.setTextMarginToBottom(0);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty password only shows an alert, and nothing is sent.
				if ("".equals(passwordEditTextSec.getText())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(SDKStrings.getInstance()
									.get_anyoffice_gesture_password_not_be_empty());
					builder.show();
					builder.setPositiveButton(SDKStrings.getInstance()
							.get_anyoffie_dialog_nomal_ok(),
							new View.OnClickListener() {
								public void onClick(View v) {

								}
							});
				} else {
					// The stored flag is checked before any server call. When "accountLocked" is
					// "1" the password is never submitted, and confirming the alert terminates the
					// application. Example: after a -16 result the flag becomes "1", so the next
					// tap lands here.
					String locked = KeySpace.getGroupItemPrivate(
							"GESTURE", "accountLocked");
					if (locked != null && locked.matches("\\d+")) {
						lockStatu = Integer.parseInt(locked);
					}
					if (lockStatu == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);

						builder.setMessage(SDKStrings.getInstance()
										.get_anyoffice_gesture_click_forget_to_relogin());
						builder.show();
						builder.setPositiveButton(SDKStrings.getInstance()
								.get_anyoffie_dialog_nomal_ok(),
								new View.OnClickListener() {
									public void onClick(View v) {
										KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin", "0");
										AgentApplication.getInstance()
												.onTerminate();
									}
								});
					} else {
						// A new task is created for each tap, because an AsyncTask instance can
						// execute only once; its non-cancelable progress dialog blocks further
						// taps while it runs.
						gestureAsyncTask = new GestureAsyncTask();
						String password = passwordEditTextSec.getText();
						gestureAsyncTask.execute(password);
					}
				}
			}
		});
	}

	/**
	 * Submits the password on a background thread and maps the gateway result code to the screen's
	 * next state; onPreExecute and onPostExecute run on the UI thread around doInBackground.
	 */
	class GestureAsyncTask extends AsyncTask<String, Integer, Integer> {
		private ProgressDialog dialog;

		public GestureAsyncTask() {
			// Created in the constructor, which runs in the click handler on the UI thread.
			dialog = new ProgressDialog(context);
		}

		@Override
		protected Integer doInBackground(String... params) {
			Log.i("doInBackground", "doInBackground start.");
			LoginParam loginParam = LoginAgent.getInstance()
					.nativeGetLoginParam();
			// A missing login parameter yields -1, which onPostExecute treats like any other
			// unknown code and reports as a network error.
			if (loginParam == null) {
				return -1;
			}
			// The password typed on screen replaces the one in the current user info, and the
			// request is flagged as a background login with auto login enabled.
			loginParam.setUserInfo(LoginAgent.getInstance().getUserInfo());
			loginParam.getUserInfo().password = params[0];
			loginParam.setLoginBackground(true);
			loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_enable);
			
			// Blocks until the gateway answers; 0 counts as success, and -5 and -16 get their own
			// handling below.
			int result = LoginAgent.getInstance().doGatewayAuthenticationSync(
					context, loginParam);
			Log.i("doInBackground", "doInBackground end result is ." + result);
			return result;
		}

		@Override
		protected void onPreExecute() {
			Log.i("onPreExecute", "onPreExecute start.");
			// Not cancelable, so the user cannot dismiss it and tap confirm again while
			// verification runs.
			dialog.setCancelable(false);
			dialog.setMessage(SDKStrings.getInstance()
					.get_anyoffice_gesture_waiting_for_verify());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			Log.i("onPreExecute", "onPreExecute end.");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.i("onPostExecute", "onPostExecute start.");
			dialog.dismiss();
			Log.e("LongTimeReloginActivity", "result" + result);
			// On success the lock state is reset, and one timestamp is stored as both "lockstart"
			// and "unlocktime"; a later onResume compares "unlocktime" with SDKContext's
			// initlocktime.
			if (result == 0) {
				GestureManager.setIsOpenTask(false);
				KeySpace.setGroupItemPrivate("GESTURE",
						"accountLocked", "0");
				SDKBaseActivity.lastTouchTimer = System.currentTimeMillis();
				KeySpace.setGroupItemPrivate("GESTURE", "lockstart",String.valueOf(SDKBaseActivity.lastTouchTimer));
				KeySpace.setGroupItemPrivate("GESTURE", "unlocktime",String.valueOf(SDKBaseActivity.lastTouchTimer));
				GestureManager.resetLockTimes();
				
				TimeOutReLoginActivity.this.finish();
				Log.i("onPostExecute", "onPostExecute end.");
			} else if (result == -5) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setMessage(String
						.format(SDKStrings.getInstance()
								.get_anyoffice_gesture_input_error_without_timecount()));
				builder.show();
				builder.setPositiveButton(SDKStrings.getInstance()
						.get_anyoffie_dialog_nomal_ok(),
						new View.OnClickListener() {
							public void onClick(View v) {

							}
						});
			} else if (result == -16) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setMessage(SDKStrings.getInstance()
								.get_anyoffice_gesture_click_forget_to_relogin());
				builder.show();
				KeySpace.setGroupItemPrivate("GESTURE",
						"accountLocked", "1");
				builder.setPositiveButton(SDKStrings.getInstance()
						.get_anyoffie_dialog_nomal_ok(),
						new View.OnClickListener() {
							public void onClick(View v) {
								KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin", "0");
								AgentApplication.getInstance()
										.onTerminate();
							}
						});
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setMessage(SDKStrings.getInstance()
								.get_anyoffice_gesture_network_error());
				builder.show();
				builder.setPositiveButton(SDKStrings.getInstance()
						.get_anyoffie_dialog_nomal_ok(),
						new View.OnClickListener() {
							public void onClick(View v) {

							}
						});
			}
			super.onPostExecute(result);
		}

	}
}
