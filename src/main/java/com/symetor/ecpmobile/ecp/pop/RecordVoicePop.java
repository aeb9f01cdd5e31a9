/*
 * Popup that records a voice clip, lets the user play it back, and then either submits or cancels
 * it, reporting the outcome as HandlerHelper message -2346 with webId and eventId. An int status
 * from 0 to 5 drives both the labels and icons painted by updateView and the meaning of each
 * button in onClick. Recording goes through VoiceRecord, whose time updates arrive as message
 * 1050. Finishing processes the file on an HExecutor thread and posts the result as 1049. Playback
 * uses a MediaPlayer whose position is polled by re-posting message 1051 with a 500 delay.
 */
package com.symetor.ecpmobile.ecp.pop;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.voice.VoiceRecord;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;

import java.io.File;

//录音界面
public class RecordVoicePop extends PopupWindow implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		HandlerHelper.HandlerListener, VoiceRecord.OnTimeUpdateListener {
	private TextView textView0, textView1, textView2;
	private View button0, button1, button2;
	private ImageView button0_pic, button1_pic, button2_pic;
	private TextView button0_txt, button1_txt, button2_txt;
	private ImageView record_ani, record_icon;
	private int mDuration = 0;
	
	private String voicePath; //录音文件保存路径
	/**
	 * webId and eventId are only echoed back in the -2346 result message; until setParam runs they
	 * are -100 and null.
	 */
	private int webId = -100; //callback回调用
	private String eventId;
	private int maxDuration = 60 * 1000; //默认最长录音时长（毫秒）
	private Context context;
	private View parentView;
	private VoiceRecord record; //录音对象
	private MediaPlayer mPlayer; //播放器
	//状态含义  0: 未录音，1：正在录音，2：暂停录音，3：停止录音未播放，4：正在播放录音，5：播放录音暂停，
	private int status = 0;
	private Animation roateAni;
	
	public RecordVoicePop(Context context, View parentView) {
		this.context = context;
		this.parentView = parentView;
		this.setWidth(parentView.getWidth());
		this.setHeight(parentView.getHeight());
		
		View view = LayoutInflater.from(context).inflate(R.layout.pop_recordvoice, null);

		textView0 = (TextView)view.findViewById(R.id.text0);
		textView1 = (TextView)view.findViewById(R.id.text1);
		textView2 = (TextView)view.findViewById(R.id.text2);
		
		button0 = view.findViewById(R.id.button0);
		button0_pic = (ImageView)view.findViewById(R.id.button0_pic);
		button0_txt = (TextView)view.findViewById(R.id.button0_txt);
		button0.setOnClickListener(this);

		button1 = view.findViewById(R.id.button1);
		button1_pic = (ImageView)view.findViewById(R.id.button1_pic);
		button1_txt = (TextView)view.findViewById(R.id.button1_txt);
		button1.setOnClickListener(this);

		button2 = view.findViewById(R.id.button2);
		button2_pic = (ImageView)view.findViewById(R.id.button2_pic);
		button2_txt = (TextView)view.findViewById(R.id.button2_txt);
		button2.setOnClickListener(this);
		
		record_ani = (ImageView)view.findViewById(R.id.recordicon_bg1);
		record_icon = (ImageView)view.findViewById(R.id.recordicon0);
		
		status = 0;
		updateView();
		
		this.setContentView(view);
		
		this.setFocusable(true);
		this.setTouchable(true);
		
		textView1.setText("00:00:00");
		// This is the default target file. setParam replaces it, and must do so before the first
		// start, because the recorder is created with whatever path is in force at that moment.
		voicePath = EnvironmentHelper.getSdcardFile("test.mp3").getAbsolutePath(); //默认录音文件路径
		
		// Registered until the popup is committed or cancelled.
		HandlerHelper.getInstance().addHandleListener(this);
		
		// 设置动画
		roateAni = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		roateAni.setFillAfter(true); // 设置旋转后的状态
		// The image makes one full turn every 2000 ms around its centre at constant speed. The
		// turn repeats Integer.MAX_VALUE times, so it effectively spins until clearAnimation.
		roateAni.setDuration(2000);
		roateAni.setInterpolator(new LinearInterpolator());
		roateAni.setRepeatMode(Animation.RESTART);
		roateAni.setRepeatCount(Integer.MAX_VALUE);
	}

	/**
	 * maxDuration is passed to VoiceRecord.setMaxTime only when the recorder is first built, so
	 * changing it later has no effect on an existing recorder.
	 */
	public void setParam(String voicePath, String eventId, int webId, int maxDuration) {
		this.voicePath = voicePath;
		this.webId = webId;
		this.maxDuration = maxDuration;
		this.eventId = eventId;
	}
	
	/**
	 * 根据录音条状态显示处理
	 ***/
	private void updateView() {
		// Status 2 keeps record_ani visible but stops its spin. Status 5 does not rewrite
		// textView2, so it keeps showing the last playback position.
		if (status == 0) {
			textView0.setText("请点击下方开始按钮进行录音");
			textView1.setText("00:00:00");
			textView2.setText("");
			
			button0_pic.setImageResource(R.drawable.record_cancle);
			button0_txt.setText("取消");
			button1.setVisibility(View.GONE);
			button2_pic.setImageResource(R.drawable.record_start);
			button2_txt.setText("开始");
			
			record_ani.setVisibility(View.INVISIBLE);
			record_ani.clearAnimation();
			record_icon.setImageResource(R.drawable.record_icon0);
		} else if (status == 1) {
			textView0.setText("正在录音");
			textView2.setText("");
			
			button0_pic.setImageResource(R.drawable.record_pause);
			button0_txt.setText("暂停");
			button1.setVisibility(View.GONE);
			button2_pic.setImageResource(R.drawable.record_commit);
			button2_txt.setText("完成");
			
			record_ani.setVisibility(View.VISIBLE);
			record_ani.setImageResource(R.drawable.record_bg3);
			record_ani.startAnimation(roateAni);
			record_icon.setImageResource(R.drawable.record_icon1);
		} else if (status == 2) {
			textView0.setText("正在录音");
			textView2.setText("");
			
			button0_pic.setImageResource(R.drawable.record_pause);
			button0_txt.setText("继续");
			button1.setVisibility(View.GONE);
			button2_pic.setImageResource(R.drawable.record_commit);
			button2_txt.setText("完成");
			
			record_ani.clearAnimation();
			record_icon.setImageResource(R.drawable.record_icon1);
		} else if (status == 3) {
			textView0.setText("录音完成");
			textView2.setText("");
			
			button0_pic.setImageResource(R.drawable.record_cancle);
			button0_txt.setText("取消");
			button1.setVisibility(View.VISIBLE);
			button1_pic.setImageResource(R.drawable.record_start);
			button1_txt.setText("回放");
			button2_pic.setImageResource(R.drawable.record_commit);
			button2_txt.setText("提交");
			
			record_ani.clearAnimation();
			record_ani.setImageResource(R.drawable.record_bg4);
		} else if (status == 4) {
			textView0.setText("录音回放");
			textView2.setText("00:00:00");
			
			button0_pic.setImageResource(R.drawable.record_cancle);
			button0_txt.setText("取消");
			button1.setVisibility(View.VISIBLE);
			button1_pic.setImageResource(R.drawable.record_pause);
			button1_txt.setText("暂停");
			button2_pic.setImageResource(R.drawable.record_commit);
			button2_txt.setText("提交");
			
			record_ani.setImageResource(R.drawable.record_bg3);
			record_ani.startAnimation(roateAni);
		} else if (status == 5) {
			textView0.setText("录音回放");
			button0_pic.setImageResource(R.drawable.record_cancle);
			button0_txt.setText("取消");
			button1.setVisibility(View.VISIBLE);
			button1_pic.setImageResource(R.drawable.record_start);
			button1_txt.setText("继续");
			button2_pic.setImageResource(R.drawable.record_commit);
			button2_txt.setText("提交");
			
			record_ani.clearAnimation();
		}
	}
	
	/**
	 * reset clears any earlier source so the player can be reused. If setting the source or
	 * prepare throws, mPlayer becomes null, which turns startPlay and pausePlay into no-ops.
	 */
	private void initPlay() {
		if (mPlayer == null) mPlayer = new MediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(voicePath);
			mPlayer.setOnCompletionListener(this);
			mPlayer.prepare();
			mDuration = mPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
			mPlayer = null;
		}
	}
	
	private void startPlay() {
		if (mPlayer != null) {
			mPlayer.start();
			// This starts the progress loop: each 1051 updates textView2 in handleMessage and is
			// re-posted while the player is still playing.
			HandlerHelper.getInstance().sendMessage(true, 500, 1051);
		}
	}
	
	private void pausePlay() {
		if (mPlayer != null) {
			mPlayer.pause();
			HandlerHelper.getInstance().removeMessageWhat(true, 1051);
		}
	}
	
	/**
	 * Removing 1051 first keeps the progress loop away from a player that is about to be released.
	 * Nulling mPlayer makes initPlay build a fresh one.
	 */
	private synchronized void realsePlay() {
		if (mPlayer != null) {
			HandlerHelper.getInstance().removeMessageWhat(true, 1051);
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * 标准提交处理
	 * */
	private void dealCommit() {
		JSONObject jo = new JSONObject();
		File file = new File(voicePath);
		jo.put("name", file.getName());
		jo.put("path", file.getAbsolutePath());
		// Duration is sent in whole seconds, truncated; for example, a 65400 ms recording gives
		// 65.
		jo.put("duration", record.getDuration() / 1000L);
		// Result "1" carries the file's name, path and duration as JSON; dealCancel sends the same
		// message with "0" and empty strings.
		HandlerHelper.getInstance().sendMessage(true, 0, -2346, webId, webId,
				new String[] {eventId, "1", jo.toString(), jo.toString()});
		HandlerHelper.getInstance().removeMessageWhat(true, 1051); //防止意外变化
		HandlerHelper.getInstance().removeHandleListener(this);
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) mPlayer.stop();
			mPlayer.release();
		}
		if (record != null) {
			record.run(); //完成处理
			record.release();
		}
		super.dismiss();
	}
	
	/**
	 * 取消处理
	 * */
	private void dealCancel() {
		JSONObject jo = new JSONObject();
		jo.put("success", false);
		jo.put("result", "");
		HandlerHelper.getInstance().sendMessage(true, 0, -2346, webId, webId,
				new String[] {eventId, "0", "", ""});
		HandlerHelper.getInstance().removeMessageWhat(true, 1051); //防止意外变化
		HandlerHelper.getInstance().removeHandleListener(this);
		// Both exit paths remove the handler listener, so later messages no longer reach this
		// popup. super.dismiss is the only call that actually closes it.
		super.dismiss();
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) mPlayer.stop();
			mPlayer.release();
		}
		if (record != null) {
			record.run(); //完成处理
			record.release();
		}
	}

	public void show() {
		this.showAtLocation(parentView, Gravity.TOP, 0, 0);
	}

	/**
	 * Start moves 0 to 1. Pause moves 1 to 2, and resume moves 2 back to 1. Finish in 1 or 2
	 * processes the file, then message 1049 sets 3 on success or 1 on failure. Replay moves 3 to
	 * 4, pause moves 4 to 5, resume moves 5 to 4, and playback end returns to 3. Cancel works in
	 * 0, 3, 4 and 5, and submit in 3, 4 and 5; in 1 and 2 the left button pauses instead of
	 * cancelling.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (status == 0) {
			if (id == R.id.button0) {
				this.dealCancel();
			} else if (id == R.id.button2) {
				status = 1;
				updateView();
				// The recorder is built once, on the first start, and is reused whenever recording
				// resumes.
				if (record == null) {
					record = new VoiceRecord(context, voicePath);
					record.setMaxTime(maxDuration);
				}
				record.setListener(this);
				record.start();
			}
		} else if (status == 1) {
			if (id == R.id.button0) {
				status = 2;
				updateView();
				record.pause();
			} else if (id == R.id.button2) {
				dealrecordOk();
			}
		} else if (status == 2) {
			if (id == R.id.button0) {
				status = 1;
				updateView();
				record.start();
			} else if (id == R.id.button2) {
				dealrecordOk();
			}
		} else if (status == 3) { //录音完成
			if (id == R.id.button0) {
				dealCancel();
			} else if (id == R.id.button1) {
				status = 4;
				updateView();
				// initPlay runs on every replay from status 3, because onCompletion releases the
				// player and sets it to null.
				initPlay();
				startPlay();
			} else if (id == R.id.button2) {
				dealCommit();
			}
		} else if (status == 4) { //正在播放录音
			if (id == R.id.button0) {
				this.dealCancel();
			} else if (id == R.id.button1) {
				this.pausePlay();
				status = 5;
				updateView();
			} else if (id == R.id.button2) {
				dealCommit();
			}
		} else if (status == 5) {
			if (id == R.id.button0) {
				dealCancel();
			} else if (id == R.id.button1) {
				// Resuming from 5 calls start on the paused, prepared player, which continues from
				// its position and restarts the 1051 loop.
				this.startPlay();
				status = 4;
				updateView();
			} else if (id == R.id.button2) {
				dealCommit();
			}
		}
	}
	
	/**
	 * 当点击处理录音按钮的处理
	 * */
	private void dealrecordOk() {
		// The recorder is released before its file is processed on the executor thread. The result
		// reaches handleMessage as 1049, with arg1 1 for success or 0 for failure.
		if (record == null) return;
		record.release();
		Toast.makeText(context, "正在处理录音文件", Toast.LENGTH_SHORT).show();
		HExecutor.getInstance().addRun(new Runnable() {
			@Override
			public void run() {
				if (record.dealVoiceFile()) {
					HandlerHelper.getInstance().sendMessage(true, 0, 1049, 1, 1);
				} else {
					HandlerHelper.getInstance().sendMessage(true, 0, 1049, 0, 0);
				}
			}
		});
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reaching the end of playback returns to status 3, so the clip can be replayed or
		// submitted.
		this.realsePlay();
		status = 3;
		updateView();
		HandlerHelper.getInstance().removeMessageWhat(true, 1051); //防止意外变化
		record_ani.clearAnimation();
		record_ani.setImageResource(R.drawable.record_bg4);
	}
	
	@Override
	public void handleMessage(Message msg, boolean isSync) {
		if (msg.what == 1049) { //录音文件处理结果
			if (msg.arg1 == 1) {
				status = 3;
				updateView();
			} else {
				// On failure the status goes back to 1, the recording screen, rather than to 0.
				Toast.makeText(context, "处理录音文件失败", Toast.LENGTH_SHORT).show();
				status = 1;
				updateView();
			}
		} else if (msg.what == 1050) { //录音时长更新
			textView1.setText(this.formatTime(msg.arg1));
		} else if (msg.what == 1051) {//1051 播放录音
			if (mPlayer != null && mPlayer.isPlaying()) {
				int position = mPlayer.getCurrentPosition();
				textView2.setText(this.formatTime(position));
				HandlerHelper.getInstance().sendMessage(true, 500, 1051);
			}
		}
	}
	
	private String formatTime(int t) {
		// Converts milliseconds to hh:mm:ss with two-digit fields. For example, 3725000 gives 3725
		// s, so h is 1, m is 2, c is 5, and the result is "01:02:05". Negative input returns
		// zeros, and hours above 99 print in full.
		if (t < 0) return "00:00:00";
		int sec = t / 1000;
		int c = sec % 60;
		int h = sec / 3600;
		int m = (sec % 3600) / 60;
		String s = (h > 9 ? ("" + h) : ("0" + h)) + ":";
		s += (m > 9 ? ("" + m) : ("0" + m)) + ":";
		s += (c > 9 ? ("" + c) : ("0" + c));
		return s;
	}

	@Override
	public void onVoiceTimeUpdate(long t) {
		// Each recorder time update is forwarded as message 1050, cast to int, so textView1 is set
		// from handleMessage rather than here.
		HandlerHelper.getInstance().sendMessage(true, 0, 1050, (int)t, (int)t);
	}

	@Override
	public void onVoiceComplete() {
		record_ani.clearAnimation();
		record_ani.setImageResource(R.drawable.record_bg4);
		// Recorder completion takes the same processing path as the finish button.
		dealrecordOk();
	}
	
	/**
	 * Left empty so that the framework's own close paths, such as the back key or a touch outside,
	 * leave the popup open. Only dealCommit and dealCancel close it, through super.dismiss.
	 */
	@Override
	public void dismiss() { //不允许窗口被点击而关闭
		
	}
}
