/*
 * Shows a bottom popup that records audio through AudioRecorder. The record button toggles on
 * whether recorder is set. startRecord creates and starts the recorder and begins a one-second
 * ticker. stopRecord reads the length, then dismisses, which stops both, before calling the
 * listener. dismiss always runs release, so Cancel and stop share one cleanup.
 */
package com.jaldatia.widget;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tools.util.AudioRecorder;
import com.jaldatia.R;

import java.io.File;

/**
 * Records a voice note from the microphone: the first tap on the record button starts, the second
 * stops and hands the file and its length in whole seconds to the listener. Cancel drops the
 * recording.
 */
public class AudioRecordDialog extends PopupWindow {

    private final Context context;
    private final TextView timeView;
    private final TextView recordView;
    /**
     * Bound to the main looper, so the ticker updates timeView on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFinishRecordListener finishRecordListener;
    private AudioRecorder recorder;
    private String fileName;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not skew lengths.
     */
    private long startTime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Shows whole seconds with two apostrophes (3 seconds shows 3'') and reposts itself
            // every second until release removes it.
            timeView.setText(getSeconds() + "''");
            handler.postDelayed(this, 1000);
        }
    };

    public interface OnFinishRecordListener {
        void finishRecord(String filePath, int length);
    }

    public AudioRecordDialog(Context context) {
        // The true argument makes the popup focusable, so it takes input while shown.
        super(LayoutInflater.from(context).inflate(R.layout.dialog_audio_record, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        View view = getContentView();
        timeView = view.findViewById(R.id.record_time_tv);
        recordView = view.findViewById(R.id.record_tv);
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recorder also serves as the state: null means idle, set means recording.
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setFinishRecordListener(OnFinishRecordListener finishRecordListener) {
        this.finishRecordListener = finishRecordListener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void startRecord() {
        // The start time in milliseconds gives each recording its own file name.
        fileName = "bookclock_" + System.currentTimeMillis() + ".amr";
        recorder = new AudioRecorder(fileName);
        try {
            recorder.start();
        } catch (Exception e) {
            // Cleared so the next tap tries to start again instead of stopping.
            recorder = null;
            Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Timing starts only after a successful start, so a failed attempt leaves no ticker
        // running.
        startTime = SystemClock.elapsedRealtime();
        recordView.setText("停止录音");
        handler.post(ticker);
    }

    private void stopRecord() {
        // Read before dismiss stops the recorder; the value truncates, so 2.9 seconds counts as 2.
        int length = getSeconds();
        dismiss();
        if (finishRecordListener != null) {
            finishRecordListener.finishRecord(
                    new File(Environment.getExternalStorageDirectory(), fileName).getAbsolutePath(), length);
        }
    }

    private int getSeconds() {
        // Integer division truncates: 1999 ms gives 1.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void release() {
        // Removing the ticker stops the time display from updating after the popup closes.
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
                // a recorder stopped at once has nothing to save
            }
            // Cleared so that a popup shown again starts a new recording on the next tap.
            recorder = null;
        }
    }

    @Override
    public void dismiss() {
        release();
        super.dismiss();
    }
}
