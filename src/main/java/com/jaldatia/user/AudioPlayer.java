/*
 * Controls one shared MediaPlayer held in static fields, so there is at most one stream at a time
 * app-wide. play creates the player on first use, or resets the existing one, then prepares the
 * new source asynchronously. The paused flag marks a pause, as opposed to a stop, so
 * resumeIfPaused can tell them apart. release drops the player, and the next play builds a fresh
 * one.
 */
package com.jaldatia.user;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频播放器
 */
public class AudioPlayer {

    private static MediaPlayer player;

    private static boolean paused;//是否暂停状态，区别于停止状态

    public static void play(String path,
                            MediaPlayer.OnPreparedListener onPreparedListener,
                            MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player == null) {
            player = new MediaPlayer();
            // Installed only once, when the player is created. Returning false makes MediaPlayer
            // also call the completion listener after an error.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    reset();
                    return false;
                }
            });
        } else {
            // reset brings the player back to idle so setDataSource is allowed again.
            reset();
            paused = false;
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(path);
            // Returns at once and does not start playback. The caller's prepared listener must
            // start it, for example by calling resume.
            player.prepareAsync();
            player.setOnPreparedListener(onPreparedListener);
        } catch (IOException e) {
            // If setDataSource fails, the error is only printed and no listener fires.
            e.printStackTrace();
        }
    }

    /**
     * 播放或恢复播放
     */
    public static void resume() {
        if (player != null) {
            player.start();
            paused = false;
        }
    }

    /**
     * 暂停
     */
    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /**
     * @return 是否暂停状态，区别于停止状态
     */
    public static boolean isPaused() {
        return paused;
    }

    /**
     * 如果是暂停状态，则恢复播放
     */
    public static void resumeIfPaused() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    /**
     * 释放播放器资源
     */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
            paused = false;
        }
    }

    public static void reset() {
        if (player != null) player.reset();
    }

    /**
     * 偏移播放进度,例如快进、快退10秒，那么{@code timeOffset}传10秒或-10秒，单位：毫秒
     */
    public static void seekBy(int timeOffset) {
        if (player != null) {
            int newPosition = player.getCurrentPosition() + timeOffset;
            // Clamps to the track. At 5000 ms with offset -10000 the target is 0. With a 60000 ms
            // track at 55000 and offset +10000, it is 60000.
            if (newPosition <= 0) {
                newPosition = 0;
            } else if (newPosition > getDuration()) {
                newPosition = getDuration();
            }
            player.seekTo(newPosition);
        }
    }

    public static int getDuration() {
        // Returns 0 when no player exists, and the position getter does the same.
        return player != null ? player.getDuration() : 0;
    }

    public static int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

}
