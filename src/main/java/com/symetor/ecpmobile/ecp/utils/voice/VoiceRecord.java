/*
 * Records 16 kHz mono 16-bit PCM from the microphone into numbered segment files. Each start opens
 * outPath_N.pcm and queues run on HExecutor. run reads buffers into the file until pause or
 * release clears isRecording, then closes the file. Elapsed time adds up across segments in
 * voiceTime, drives listener updates about once a second, and stops recording once maxTime is
 * passed. dealVoiceFile merges the collected segment paths into a WAV at outPath and forgets them.
 * The expected order is construct, optionally set the listener and max time, start and pause any
 * number of times, then release and merge.
 */
package com.symetor.ecpmobile.ecp.utils.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.symetor.ecpmobilecore.thread.HExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class VoiceRecord implements Runnable{

    private final static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;//麦克风
    private final static int AUDIO_SAMPLE_RATE = 16000;  //采样率16K
    private final static int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO; //单声道
    private final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT; // 脉冲编码调制
    /**
     * The smallest buffer AudioRecord accepts for this rate, channel and encoding; each read in
     * run asks for exactly this many bytes.
     */
    private int bufferSizeInBytes = 0; // 缓存
    private AudioRecord record;
    private int fileIndex = 0;
    private String outPath;
    private boolean isRecording = false; // 记录状态标识
    private FileOutputStream fileOutputStream = null;
    /**
     * Absolute paths of the segments in recording order, which is the order dealVoiceFile passes
     * them on for merging.
     */
    List<String> files = new ArrayList<String>();

    private Context context;
    public VoiceRecord(Context context,  String outPath) {
        bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL,
                AUDIO_ENCODING);
        record = new AudioRecord(AUDIO_INPUT,
                AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, bufferSizeInBytes);
        this.outPath = outPath;
        this.fileIndex = 0;
        this.context = context;
    }

    private OnTimeUpdateListener listener;

    public void setListener(OnTimeUpdateListener listener) {
        this.listener = listener;
    }

    private long startTime = 0;
    /**
     * Summed over every segment and never reset, so the duration and the maxTime check cover all
     * segments together.
     */
    private long voiceTime = 0;

    /**
     * A value of 0 or less means no limit, because run checks maxTime > 0 before comparing.
     */
    private  long maxTime = 0L;

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    /**
     * A call made while already recording is ignored. Otherwise the index is incremented before
     * the name is built, so the first segment is outPath_1.pcm, the second outPath_2.pcm, and so
     * on.
     */
    public void start(){
        if(isRecording){
            return;
        }
        this.fileIndex ++;
        isRecording = true;

        //声音流存储文件
        File file = new File(this.outPath + "_" + fileIndex + ".pcm");
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Any stream left from an earlier segment is flushed and closed before it is replaced.
        if(fileOutputStream != null ){
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        try {
            fileOutputStream = new FileOutputStream(file);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The path is recorded before capture starts, so dealVoiceFile includes this segment.
        files.add(file.getAbsolutePath());
        record.startRecording();
        HExecutor.getInstance().addRun(this);
    }

    /**
     * Returns whatever PcmToWav reports. The list is cleared either way, so a later start begins a
     * new set of segments.
     */
    public boolean dealVoiceFile(){
        boolean ret = PcmToWav.mergePCMFilesToWAVFile(files, outPath);
        files.clear();
        return ret;
    }

    public long getDuration(){
        return voiceTime;
    }
    public void release(){
        if(isRecording) {
            record.stop();
        }
        isRecording = false;
        record.release();
    }

    /**
     * The AudioRecord is stopped but not released, so start can resume into a new segment; the
     * running loop exits after its current read and closes the file.
     */
    public void pause(){
        record.stop();
        isRecording = false;
    }

    @Override
    public void run() {
        // Reset at the start of each run, so the gap while paused is not added to voiceTime.
        startTime = System.currentTimeMillis();
        long lastTime = 0;
        //定义缓冲区
        while (isRecording){
            try {
                byte[] audiodata = new byte[bufferSizeInBytes];
                //从bufferSize中读取字节，返回读取的字节数
                int bufferReadResult = record.read(audiodata, 0, bufferSizeInBytes);
                if (AudioRecord.ERROR_INVALID_OPERATION != bufferReadResult && fileOutputStream != null) {
                    //循环将buffer中的音频数据写入到OutputStream中
                    fileOutputStream.write(audiodata);
                    fileOutputStream.flush();
                }
                // Adds the time since the previous iteration, so voiceTime grows by each read's
                // duration.
                voiceTime += System.currentTimeMillis() - startTime;
                startTime = System.currentTimeMillis();
                if(listener != null) {
                    // Throttles updates: with reads about every 40 ms, the callback fires once
                    // voiceTime passes 990 ms, sets lastTime to that value, and fires next only
                    // 991 ms later.
                    if (voiceTime - lastTime > 990) {
                        listener.onVoiceTimeUpdate(voiceTime);
                        lastTime = voiceTime;
                    }
                }
                // release clears isRecording, so the loop ends after this pass and the file is
                // closed below.
                if(maxTime > 0 && voiceTime > maxTime ){
                    release();
                    if(listener != null) {
                        listener.onVoiceComplete();
                    }
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }

        // Closes the segment file once the loop exits after pause, release or the time limit.
        if(fileOutputStream != null) {
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnTimeUpdateListener{
        void onVoiceTimeUpdate(long voiceTime);
        void onVoiceComplete();
    }

}
