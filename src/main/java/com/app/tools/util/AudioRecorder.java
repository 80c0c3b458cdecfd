/*
 * Wraps one MediaRecorder at a time. start builds and starts a new recorder writing AMR narrowband
 * to the named file under external storage, stop ends and releases it, and getAmplitude reads its
 * level in between. The field is null whenever nothing is recording, and the other methods check
 * for that.
 */
package com.app.tools.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a file of that name in external storage.
 */
public class AudioRecorder {

    private final String fileName;
    private MediaRecorder recorder;

    public AudioRecorder(String fileName) {
        this.fileName = fileName;
    }

    public void start() throws IOException {
        // A second start releases the previous recorder first, so only one recorder holds the
        // microphone.
        if (recorder != null) {
            recorder.release();
        }
        recorder = new MediaRecorder();
        // The calls follow MediaRecorder's required order: source, format, encoder, output file,
        // prepare, start.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(new File(Environment.getExternalStorageDirectory(), fileName).getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On any failure the half-set-up recorder is released and the field is reset, so stop
            // and getAmplitude see no recorder, and the error still reaches the caller.
            recorder.release();
            recorder = null;
            throw e;
        }
    }

    public void stop() throws IOException {
        if (recorder != null) {
            try {
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * The loudest level since the last call, 0 when not recording.
     */
    public double getAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }
}
