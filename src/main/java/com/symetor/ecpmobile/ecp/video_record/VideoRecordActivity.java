package com.symetor.ecpmobile.ecp.video_record;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CameraHelper;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录像（竖屏）：摄像头预览上显示要念的台词(text，一段话或JSON数组)，点“录制”开始，点“停止”或到时长上限
 * (TimeLimitSec 秒)结束；录像存在 path 目录下，以结果码 3 把文件路径(data)、eventId、webId 交回调用的页面(请求码 2)
 */
@HALayout(layout = R.layout.activity_video_record)
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        MediaRecorder.OnInfoListener {
    @HAFindView(Id = R.id.video_preview)
    private SurfaceView preview;
    @HAFindView(Id = R.id.video_text)
    protected TextView textView;
    @HAFindView(Id = R.id.video_time)
    private TextView timeView;
    @HASetListener(Id = R.id.video_record)
    private TextView recordButton;

    protected List<TextData> texts = new ArrayList<TextData>();
    private String folder;
    private String eventId;
    private int webId;
    private int timeLimitSec;
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            showTime();
            timeView.postDelayed(this, 1000);
        }
    };

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        Intent it = getIntent();
        folder = it.getStringExtra("path");
        eventId = it.getStringExtra("eventId");
        webId = it.getIntExtra("webId", -1);
        timeLimitSec = it.getIntExtra("TimeLimitSec", 60);
        String text = it.getStringExtra("text");
        if (!CommHelper.checkNull(text) && text.trim().startsWith("[")) {
            JSONArray arr = new JSONArray(text);
            for (int i = 0; i < arr.length(); i++) {
                texts.add(new TextData(arr.optString(i)));
            }
        } else if (!CommHelper.checkNull(text)) {
            texts.add(new TextData(text));
        }
        showTexts();
        showTime();
        preview.getHolder().addCallback(this);
    }

    /**
     * 竖屏把全部台词显示在预览上
     */
    protected void showTexts() {
        StringBuilder sb = new StringBuilder();
        for (TextData t : texts) {
            sb.append(sb.length() > 0 ? "\n" : "").append(t.getContent());
        }
        textView.setText(sb.toString());
    }

    private void showTime() {
        timeView.setText(String.format("%02d:%02d / %02d:%02d", seconds / 60, seconds % 60, timeLimitSec / 60, timeLimitSec % 60));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_record) {
            if (recorder == null) {
                startRecord();
            } else {
                stopRecord();
            }
        }
    }

    private void startRecord() {
        if (camera == null) {
            return;
        }
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        videoPath = new File(dir, TimeHelper.getCurrentStamp(7) + ".mp4").getAbsolutePath();
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            Camera.Size size = camera.getParameters().getPreviewSize();
            recorder.setVideoSize(size.width, size.height);
            recorder.setOrientationHint(isPortrait() ? 90 : 0);
            recorder.setMaxDuration(timeLimitSec * 1000);
            recorder.setOnInfoListener(this);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
            return;
        }
        recordButton.setText("停止");
        seconds = 0;
        timeView.postDelayed(tick, 1000);
    }

    /**
     * 停止录像，把文件交回页面
     */
    private void stopRecord() {
        timeView.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
        Intent data = new Intent();
        data.putExtra("data", videoPath);
        data.putExtra("eventId", eventId);
        data.putExtra("webId", webId);
        setResult(3, data);
        finish();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            camera.lock();
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recorder != null) {
            stopRecord();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = CameraHelper.getDefaultCameraInstance();
            camera.setDisplayOrientation(isPortrait() ? 90 : 0);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        timeView.removeCallbacks(tick);
        releaseRecorder();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
