/*
 * Wraps one MediaPlayer in a compound view with a play checkbox, a progress bar, and current and
 * total time labels. setAudioPath stores a path and calls prepare, which resets the player and
 * prepares it asynchronously; once it is prepared, the box is enabled and the bar's max and the
 * total time are set. Checking the box calls play, which starts the player and a once-a-second
 * poll that updates the bar and the current time; unchecking it pauses. pause, stop and reset each
 * cancel the poll held in mDisposable. destory stops the player, releases it and nulls it.
 */
package com.jaldatia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TimeUtils;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jaldatia.R;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class HorizontalAudioPlayerView extends FrameLayout {

    /**
     * Filled from the inflated layout by ButterKnife.bind in initView.
     */
    @Bind(R.id.play_cb)
    AppCompatCheckBox mPlayCb;
    @Bind(R.id.progress_sb)
    ProgressBar mProgressSb;
    @Bind(R.id.current_time_tv)
    TextView mCurrentTimeTv;
    @Bind(R.id.total_time_tv)
    TextView mTotalTimeTv;

    private String mAudioPath;
    
    private MediaPlayer mMediaPlayer;
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("");
    private Disposable mDisposable;
    /**
     * Set by pause only after an actual pause; cleared by stop and reset.
     */
    private boolean isPause;

    public HorizontalAudioPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalAudioPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalAudioPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        View view = inflate(getContext(), R.layout.view_horizontal_audio_player, null);
        // Binds from the inflated layout, not from this view, which has no children until addView
        // below.
        ButterKnife.bind(this, view);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // On a playback error the player and UI are reset; returning false lets MediaPlayer
            // also call the completion listener.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    reset();
                    return false;
                }
            });
        } else {
            reset();
        }
        // Stays disabled until onPrepared enables it, so play cannot be requested before a source
        // is ready.
        mPlayCb.setEnabled(false);
        bindEvent();
        addView(view);
    }

    @SuppressLint("CheckResult")
    private void bindEvent() {
        // skipInitialValue ignores the state emitted on subscription, and throttleFirst drops any
        // toggle within one second of the last accepted one, so rapid taps do not start and pause
        // repeatedly.
        RxCompoundButton.checkedChanges(mPlayCb)
                .skipInitialValue()
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean checked) throws Exception {
                        if (mMediaPlayer == null) return;
                        if (checked) {
                            if (isPause) {
                                play();
                            } else {
                                play();
                            }
                        } else if (mMediaPlayer.isPlaying()) {
                            // pause unchecks the box again; it is already unchecked, so no further
                            // change is emitted.
                            pause();
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void play() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            // Ticks at once and then every second; the subscription is kept in mDisposable so that
            // pause, stop and reset can cancel it.
            mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.<Long>applySchedulers())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (mMediaPlayer != null) {
                                // Progress is in milliseconds, matching the max taken from
                                // getDuration in onPrepared.
                                mProgressSb.setProgress(mMediaPlayer.getCurrentPosition());
                                // position rounded up to whole seconds
                                mCurrentTimeTv.setText(TimeUtils.millis2String(
                                        (long) Math.ceil(mMediaPlayer.getCurrentPosition() * 1.0 / 1000) * 1000, mTimeFormat));
                            }
                        }
                    });
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
        // Unchecked even when nothing was playing, so the UI always ends in the paused look.
        mPlayCb.setChecked(false);
        dispose();
    }

    private void prepare() {
        mProgressSb.setEnabled(false);
        try {
            // reset returns the player to idle, which setDataSource needs, so the path can change
            // after earlier playback.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mAudioPath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The result arrives through the listeners set below; an IOException is only printed,
            // which leaves the box disabled.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != null) {
                    mPlayCb.setEnabled(true);
                    mProgressSb.setMax(mp.getDuration());
                    // Rounded up like the current time: 65400 ms gives ceil(65.4) = 66, so 66000
                    // ms is shown.
                    mTotalTimeTv.setText(TimeUtils.millis2String(
                            (long) Math.ceil(mp.getDuration() * 1.0 / 1000) * 1000, mTimeFormat));
                }
            }
        });
        // At the end of playback, the view stops, shows the full duration, then prepares again,
        // because a stopped player cannot restart until it is prepared.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                // Snaps the bar to full when the last tick fell short, e.g. duration 65400 and
                // position 64800 leave 600, which is at most 1000.
                if (mp.getDuration() - mp.getCurrentPosition() <= 1000) {
                    mProgressSb.setProgress(mp.getDuration());
                }
                mCurrentTimeTv.setText(TimeUtils.millis2String(
                        (long) Math.ceil(mp.getDuration() * 1.0 / 1000) * 1000, mTimeFormat));
                prepare();
            }
        });
    }

    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        isPause = false;
        mPlayCb.setChecked(false);
        dispose();
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mPlayCb.setChecked(false);
        isPause = false;
        dispose();
    }

    /**
     * stop runs first to cancel the poll and uncheck the box; nulling the field makes the null
     * checks in play, pause, stop and reset skip the player.
     */
    public void destory() {
        if (mMediaPlayer != null) {
            stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setAudioPath(String audioPath) {
        // The same path is ignored, so the current preparation is not restarted; a null path
        // throws on equals.
        if (audioPath.equals(mAudioPath)) return;
        mAudioPath = audioPath;
        prepare();
    }

    /**
     * Does nothing when no poll is active, so it can be called repeatedly.
     */
    private void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
    }
}
