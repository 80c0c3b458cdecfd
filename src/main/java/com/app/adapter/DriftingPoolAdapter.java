/*
 * Binds drifting-pool entries to RecyclerView rows in one of two layouts chosen by easyMode. One
 * layout is a compact book card. The other is a detailed post with a day header, avatar, picture
 * grid, drift status and an optional voice clip. In detailed mode, rows are grouped by day by
 * comparing each item's yyyyMMdd date with the previous item's. Voice playback is adapter-wide
 * state: one MediaPlayer, one Timer and one playedSeconds counter serve whichever row is playing,
 * and that row must be stopped before another can start. startPlayback, resetPlayback and
 * handleError create and release the player, and handleError reports failure through the Handler
 * built in convert.
 */
package com.app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.activity.DriftingCommentDetailActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.TimeFormatter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.blankj.utilcode.util.SpanUtils;
import com.database.bean.DriftingPoolListVo;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.adapter.LimitedPictureGridAdapter;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DriftingPoolAdapter extends BaseRecyclerAdapter<DriftingPoolListVo.ListBean> {
    private Activity activity;

    /**
     * 当前对象是以便捷模式 true 还是详情模式 false 展示
     */
    public boolean easyMode = false;
    /**
     * Source of the clip now playing, taken from voicePath when playback starts.
     */
    private String playingPath;
    public boolean playing;
    public MediaPlayer player;
    /**
     * Seconds elapsed in the current clip; the timer adds one per tick until it equals
     * playDuration, and the row and the handler display it.
     */
    private int playedSeconds;
    public Timer timer;
    /**
     * Length in seconds of the playing clip, the upper bound the timer stops at.
     */
    public int playDuration;
    public int voiceDuration;
    public TextView tv_time_left;
    public ImageView img_voice_bofang;
    /**
     * Recreated on every detailed-mode bind, so the views it updates are the ones captured by the
     * most recently bound row.
     */
    public Handler handler;
    /**
     * Row last clicked on its voice area; compared with playingIndex to tell a stop request from a
     * click on a different row.
     */
    private int currentIndex;
    /**
     * Row whose clip is playing; only views whose seek bar tag equals it get timer updates, and
     * only that row shows the stop icon when bound.
     */
    private int playingIndex;
    /**
     * Maps an adapter position to "path_&&_length", written when a row with a clip is bound and
     * split on the same separator by the click handler.
     */
    private final HashMap<Integer, String> voicePath = new HashMap<Integer, String>();
    /**
     * Same list given to the superclass; convert reads the previous element from it to decide
     * whether a day header is needed.
     */
    private ArrayList<DriftingPoolListVo.ListBean> items;

    public boolean isEasyMode() {
        return easyMode;
    }

    /**
     * The activity is kept for resources, toasts, runOnUiThread and for starting other screens.
     */
    public DriftingPoolAdapter(Activity context, ArrayList<DriftingPoolListVo.ListBean> items, int layoutId) {
        super(context, items, layoutId);
        this.items = items;
        activity = context;
    }

    public void setEasyMode(boolean easyMode) {
        this.easyMode = easyMode;
    }

    /**
     * Called once per bound row. It fills the section chosen by easyMode and hides the other, then
     * wires the row tap to the comment screen in both modes. In detailed mode it also restores the
     * voice views from the shared playback state and installs the voice click handler.
     */
    @Override
    protected void convert(RecyclerViewHolder help, final DriftingPoolListVo.ListBean item, final int position) {

        final LinearLayout ll_minute = (LinearLayout) help.getView(R.id.ly_minute);
        RelativeLayout ly_easy = (RelativeLayout) help.getView(R.id.ly_easily);

        if (easyMode) {
            ll_minute.setVisibility(View.GONE);
            ly_easy.setVisibility(View.VISIBLE);
            ImageView iv_book = (ImageView) help.getView(R.id.iv_book);
            TextView tv_book_name = (TextView) help.getView(R.id.tv_book_name1);
            TextView tv_fapiao = (TextView) help.getView(R.id.tv_sponsor);
            TextView tv_book_auther = (TextView) help.getView(R.id.tv_author);
            TextView tv_book_tuijian = (TextView) help.getView(R.id.tv_press);

            // Without an image path the default book picture is set, so a recycled row does not
            // keep the previous cover.
            if (!DataUtil.isEmpty(item.getImgPath())) {
                ImageLoader2.loadImage(item.getImgPath(), iv_book);
            } else {
                iv_book.setImageResource(R.drawable.pic_default_book);
            }

            Resources resources = activity.getResources();

            tv_book_name.setText(item.getTitle());
            // 数据不全时给默认值
            if (!DataUtil.isEmpty(item.getHasPersonName())) {
                tv_fapiao.setText(resources.getString(R.string.sponsor) + item.getHasPersonName());
            } else {
                tv_fapiao.setText(resources.getString(R.string.sponsor));
            }

            if (!DataUtil.isEmpty(item.getAuthors())) {
                tv_book_auther.setText(resources.getString(R.string.author) + item.getAuthors());
            } else {
                tv_book_auther.setText(resources.getString(R.string.author));
            }

            if (!DataUtil.isEmpty(item.getPublishing())) {
                tv_book_tuijian.setText(resources.getString(R.string.press) + item.getPublishing());
            } else {
                tv_book_tuijian.setText(resources.getString(R.string.press));
            }

        } else {
            ll_minute.setVisibility(View.VISIBLE);
            ly_easy.setVisibility(View.GONE);
            LinearLayout linear_top = (LinearLayout) help.getView(R.id.linear_top);
            View line_up = help.getView(R.id.line_up);
            TextView tv_pool_date = (TextView) help.getView(R.id.tv_pool_date);
            View line_top = help.getView(R.id.line_top);
            RoundImageView img_persion = (RoundImageView) help.getView(R.id.img_persion);
            TextView tv_book_fapiao = (TextView) help.getView(R.id.tv_book_fapiao);
            TextView tv_book_name = (TextView) help.getView(R.id.tv_book_name);
            TextView tv_book_auther = (TextView) help.getView(R.id.tv_book_auther);
            TextView tv_book_tuijian = (TextView) help.getView(R.id.tv_book_tuijian);
            NoScrollGridView scrollGridView = (NoScrollGridView) help.getView(R.id.info_pics);
            TextView tv_time = (TextView) help.getView(R.id.tv_time);
            TextView tv_num = (TextView) help.getView(R.id.tv_num);
            TextView tv_book_drifitng_statu = (TextView) help.getView(R.id.tv_book_drifitng_statu);
            final LinearLayout lnear_voice = (LinearLayout) help.getView(R.id.lnear_voice);
            final TextView tv_voice_time = (TextView) help.getView(R.id.tv_voice_time);
            // The picture grid is made non-focusable so it does not take focus from the row.
            scrollGridView.setFocusable(false);

            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
            // Days are compared as yyyyMMdd integers in the default time zone; equal numbers mean
            // the same calendar day.
            int today = Integer.valueOf(sdf2.format(new Date(System.currentTimeMillis())));
            // A createDatetime of 0 still formats here, as the epoch day; only the shown date and
            // clock time are blanked for it below.
            int current = Integer.valueOf(sdf2.format(new Date(item.getCreateDatetime())));
            TextView tv_total_time = (TextView) help.getView(R.id.tv_total_time);
            final SeekBar sb_time = (SeekBar) help.getView(R.id.sb_time);
            sb_time.setEnabled(false); // 禁用seekBar

            sb_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                }
            });
            // pos is the previous item's day; for the first row it is today, so a first row from
            // today matches it and gets its header through the explicit position 0 case.
            int pos;
            if (position == 0) {
                pos = today;
            } else {
                pos = Integer.valueOf(sdf2.format(new Date(items.get(position - 1).getCreateDatetime())));
            }
            Date date = null;
            if (item.getCreateDatetime() != 0) {
                date = new Date(item.getCreateDatetime());
                calendar.setTime(date);
            }
            // A header shows only when a row's day differs from the previous row's, and the first
            // row always has one with line_up hidden. For rows dated today, today, yesterday: rows
            // one and three get headers, and row two shows line_top instead.
            if (today == current) {
                tv_pool_date.setText("今天");
                if (current == pos) {
                    linear_top.setVisibility(View.GONE);
                    line_top.setVisibility(View.VISIBLE);
                } else {
                    linear_top.setVisibility(View.VISIBLE);
                    line_top.setVisibility(View.GONE);
                }
                // 处理今天
                if (position == 0) {
                    linear_top.setVisibility(View.VISIBLE);

                    line_top.setVisibility(View.GONE);
                    line_up.setVisibility(View.GONE);
                }
            } else if (current == pos) {
                linear_top.setVisibility(View.GONE);
                line_top.setVisibility(View.VISIBLE);
            } else {
                linear_top.setVisibility(View.VISIBLE);
                if (position == 0) {
                    line_up.setVisibility(View.GONE);
                } else {
                    line_up.setVisibility(View.VISIBLE);
                }
                line_top.setVisibility(View.GONE);
                // A difference of exactly 1 between the two yyyyMMdd numbers is labelled
                // yesterday; any other earlier day shows its full date, or nothing when the
                // timestamp is 0.
                if (today - current == 1) {
                    tv_pool_date.setText("昨天");
                } else {
                    tv_pool_date.setText(date != null ? sdf1.format(date) : "");
                }
            }

            if (!DataUtil.isEmpty(item.getContent())) {
                tv_book_tuijian.setText(item.getContent());
            } else {
                tv_book_tuijian.setText("");
            }

            if (!DataUtil.isEmpty(item.getHasPersonName())) {
                tv_book_fapiao.setText("发漂者：" + item.getHasPersonName());
            } else {
                tv_book_fapiao.setText("发漂者：");
            }

            if (!DataUtil.isEmpty(item.getImgs())) {
                // Column count follows the picture count: one or two pictures use that many
                // columns, three or more use 3.
                if (item.getImgs().size() == 1) {
                    scrollGridView.setNumColumns(1);
                } else if (item.getImgs().size() == 2) {
                    scrollGridView.setNumColumns(2);
                } else {
                    scrollGridView.setNumColumns(3);
                }
                scrollGridView.setVisibility(View.VISIBLE);
                scrollGridView.setAdapter(new LimitedPictureGridAdapter(activity, item.getImgs()));
                scrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the tapped grid cell, not the row; the pager opens on
                        // that picture with a copy of the row's picture list.
                        ArrayList<String> urls = new ArrayList<>();
                        urls.addAll(item.getImgs());
                        ImagePagerActivity.start(activity, urls, position);
                    }
                });
            } else {
                scrollGridView.setVisibility(View.GONE);
            }
            tv_time.setText(date != null ? sdf.format(date) : "");

            // A personNum of 0 means no limit on how many times the book drifts.
            if (item.getPersonNum() != 0) {
                tv_num.setText("计划漂流" + item.getPersonNum() + "人次");
            } else {
                tv_num.setText("计划漂流无限次");
            }
            // 按漂流状态设置文字及颜色
            if (item.getBookActiveStatus() == 1) {
                // Values 1 to 4 each get their own label and colour; any other value sets nothing,
                // so a recycled view keeps its previous status text.
                SpanUtils spanUtils = new SpanUtils();
                tv_book_drifitng_statu.setText(spanUtils.append("首漂").setForegroundColor(help.itemView.getResources().getColor(R.color.colorPrimary)).create());
            } else if (item.getBookActiveStatus() == 2) {
                SpanUtils spanUtils = new SpanUtils();
                tv_book_drifitng_statu.setText(spanUtils.append("续漂").setForegroundColor(help.itemView.getResources().getColor(R.color.colorGreen)).create());
            } else if (item.getBookActiveStatus() == 3) {
                SpanUtils spanUtils = new SpanUtils();
                tv_book_drifitng_statu.setText(spanUtils.append("阅读中").setForegroundColor(help.itemView.getResources().getColor(R.color.colorYellow)).create());
            } else if (item.getBookActiveStatus() == 4) {
                SpanUtils spanUtils = new SpanUtils();
                tv_book_drifitng_statu.setText(spanUtils.append("已结束").setForegroundColor(help.itemView.getResources().getColor(R.color.colorDisabled)).create());
            }

            if (!DataUtil.isEmpty(item.getPhotoPath())) {
                ImageLoader2.loadImage(item.getPhotoPath(), img_persion);
            } else {
                img_persion.setImageResource(R.drawable.pic_default_head);
            }
            if (!DataUtil.isEmpty(item.getTitle())) {
                tv_book_name.setText("《" + item.getTitle() + "》");
            } else {
                tv_book_name.setText("");
            }
            if (!DataUtil.isEmpty(item.getAuthors())) {
                tv_book_auther.setText("作者：" + item.getAuthors());
            } else {
                tv_book_auther.setText("作者：未知");
            }
            // The voice bar is shown only when there is both a path and a non-zero length in
            // seconds.
            if (DataUtil.isEmpty(item.getVoicePath()) || item.getVoiceLength() == 0) {
                lnear_voice.setVisibility(View.GONE);
            } else {
                lnear_voice.setVisibility(View.VISIBLE);

                String path = item.getVoicePath();
                int voiceLength = item.getVoiceLength();
                // playedSeconds is shared by all rows and is zeroed on every bind of a row that
                // has a clip.
                playedSeconds = 0;
                // Records this position's clip for the click handler, which looks it up by the
                // same position.
                voicePath.put(position, path + "_&&_" + voiceLength);
                // Seek bar units are seconds, the same unit the timer counts in playedSeconds.
                sb_time.setMax(voiceLength);
                tv_total_time.setText(new TimeFormatter().format(voiceLength));
                // Marks which row these views show, so the timer only updates the playing row.
                sb_time.setTag(R.id.sb_time, position);
                // Icon and progress are set from shared state on every bind because the views may
                // be recycled from the row that was playing.
                boolean playingHere = playing && playingIndex == position;
                tv_voice_time.setText(new TimeFormatter().format(playingHere ? playedSeconds : 0));
                sb_time.setProgress(playingHere ? playedSeconds : 0);
                ((ImageView) help.getView(R.id.img_voice_bofang)).setImageResource(playingHere ? R.drawable.ic_stop_m : R.drawable.ic_play_m);
            }

            img_persion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the profile of the person who posted the entry.
                    MyPersonInfoDetailActivity.start(activity, item.getHasPersonId());

                }
            });
            // Held as a final local so the click handler and the Handler can switch this row's
            // play and stop icons.
            final ImageView img_voice_bofang = (ImageView) help.getView(R.id.img_voice_bofang);
            lnear_voice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The clicked row is recorded first; the playing check then chooses between
                    // start, stop and refusal.
                    currentIndex = position;
                    // 判断是否处于播放状态
                    if (!playing) {
                        // Starting: path and length come from voicePath, filled when this same
                        // position was bound.
                        String voice = voicePath.get(currentIndex);
                        final String[] split = voice.split("_&&_");
                        playingPath = split[0];
                        int voice_legnth = Integer.valueOf(split[1]);
                        voiceDuration = voice_legnth;
                        playDuration = voice_legnth;

                        // Marked as playing before the player starts, so binds and timer ticks
                        // during playback treat this row as the playing one.
                        playingIndex = position;
                        playing = true;
                        img_voice_bofang.setImageResource(R.drawable.ic_stop_m);
                        // startPlayback prepares synchronously, so the clip is ready or has failed
                        // when it returns. A failure only posts message 2, which is handled after
                        // this click returns, by which time the timer below exists and is
                        // cancelled.
                        startPlayback(playingPath, tv_voice_time, img_voice_bofang, sb_time);
                        timer = new Timer();
                        // The first tick runs at once, then every 1000 ms. For a 3-second clip
                        // playedSeconds becomes 1, 2, 3 at 0, 1 and 2 seconds, then stops
                        // advancing while the timer keeps running until cancelled.
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // 到达最后一秒时不再推进进度条
                                if (playDuration == playedSeconds) {
                                    return;
                                }
                                playedSeconds += 1;
                                // Ticks run on the timer's thread, so view updates are posted to
                                // the UI thread.
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (Integer.valueOf(playingIndex).equals(sb_time.getTag(R.id.sb_time))) {
                                            tv_voice_time.setText(new TimeFormatter().format(playedSeconds));
                                            sb_time.setProgress(playedSeconds);
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);

                        Log.i("test", "isPlayc voiceLength=" + playDuration + "  voicePath=" + playingPath);

                    } else {// 判断是否属于同一个item
                        // A click on the playing row stops it; a click on any other row only shows
                        // a toast and playback continues.
                        if (playingIndex == currentIndex) {
                            // 验证当前播报和之前的是否属于一个item
                            String voice = voicePath.get(currentIndex);
                            final String[] split = voice.split("_&&_");
                            int voice_legnth = Integer.valueOf(split[1]);
                            // resetPlayback then releases the player and resets the views only if
                            // a timer exists, while the lines after it reset the views in every
                            // case.
                            voiceDuration = voice_legnth;
                            // 停止进度条
                            resetPlayback(tv_voice_time, img_voice_bofang, sb_time);
                            // 重置TextView
                            tv_voice_time.setText(new TimeFormatter().format(0));
                            // 重置播放进度条
                            sb_time.setProgress(0);
                            // 重置播放按钮
                            img_voice_bofang.setImageResource(R.drawable.ic_play_m);
                        } else {
                            // 提示，请先停止之前的播放！
                            ToastUtil.showShort(activity, "请先取消之前的播放，谢谢！");
                        }
                    }
                }
            });

            // Message 0 cancels the timer and shows the idle state without clearing playing.
            // Message 1 refreshes the elapsed text. Message 2, sent by handleError, also clears
            // playing and shows an error toast. Built without a Looper, it handles messages on the
            // thread that bound the row.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:// 播放完成
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            tv_voice_time.setText(new TimeFormatter().format(0));
                            sb_time.setProgress(0);
                            img_voice_bofang.setImageResource(R.drawable.ic_play_m);
                            break;
                        case 1:
                            tv_voice_time.setText(new TimeFormatter().format(playedSeconds));
                            break;
                        case 2:// 播放失败
                            playing = false;
                            // Progress views are reset only if a timer was still running; the play
                            // icon and the toast follow in every case.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                tv_voice_time.setText(new TimeFormatter().format(0));
                                sb_time.setProgress(0);

                            }
                            img_voice_bofang.setImageResource(R.drawable.ic_play_m);
                            ToastUtil.showShort(activity, "抱歉，播放发生异常");
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        // In both modes a tap on the row container opens the comment detail for this entry's drift
        // and drift detail ids.
        help.getView(R.id.linear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入评论页
                DriftingCommentDetailActivity.start(activity, item.getDriftId(), item.getDriftDetailId());
            }
        });
    }

    /**
     * The player, if any, is stopped and freed, and its listeners are cleared
     * first. The text, seek bar, button and playedSeconds are reset only when a timer exists.
     * playing is cleared in every case.
     */
    private void resetPlayback(final TextView tv_voice_time, final ImageView img_voice_bofang, final SeekBar sb_time) {

        if (player != null) {
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            // Stop, reset and release free the player, and nulling the field makes a later call
            // here or in handleError skip the release.
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        playing = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
            playedSeconds = 0;
            tv_voice_time.setText(new TimeFormatter().format(0));
            sb_time.setProgress(0); // 进度条 置为0
            img_voice_bofang.setImageResource(R.drawable.ic_play_m); // 播放按钮 恢复至 播放效果
        }

    }

    /**
     * 拖动语音播报展示进度
     *
     * @param progress
     */
    public void seekVoice(int progress) {
        // progress is passed to the player and becomes the timer's new count; on
        // IllegalStateException the trace is printed and the count stays unchanged.
        try {
            player.seekTo(progress);
            playedSeconds = progress;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动播放
     */
    public void startPlayback(final String prefsVoiceUrl, final TextView tv_voice_time, final ImageView img_voice_bofang, final SeekBar sb_time) {
        // Each start creates a new player in the shared field; resetPlayback and handleError
        // release whatever it holds.
        player = new MediaPlayer();
        try {
            player.setDataSource(prefsVoiceUrl);
            // prepare() blocks the calling thread until the source is ready or fails; failures
            // reach the catch and go to handleError.
            player.prepare();
            player.start();

            // 当播放完成时
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetPlayback(tv_voice_time, img_voice_bofang, sb_time);
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handleError();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handleError();
        }
    }

    /**
     * 处理异常
     */
    private void handleError() {
        // 发生异常，发送失败消息
        handler.sendEmptyMessage(2);
        // 释放播放器
        if (player != null) {
            // Release matches resetPlayback, but stop() is guarded because it can throw
            // IllegalStateException when the player never reached a playable state, for example
            // after setDataSource failed.
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.reset();
            player.release();
            player = null;
        }
    }
}
