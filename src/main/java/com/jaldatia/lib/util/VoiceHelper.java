/*
 * Records microphone audio as AMR-NB at 8000 Hz into a .arm file in the menmen folder of external
 * storage, and plays a source through one MediaPlayer that each play call toggles. The named
 * constructor fixes the file path and creates both objects. The empty constructor leaves them
 * unset, and play then creates the player when needed. Recording runs from startRecording to
 * stopRecording, and getAmplitude can be read in between.
 */
package com.jaldatia.lib.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class VoiceHelper {
    private String filePath;
    private MediaRecorder recorder = null;
    private MediaPlayer player=null;
    private boolean playing=false;
    private static int sampleRate=8000;
    public MediaPlayer getPlayer() {
        return player;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public VoiceHelper(String name){

        if(recorder==null)
            recorder = new MediaRecorder();
        if(player==null)
            player=new MediaPlayer();

        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/menmen";
        new File(filePath).mkdirs();

        filePath +="/"+name+".arm";
    }
    public VoiceHelper(){

    }

    /**
     * Returns false when the recorder could not start, so that there is no recording to stop.
     */
    public boolean startRecording(){
        // MediaRecorder needs the audio source set before the output format, and the format before
        // the file and encoder. A prepare failure is only logged, so start then fails and false
        // comes back with a fresh, unconfigured recorder for the next try.
        if(recorder==null)
            recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(sampleRate);
        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            recorder.start();
        } catch (Exception e) {
            recorder=null;
            recorder=new MediaRecorder();
            return false;
        }
        return true;
    }

    public String stopRecording() {
        try {
            // stop throws when nothing usable was recorded; the recorder is then replaced by a new
            // one before release, and the path is returned either way.
            recorder.stop();
        } catch (Exception e) {
            recorder=null;
            recorder=new MediaRecorder();
        }
        recorder.release();
        recorder = null;
        return filePath;
    }

    public void play(String url, MediaPlayer.OnCompletionListener onCompletionListener){
        // playing is not cleared when a clip ends on its own, so after that the next call only
        // clears it and the call after plays. prepare is synchronous, so a remote url blocks the
        // caller until ready.
        if(!playing){
            if(player==null)
                player=new MediaPlayer();
            try {
                player.reset();
                player.setDataSource(url);
                player.prepare();
                playing=true;
                player.start();
                player.setOnCompletionListener(onCompletionListener);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            if(player.isPlaying()){
                player.stop();
                playing=false;
            }
            else
                playing=false;
        }
    }

    public void releasePlayer(){
        if(playing)
            playing=false;

        player.release();
        player=null;
    }

    public boolean stopAndReleasePlayer(){
        if(player!=null){
            player.stop();
            player.release();
            player=null;
            playing=false;
            return true;
        }
        else
            return false;
    }

    /**
     * MediaRecorder reports the peak since the previous call; 0 when there is no recorder, as
     * after stopRecording.
     */
    public double getAmplitude() {
        if (recorder != null)
            return  (recorder.getMaxAmplitude());
        else
            return 0;
    }
}
