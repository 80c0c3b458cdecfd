/*
 * A compound view that plays one audio file, with a checkbox, a seek bar, and current and total
 * time labels. setPlayParams stores a new path and calls preparePlay, which creates a MediaPlayer
 * and prepares it asynchronously; once it is prepared, the box is enabled and the bar's max and
 * the total time are set. Checking the box calls play, which starts playback and a once-a-second
 * poll of the position; unchecking it calls pausePlay. The poll is held in mDisposable and is
 * cancelled by pausePlay, stopPlay, destoryPlay and completion.
 */
package com.jaldatia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.blankj.utilcode.util.TimeUtils;
import com.jaldatia.R;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class MediaView extends FrameLayout {
    private Disposable mDisposable;
    private String mFilePath;

    public void destoryRecord() {
    }

    public void stopRecord() {
    }

    public void record() {
    }

    public void pauseRecord() {
    }

    public boolean isRecordModel() {
        return false;
    }

    /**
     * Looked up from the inflated layout in createView.
     */
    private AppCompatCheckBox mOptCb;
    private AppCompatSeekBar mProgressSb;
    private TextView mCurrentTimeTv;
    private TextView mTotalTimeTv;
    private MediaPlayer mMediaPlayer;
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("");

    public MediaView(@NonNull Context context) {
        this(context, null);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, wired up, then added as the only child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_media, null);
        createView(view);
        addView(view);
    }

    @SuppressLint("CheckResult")
    private void createView(View view) {
        mOptCb = (AppCompatCheckBox) view.findViewById(R.id.opt_cb);
        // Also fires on setChecked(false) from pausePlay and stopPlay; the nested pausePlay call
        // then finds the player no longer playing and only cancels the poll.
        mOptCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box drives playback only while isRecordModel() reports false.
                if (!isRecordModel()) {
                    if (isChecked) {
                        play();
                    } else {
                        pausePlay();
                    }
                }
            }
        });
        mProgressSb = view.findViewById(R.id.progress_sb);
        mTotalTimeTv = view.findViewById(R.id.total_time_tv);
        mCurrentTimeTv = view.findViewById(R.id.current_time_tv);
    }

    private void preparePlay() {
        // Disabled until onPrepared; a new MediaPlayer is created on each path change.
        mOptCb.setEnabled(false);
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mFilePath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // An IOException from setDataSource is only printed, and the box then stays disabled.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != null) {
                    mOptCb.setEnabled(true);
                    mProgressSb.setMax(mp.getDuration());
                    // Shows the exact duration, not rounded to whole seconds.
                    mTotalTimeTv.setText(TimeUtils.millis2String(mp.getDuration(), mTimeFormat));
                }
            }
        });
        // Cancels the progress poll when the file ends.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
                dispose();
            }
        });
    }

    public void setPlayParams(String filePath) {
        // The same path is ignored; a null path throws on equals.
        if (filePath.equals(mFilePath)) return;
        mFilePath = filePath;
        preparePlay();
    }

    @SuppressLint("CheckResult")
    public void play() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            // Ticks at once and then every second, updating the bar in milliseconds against the
            // max set in onPrepared.
            mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.<Long>applySchedulers())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (mMediaPlayer != null) {
                                mProgressSb.setProgress(mMediaPlayer.getCurrentPosition());
                                // The division is on ints, so 2300 ms gives 2, ceil keeps 2, and
                                // 2000 ms is shown: the time moves in whole seconds, rounded down.
                                mCurrentTimeTv.setText(TimeUtils.millis2String(
                                        Math.round(Math.ceil(mMediaPlayer.getCurrentPosition() / 1000)) * 1000, mTimeFormat));
                            }
                        }
                    });
        }
    }

    public void pausePlay() {
        // The box is unchecked only when a pause actually took place; the poll is cancelled either
        // way.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mOptCb.setChecked(false);
        }
        dispose();
    }

    public void stopPlay() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mOptCb.setChecked(false);
        }
        dispose();
    }

    public void destoryPlay() {
        if (mMediaPlayer != null) {
            // Stop comes before release; nulling the field makes play, the tick, pausePlay and
            // stopPlay skip the player.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        dispose();
    }

    private void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
    }
}
