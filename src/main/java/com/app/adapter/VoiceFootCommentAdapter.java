/*
 * Lists book footprint comments with an avatar, a name, a relative date, and either a cover image
 * or a text layout, and plays an item's voice recording. Playback state is kept in static fields
 * shared by every row and instance: one MediaPlayer, an isPlaying flag, the views of the row that
 * started playback, and an optional countdown timer. playVoice prepares the player asynchronously
 * and starts it once it is prepared. Completion, errors and setup failures all go through
 * onPlaybackEnded, which releases the player and posts a message to the static handler to restore
 * the icon and time text. The countdown runs on a Timer thread and reaches the views through the
 * same handler.
 */
package com.app.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BookTravleDetailActivity;
import com.app.activity.DriftingCommentDetailActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.TimeFormatter;
import com.app.AppUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.TakeBookTravleListVo;
import com.jaldatia.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceFootCommentAdapter extends BaseRecyclerAdapter<TakeBookTravleListVo.FootCommentListBean> {

    /**
     * Static, so each new adapter replaces the activity used by every instance and by the
     * handler's toast.
     */
    private static Activity activity;

    public VoiceFootCommentAdapter(Activity hostActivity, ArrayList<TakeBookTravleListVo.FootCommentListBean> items, int layoutResId) {
        super(hostActivity, items, layoutResId);
        activity = hostActivity;
    }


    @Override
    protected void convert(RecyclerViewHolder holder, final TakeBookTravleListVo.FootCommentListBean bean, int position) {
        RoundImageView personShow = holder.getView(R.id.img_persion);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvBookName = holder.getView(R.id.tv_book_name);
        TextView buoKTuiJian = holder.getView(R.id.tv_book_tuijian);
        ImageView imgShow = holder.getView(R.id.img_pic);
        LinearLayout noPicLayout = holder.getView(R.id.linear_no_pic);
        TextView tvBookNameNoPic = holder.getView(R.id.tv_book_name_nopic);
        ImageView voiceImg = holder.getView(R.id.img_voice_bf);
        LinearLayout voiceLayout = holder.getView(R.id.lnear_voice);
        ImageView bofangImg = holder.getView(R.id.img_voice_bofang);
        TextView tvVoiceTime = holder.getView(R.id.tv_voice_time);

        // A missing avatar falls back to the default book picture.
        if (!DataUtil.isEmpty(bean.getPersonImgPath())) {
            ImageLoader2.display(bean.getPersonImgPath(), personShow,ImageLoader2.bookHeadOptions);
        } else {
            personShow.setImageResource(R.drawable.pic_default_book);
        }
        if (!DataUtil.isEmpty(bean.getPersonName())) {
            tvName.setText(bean.getPersonName());
        } else {
            tvName.setText("");
        }
        tvDate.setText(DateUtil.getStartDate(new Date(Long.valueOf(bean.getCreateTime())), new Date()));
        if (!DataUtil.isEmpty(bean.getTitle())) {
            tvBookName.setText("《" + bean.getTitle() + "》");
        } else {
            tvBookName.setText("");
        }
        // A non-empty image path selects the cover layout. Otherwise the text layout is shown with
        // content, title and an optional voice bar. Each branch sets the visibility of the views
        // it uses, so a recycled row does not keep the other style.
        if (!DataUtil.isEmpty(bean.getImgPath())) {//封面
            noPicLayout.setVisibility(View.GONE);
            imgShow.setVisibility(View.VISIBLE);
            voiceImg.setVisibility(View.VISIBLE);
            tvBookName.setVisibility(View.VISIBLE);
            // Only the part before the first underscore, and then before the first #, is used as
            // the image address. For example, cover.jpg#1_2 becomes cover.jpg#1 and then
            // cover.jpg.
            String url2 = bean.getImgPath().split("\\_")[0];
            String[] strings = url2.split("\\#");
            ViewGroup.LayoutParams imgLayoutParams = imgShow.getLayoutParams();
            imgLayoutParams.height = AppUtil.dpToPx(activity, 350.0f);   //图片的高固定 为350
            imgShow.setLayoutParams(imgLayoutParams);
            ImageLoader2.displayPicture(strings[0], imgShow);

            // voiceImg was made visible above, and this hides it again when there is no voice
            // file.
            if (!DataUtil.isEmpty(bean.getVoicePath())) {
                voiceImg.setVisibility(View.VISIBLE);
            } else {
                voiceImg.setVisibility(View.GONE);
            }

        } else {
            imgShow.setVisibility(View.GONE);
            voiceImg.setVisibility(View.GONE);
            tvBookName.setVisibility(View.GONE);
            noPicLayout.setVisibility(View.VISIBLE);
            if (!DataUtil.isEmpty(bean.getContent())) {
                buoKTuiJian.setText(bean.getContent());
            } else {
                buoKTuiJian.setText("");
            }
            if (!DataUtil.isEmpty(bean.getTitle())) {
                tvBookNameNoPic.setText("《" + bean.getTitle() + "》");
            } else {
                tvBookNameNoPic.setText("");
            }
            // The voice bar needs both a path and a non-zero length, because the length drives the
            // countdown text.
            if (!DataUtil.isEmpty(bean.getVoicePath()) && bean.getVoiceLength() != 0) {
                voiceLayout.setVisibility(View.VISIBLE);
                tvVoiceTime.setText(new TimeFormatter().format(bean.getVoiceLength()));
            } else {
                voiceLayout.setVisibility(View.GONE);
            }
        }
        // Tapping the row opens the travel detail for this item's id.
        holder.getView(R.id.rel_book_foot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookTravleDetailActivity.start(activity, bean.getId());
            }
        });

        // This cover-style button toggles on the shared static flag, so a tap while any row is
        // playing stops that playback instead of starting this one. It plays without a countdown
        // and restores the cover icon when playback ends.
        voiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    // While the player is still preparing, isPlaying() returns false and the
                    // player is not released here. Clearing the flag below makes onPrepared
                    // release it instead.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.setOnCompletionListener(null);
                        mediaPlayer.setOnErrorListener(null);
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    isPlaying = false;
                    voiceImg.setImageResource(R.drawable.img_travlevoice_list);
                } else {
                    isPlaying = true;
                    voiceImg.setImageResource(R.drawable.img_travlevoice_stop);
                    playVoice(bean.getVoicePath(), tvVoiceTime, voiceImg, true, false);
                }
            }
        });

        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.setOnCompletionListener(null);
                        mediaPlayer.setOnErrorListener(null);
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    isPlaying = false;
                    // The player's listeners are cleared before it stops, so onPlaybackEnded will
                    // not reset the row. This tap therefore stops the countdown and shows the full
                    // length itself.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    tvVoiceTime.setText(new TimeFormatter().format(bean.getVoiceLength()));
                    bofangImg.setImageResource(R.drawable.img_voice_list);
                } else {
                    isPlaying = true;
                    // The extra second is there because the timer's first tick runs at once and
                    // decrements. For example, a 5-second clip starts at 6, shows 5 immediately,
                    // and reaches 0 five seconds later.
                    remainingSeconds = bean.getVoiceLength() + 1;  //初始化剩余时间
                    totalSeconds = bean.getVoiceLength();
                    bofangImg.setImageResource(R.drawable.img_voice_list_false);
                    playVoice(bean.getVoicePath(), tvVoiceTime, bofangImg, false, true);
                }
            }
        });

        personShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPersonInfoDetailActivity.start(activity, bean.getPersonId());

            }
        });

        tvBookName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title link opens the comment detail only when both drift ids are present;
                // otherwise the tap does nothing.
                if (!DataUtil.isEmpty(bean.getDriftId()) && !DataUtil.isEmpty(bean.getDriftDetailId())) {
                    DriftingCommentDetailActivity.start(activity, bean.getDriftId(), bean.getDriftDetailId());
                }
            }
        });
        tvBookNameNoPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataUtil.isEmpty(bean.getDriftId()) && !DataUtil.isEmpty(bean.getDriftDetailId())) {    //驿站书
                    DriftingCommentDetailActivity.start(activity, bean.getDriftId(), bean.getDriftDetailId());
                }
            }
        });

    }

    /**
     * The player currently in use. playVoice replaces it, and teardown sets it back to null.
     */
    public static  MediaPlayer mediaPlayer;
    public static  boolean isPlaying = false;//播放标记
    /**
     * timeText and playIcon hold the views of the row that last called playVoice, and the handler
     * updates those views.
     */
    public static  TextView timeText;
    public static  Timer timer; //计时器
    public static  int remainingSeconds;  //剩余时间
    public static  int totalSeconds; //总时间.
    /**
     * timerMode is true only for the text-layout voice bar, which shows a countdown. travelIcon is
     * true only for the cover-style button and selects which idle icon is restored.
     */
    public static  boolean timerMode;
    public static  ImageView playIcon;
    public static  boolean travelIcon; //区分封页样式

    //开始播放
    public   void playVoice(String path, TextView textView, ImageView img, boolean moRen, boolean startTimer) {
        // The row's views and modes are stored in static fields first, so onPrepared and the
        // handler can read them later without parameters.
        timeText = textView;
        playIcon = img;
        timerMode = startTimer;
        travelIcon = moRen;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparation finishes later. If another playVoice has since replaced the
                    // field, or playback was stopped meanwhile, this player is released instead of
                    // started. The field is cleared only when it still points to this player.
                    if (mp != mediaPlayer || !isPlaying) {
                        mp.release();
                        if (mp == mediaPlayer) {
                            mediaPlayer = null;
                        }
                        return;
                    }
                    mp.start();
                    mp.setVolume(1.0f, 1.0f);  //音量控制
                    mp.setLooping(false);
                    // Only the text-layout bar starts the countdown, and only once the audio
                    // actually begins.
                    if (timerMode) {
                        startTimer();
                    }
                }
            });
            mediaPlayer.prepareAsync();  //准备播放语音后才能播放 不然会出错
            // Completion and error listeners are set after prepareAsync is called, so a failure
            // thrown during setup goes through the catch blocks instead.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlaybackEnded(true);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onPlaybackEnded(false);
                    return true;
                }
            });
        } catch (IllegalArgumentException e) {
            // Each setup failure takes the error path, which posts the failure message and
            // releases the player.
            e.printStackTrace();
            onPlaybackEnded(false);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onPlaybackEnded(false);
        } catch (IOException e) {
            e.printStackTrace();
            onPlaybackEnded(false);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that first
     * loads this class. Message 0 is normal completion, 1 is a countdown tick and 2 is a playback
     * failure.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only countdown playback clears the flag and timer here. onPlaybackEnded has
                    // already set isPlaying to false before posting either message.
                    if (timerMode) {    //点击了 驿站的语音
                        isPlaying = false;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        timeText.setText(new TimeFormatter().format(totalSeconds));
                    }
                    if (travelIcon) {
                        playIcon.setImageResource(R.drawable.img_travlevoice_list);
                    } else {
                        playIcon.setImageResource(R.drawable.img_voice_list);
                    }
                    break;
                case 1:
                    // Shows the value the timer task has just decremented. remainingSeconds is
                    // written on the timer thread and read here.
                    timeText.setText(new TimeFormatter().format(remainingSeconds));
                    break;
                case 2:
                    if (timerMode) {
                        isPlaying = false;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        timeText.setText(new TimeFormatter().format(totalSeconds));
                    }
                    if (travelIcon) {
                        playIcon.setImageResource(R.drawable.img_travlevoice_list);
                    } else {
                        playIcon.setImageResource(R.drawable.img_voice_list);
                    }
                    // The failure case resets the row like case 0 and also shows an error toast
                    // through the static activity.
                    ToastUtil.showShort(activity, "抱歉，播放发生异常");
                    break;
            }
        }
    };

    private  void startTimer() {
        // Ticks start at once and repeat every 1000 ms. At zero the task keeps running but stops
        // decrementing and posting, until a stop tap or the handler cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (remainingSeconds != 0) {
                    remainingSeconds--;
                    handler.sendEmptyMessage(1);
                }
            }
        }, 0, 1000);
    }

    /**
     * true means normal completion. The flag is cleared and the UI message posted before the
     * player is torn down.
     */
    private  void onPlaybackEnded(boolean type) {
        isPlaying = false;
        if (type) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);     //播放中途异常
        }
        if (mediaPlayer != null) {
            // Listeners are removed first so this player cannot call onPlaybackEnded again during
            // teardown. stop is guarded because MediaPlayer throws IllegalStateException when stop
            // is called in a state that does not allow it, such as after an error.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);    //解锁
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
