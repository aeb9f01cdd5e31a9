/*
 * Plays one audio file at a time through a single shared MediaPlayer and reports each playback's
 * end through HandlerHelper, tagged with the event id and web id given to the latest play call.
 * play stops any current playback first, which reports it done, then records the path and ids and
 * resets, prepares and starts the player synchronously. Natural completion and stop both go
 * through sendPlayDone, which clears lastEventId. replay reruns play with the recorded path and
 * ids.
 */
package com.symetor.ecpmobile.ecp.utils.voice;

import android.media.MediaPlayer;

import com.symetor.ecpmobilecore.HandlerHelper;

public class VoicePlay implements MediaPlayer.OnCompletionListener{

    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way in,
     * so all callers share one player and one set of last-played values.
     */
    private static VoicePlay instance = new VoicePlay();
    private MediaPlayer mPlayer;
    /**
     * Set to null once the pending playback has been reported done; play and stop test it so that
     * a done message goes out only while an event is pending.
     */
    private String lastEventId = "";
    private String lastPlayPath;
    private int lastWebId = -100;
    private boolean isPause = false;
    private VoicePlay(){

    }

    public static VoicePlay getInstance(){
        return instance;
    }

    public boolean play(String path , String eventId, final int webId ){
        if(mPlayer == null){
            mPlayer = new MediaPlayer();
        }
        try {
            if(lastEventId != null){
                stop();
            }
            lastEventId = eventId;
            lastPlayPath = path;
            lastWebId = webId;
            // reset puts a reused player back into the idle state, so setDataSource is accepted
            // after an earlier playback.
            mPlayer.reset();
            //设置声音文件的地址
            mPlayer.setDataSource(path);

            mPlayer.setOnCompletionListener(this);

            // prepare blocks until the source is ready, so play returns only after playback has
            // started or failed.
            mPlayer.prepare();
            mPlayer.start();
            return true;
        }catch (Throwable t){
            t.printStackTrace();
            // A player that threw is dropped, and the next play builds a fresh one.
            mPlayer = null;
        }
        return false;
    }


    public boolean isPlaying(){
        if(mPlayer == null){
            return false;
        }
        return mPlayer.isPlaying();
    }

    public String getPath() {
        return lastPlayPath;
    }

    /**
     * Returns -1 when there is no player and 0 when nothing is playing, paused included; otherwise
     * returns the position in milliseconds.
     */
    public int getPlayTime() {
        if(mPlayer == null){
            return -1;
        }
        if(mPlayer.isPlaying()){
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean stop(){
        if(mPlayer == null){
            return false;
        }
        try {
            if(mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            if(lastEventId != null){
                sendPlayDone(lastWebId);
            }
            return true;
        }catch (Throwable t){
            t.printStackTrace();
            return false;
        }
    }

    public boolean pause(){
        if(mPlayer == null){
            return false;
        }
        try {
            if(mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            return true;
        }catch (Throwable t){
            t.printStackTrace();
            return false;
        }
    }

    public boolean resume(){
        if(mPlayer == null){
            return false;
        }
        try {
            if(!mPlayer.isPlaying()) {
                mPlayer.start();
            }
            return true;
        }catch (Throwable t){
            t.printStackTrace();
            return false;
        }
    }

    public boolean replay(){
        return play(this.lastPlayPath, this.lastEventId, this.lastWebId);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        sendPlayDone(lastWebId);
    }

    private void sendPlayDone(int webId){
        // The message carries lastWebId in both int slots, plus the pending event id with "1" in a
        // string array.
        HandlerHelper.getInstance().sendMessage(true, 0, -2346,
                lastWebId, lastWebId, new String[]{lastEventId, "1", "", ""});
        lastEventId = null;

    }
}
