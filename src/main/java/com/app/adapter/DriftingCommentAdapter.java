/*
 * Binds a list of drifting comments into recycler rows: avatar, name, relative time, text, an
 * optional picture grid, a preview of up to three replies, and an optional voice clip. Voice
 * playback state lives in adapter fields shared by all rows (isPlaying, playingPosition,
 * playedSeconds, progressTimer, mediaPlayer), so only one clip plays at a time. Tapping a voice
 * row calls startPlayback and starts a Timer that counts elapsed seconds and pushes them to that
 * row's views on the UI thread. When the clip completes, stopPlayback runs; on an error,
 * resetPlayer posts message 2 to messageHandler. Replies go through a CommentDialog that reports
 * back to onCommentSubmitted, which appends the new reply to the row recorded in currentPosition
 * and refreshes the list.
 */
package com.app.adapter;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.QYApplication;
import com.app.activity.DriftingCommentDetailToActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.TimeFormatter;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.FlowLayout;
import com.app.view.MyListView;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.BookShareCommentVo;
import com.database.bean.DriftingCommentList;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.adapter.LimitedPictureGridAdapter;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DriftingCommentAdapter extends BaseRecyclerAdapter<DriftingCommentList.ListBean> implements CommentDialog.CommentSubmitListener {

    /**
     * Recreated on every convert call, so its handler captures the views of the most recently
     * bound row. Because it is built with no Looper argument, it uses the looper of the thread
     * that runs convert.
     */
    Handler messageHandler;
    private FragmentActivity activity;
    private String voicePath;
    private int durationSeconds;
    /**
     * Adapter position of the clip that is playing. The timer compares it with the seek bar's tag
     * before it writes progress.
     */
    private int playingPosition;
    private Timer progressTimer;
    /**
     * Allows one clip at a time. The voice click handler sets it, and stopPlayback and handler
     * message 2 clear it.
     */
    private boolean isPlaying = false;
    /**
     * Row whose reply or voice control was tapped last. onCommentSubmitted uses it to choose which
     * dataList entry gets the new reply, so it must be set before the dialog is shown.
     */
    private int currentPosition;
    /**
     * Clip length in seconds, read back from voiceInfoMap. The timer stops counting once
     * playedSeconds reaches it.
     */
    private int totalSeconds;
    /**
     * Elapsed-seconds counter. The Timer thread writes it and UI code reads it.
     */
    private int playedSeconds;
    // position -> "voicePath_&&_voiceLength"
    private final HashMap<Integer, String> voiceInfoMap;
    private MediaPlayer mediaPlayer;
    private String pageTag;
    /**
     * The same list handed to the base adapter, so replies added to its elements show up in
     * convert after notifyDataSetChanged.
     */
    private ArrayList<DriftingCommentList.ListBean> dataList;

    public DriftingCommentAdapter(FragmentActivity activity, ArrayList<DriftingCommentList.ListBean> data, int layoutId, String pageTag) {
        super(activity, data, layoutId);
        this.activity = activity;
        dataList = data;
        this.pageTag = pageTag;
        voiceInfoMap = new HashMap<>();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final DriftingCommentList.ListBean item, final int position) {
        final LinearLayout llRingDelete = (LinearLayout) holder.getView(R.id.linear_ring_comment);
        final LinearLayout llVoice = (LinearLayout) holder.getView(R.id.lnear_voice);
        final TextView tvVoiceTime = (TextView) holder.getView(R.id.tv_voice_time);
        final ImageView imVoiceBofang = (ImageView) holder.getView(R.id.img_voice_bofang);
        final RoundImageView imRingMyHead = (RoundImageView) holder.getView(R.id.img_persion_my);
        final TextView tvRingCommentName = (TextView) holder.getView(R.id.tv_ring_comment_name);
        final TextView tvRingCommentTime = (TextView) holder.getView(R.id.tv_ring_comment_time);
        final EmojiconTextView tvRingCommentContext = (EmojiconTextView) holder.getView(R.id.tv_comment_context);
        final ImageView imRingCommentHuiFu = (ImageView) holder.getView(R.id.img_comment_huifu);
        final ImageView imDelMyComment = (ImageView) holder.getView(R.id.img_del_comment_huifu);
        final MyListView myListView = (MyListView) holder.getView(R.id.listview_dirfing);
        myListView.setFocusable(false);
        final NoScrollGridView picGridView = (NoScrollGridView) holder.getView(R.id.tv_drifting_comment_pics);
        picGridView.setFocusable(false);

        imDelMyComment.setVisibility(View.GONE);
        final TextView totalTime = (TextView) holder.getView(R.id.tv_total_time);
        final SeekBar seekBar = (SeekBar) holder.getView(R.id.sb_time);
        // The bar only displays progress. The user cannot drag it, and its listener callbacks do
        // nothing.
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });


        if (!DataUtil.isEmpty(item.getPersonPhotoPath())) {
            ImageLoader2.displayImage(item.getPersonPhotoPath(), imRingMyHead);
        } else {
            imRingMyHead.setImageResource(R.drawable.pic_default_head);
        }
        // createTime is taken as milliseconds for java.util.Date and compared against the current
        // time.
        tvRingCommentTime.setText(DateUtil.getStartDate(new Date(item.getCreateTime()), new Date()));

        if (!DataUtil.isEmpty(item.getPersonName())) {
            tvRingCommentName.setText(item.getPersonName());
        } else {
            tvRingCommentName.setText("");
        }

        if (!DataUtil.isEmpty(item.getContent())) {
            tvRingCommentContext.setText(item.getContent());
        } else {
            tvRingCommentContext.setText("");
        }

        // Column count follows the image count: 1 image gives 1 column, 2 give 2, and 3 or more
        // give 3.
        if (!DataUtil.isEmpty(item.getImgList())) {
            if (item.getImgList().size() == 1) {
                picGridView.setNumColumns(1);
            } else if (item.getImgList().size() == 2) {
                picGridView.setNumColumns(2);
            } else {
                picGridView.setNumColumns(3);
            }
            picGridView.setVisibility(View.VISIBLE);
            picGridView.setAdapter(new LimitedPictureGridAdapter(activity, item.getImgList()));
            picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped grid cell, not the row. The item's image list is
                    // copied into a new ArrayList that is passed along with that index.
                    ArrayList<String> imgList = new ArrayList<String>();
                    imgList.addAll(item.getImgList());
                    ImagePagerActivity.start(activity, imgList, position);
                }
            });
        } else {
            picGridView.setVisibility(View.GONE);
        }

        if (!DataUtil.isEmpty(item.getBookShareCommentVO())) {
            myListView.setVisibility(View.VISIBLE);
            // The divider comes from a color resource, with a height of 10 pixels between reply
            // rows.
            myListView.setDivider(activity.getResources().getDrawable(R.color.listview_item));
            myListView.setDividerHeight(10);
            myListView.setAdapter(new ReplyPreviewAdapter(item.getBookShareCommentVO(), item));
        } else {
            myListView.setVisibility(View.GONE);
        }

        imRingCommentHuiFu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the row before the dialog opens, because the submit callback carries no
                // position of its own.
                currentPosition = position;
                // The dialog receives the shared id, this comment's id, a title built from the
                // commenter's name, the commenter's id, and a tag string ending in pageTag. The
                // reply icon is passed as its view.
                CommentDialog mCommentDialog = new CommentDialog(item.getSharedId(), item.getId(), "回复" + item.getPersonName(), item.getPersonId(), "PIAOnewcomment" + pageTag, imRingCommentHuiFu);
                mCommentDialog.setSubmitListener(DriftingCommentAdapter.this);
                mCommentDialog.show(activity.getSupportFragmentManager(), "commentDialog");
            }
        });

        // Tapping this area opens the comment detail screen for this item, passing pageTag along.
        llRingDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriftingCommentDetailToActivity.start(activity, item, pageTag);
            }
        });

        imRingMyHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyPersonInfoDetailActivity.start(activity, item.getPersonId());
            }
        });

        // Stores the path and the length joined by "_&&_", keyed by row position, and the click
        // handler splits them back. For example, path "a.amr" with length 12 is stored as
        // "a.amr_&&_12", which splits into "a.amr" and "12".
        if (!DataUtil.isEmpty(item.getVoicePath())) {
            llVoice.setVisibility(View.VISIBLE);
            String voicePah = item.getVoicePath();
            int duration = item.getVoiceLength();
            playedSeconds = 0;
            voiceInfoMap.put(position, voicePah + "_&&_" + duration);
            seekBar.setMax(duration);
            totalTime.setText(new TimeFormatter().format(duration));
            // Marks which row these views show, so the timer only updates the playing row.
            seekBar.setTag(R.id.sb_time, position);
            // On rebind, only the row matching playingPosition while a clip plays shows elapsed
            // time and the stop icon. Recycled views for every other row go back to 0 and the play
            // icon.
            boolean playingHere = isPlaying && playingPosition == position;
            tvVoiceTime.setText(new TimeFormatter().format(playingHere ? playedSeconds : 0));
            seekBar.setProgress(playingHere ? playedSeconds : 0);
            imVoiceBofang.setImageResource(playingHere ? R.drawable.ic_stop_m : R.drawable.ic_play_m);
        } else {
            llVoice.setVisibility(View.GONE);
        }

        if (!DataUtil.isEmpty(item.getVoicePath())) {
            llVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = position;
                    // Starting: the path and length come from voiceInfoMap, and this row becomes
                    // playingPosition before the player is created.
                    if (!isPlaying) {
                        String[] voiceInfo = voiceInfoMap.get(currentPosition).split("_&&_");
                        voicePath = voiceInfo[0];
                        durationSeconds = Integer.valueOf(voiceInfo[1]);
                        totalSeconds = Integer.valueOf(voiceInfo[1]);
                        playingPosition = position;
                        isPlaying = true;
                        imVoiceBofang.setImageResource(R.drawable.ic_stop_m);
                        startPlayback(voicePath, tvVoiceTime, imVoiceBofang, seekBar);
                        // advances the played time once per second
                        progressTimer = new Timer();
                        // With delay 0 and a period of 1000 ms, the first tick runs at once. A
                        // 3-second clip counts 1, 2, 3 on the ticks at 0, 1 and 2 seconds, then
                        // stops counting while the timer keeps running until it is cancelled.
                        progressTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (totalSeconds != playedSeconds) {
                                    playedSeconds++;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The tag holds a boxed Integer, so the values are
                                            // compared with equals. Views recycled to another row
                                            // fail the check and are left untouched.
                                            if (Integer.valueOf(playingPosition).equals(seekBar.getTag(R.id.sb_time))) {
                                                tvVoiceTime.setText(new TimeFormatter().format(playedSeconds));
                                                seekBar.setProgress(playedSeconds);
                                            }
                                        }
                                    });
                                }
                            }
                        }, 0, 1000);
                        Log.i("test", "isPlayc voiceLength=" + totalSeconds + "  voicePath="
                                + voicePath);
                    } else {
                        // Tapping the playing row stops it. Tapping a different row while
                        // something plays only shows a toast asking the user to stop the earlier
                        // clip first.
                        if (playingPosition == currentPosition) {
                            String[] voiceInfo = voiceInfoMap.get(currentPosition).split("_&&_");
                            durationSeconds = Integer.valueOf(voiceInfo[1]);
                            // stopPlayback resets the views only when a timer exists, so the row
                            // is also reset explicitly here.
                            stopPlayback(tvVoiceTime, imVoiceBofang, seekBar);
                            tvVoiceTime.setText(new TimeFormatter().format(0));
                            seekBar.setProgress(0);
                            imVoiceBofang.setImageResource(R.drawable.ic_play_m);
                        } else {
                            ToastUtil.showShort(activity, "请先取消之前的播放，谢谢！");
                        }
                    }
                }
            });
        }
        // Message 0 cancels the timer and resets the views. Message 1 refreshes the elapsed text.
        // Message 2 is the error path: it clears isPlaying, cancels the timer, resets the views
        // and shows an error toast.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                        }
                        tvVoiceTime.setText(new TimeFormatter().format(0));
                        seekBar.setProgress(0);
                        imVoiceBofang.setImageResource(R.drawable.ic_play_m);
                        break;
                    case 1:
                        tvVoiceTime.setText(new TimeFormatter().format(playedSeconds));
                        break;
                    case 2:
                        isPlaying = false;
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                            tvVoiceTime.setText(new TimeFormatter().format(0));
                            seekBar.setProgress(0);
                        }
                        imVoiceBofang.setImageResource(R.drawable.ic_play_m);
                        ToastUtil.showShort(activity, "抱歉，播放发生异常");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Releases the player if one exists. The flag is always cleared, and the
     * counter, text, bar and icon are reset only when a timer exists.
     */
    private void stopPlayback(final TextView tvVoiceTime, final ImageView imVoiceBofang, SeekBar seekBar) {
        if (mediaPlayer != null) {
            // Listeners are detached first, so the player being released cannot call back into
            // this adapter.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            // stop is called only while the player reports that it is playing, then reset and
            // release free the player. The field is nulled so the next start builds a new one.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when no player exists, so a later tap always takes the start branch.
        isPlaying = false;
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            playedSeconds = 0;
            tvVoiceTime.setText(new TimeFormatter().format(0));
            seekBar.setProgress(0);
            imVoiceBofang.setImageResource(R.drawable.ic_play_m);
        }
    }

    /**
     * Moves the player to the given progress and sets the counter to match. Only
     * IllegalStateException from the player is caught and logged.
     */
    public void seekPlayback(int progress) {
        try {
            mediaPlayer.seekTo(progress);
            playedSeconds = progress;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * prepare is synchronous, so the calling thread blocks until the source is ready. Any
     * exception from setDataSource, prepare or start is logged and routed to resetPlayer.
     */
    public void startPlayback(String videoPath, final TextView tvVoiceTime, final ImageView imVoiceBofang, final SeekBar seekBar) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The completion listener uses the views of the row that started playback.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback(tvVoiceTime, imVoiceBofang, seekBar);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also
                    // invoke the completion listener.
                    resetPlayer();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resetPlayer();
        }
    }

    private void resetPlayer() {
        // The handler message is posted before teardown, so the view reset and the toast run on
        // the handler's thread.
        messageHandler.sendEmptyMessage(2);
        if (null != mediaPlayer) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            // stop can throw IllegalStateException when the player is in an error or unprepared
            // state. The exception is caught so that reset and release still run.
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

    /**
     * Nested list adapter for a comment's replies. Tapping any reply row opens the parent
     * comment's detail screen.
     */
    class ReplyPreviewAdapter extends BaseAdapter {

        private List<DriftingCommentList.ListBean.BookShareCommentVOBean> replies;
        private DriftingCommentList.ListBean comment;

        public ReplyPreviewAdapter(List<DriftingCommentList.ListBean.BookShareCommentVOBean> replies, DriftingCommentList.ListBean comment) {
            this.replies = replies;
            this.comment = comment;
        }

        @Override
        public int getCount() {
            // Caps the preview at three rows. For example, 5 replies show 3, and the third row
            // carries the link to all of them.
            if (replies.size() > 3) {
                return 3;
            }
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused as is. Otherwise a new one is inflated without
                // a parent.
                convertView = activity.getLayoutInflater().inflate(R.layout.ring_comment_persion_item, null);
            }

            RoundImageView persionMy = (RoundImageView) BaseViewHolder.get(convertView, R.id.img_persion_my);
            FlowLayout ringCommentInfo = (FlowLayout) BaseViewHolder.get(convertView, R.id.ring_comment_info);
            TextView tvMoreComment = (TextView) BaseViewHolder.get(convertView, R.id.tv_more_comment);

            DriftingCommentList.ListBean.BookShareCommentVOBean reply = replies.get(position);

            // The flow layout keeps the views added during its previous bind. Clearing it stops
            // text from piling up on recycled rows.
            ringCommentInfo.removeAllViews();
            persionMy.setVisibility(View.GONE);

            // the third (last shown) reply also offers the link to all replies
            if (position == 2) {
                // Uses the parent comment's num as the total reply count in the link text.
                tvMoreComment.setText("查看全部(" + comment.getNum() + ")条回复");
                tvMoreComment.setVisibility(View.VISIBLE);
            } else {
                tvMoreComment.setVisibility(View.GONE);
            }

            final EmojiconTextView replyContent = new EmojiconTextView(activity);
            replyContent.setTextSize(15);
            replyContent.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
            replyContent.setText(reply.getContent());

            TextView textView = new TextView(activity);
            textView.setTextSize(15);
            // When the reply targets someone, the name line reads replier, a reply word, then the
            // target with a colon. Otherwise it is just the replier with a colon. Each name span
            // is colored app_top_bar without an underline, and its onClick is empty.
            if (!DataUtil.isEmpty(reply.getParentPersonName())) {
                SpannableString spNickName = new SpannableString(reply.getPersonName());
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                        ds.setUnderlineText(false);
                    }
                };
                spNickName.setSpan(clickSpan, 0, spNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString spReplierName = new SpannableString(reply.getParentPersonName() + "：");
                ClickableSpan clickSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                        ds.setUnderlineText(false);
                    }
                };
                spReplierName.setSpan(clickSpan1, 0, spReplierName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spNickName);
                textView.append("回复");
                textView.append(spReplierName);
            } else {
                SpannableString spNickName = new SpannableString(reply.getPersonName() + "：");
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                        ds.setUnderlineText(false);
                    }
                };
                spNickName.setSpan(clickSpan, 0, spNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spNickName);
            }

            // The name line goes first and the emoji-capable content view second, so they flow in
            // that order.
            ringCommentInfo.addView(textView);
            ringCommentInfo.addView(replyContent);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DriftingCommentDetailToActivity.start(activity, comment, pageTag);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onCommentSubmitted(String json, View itemView) {
        // The string "失败" marks a failed submission, and nothing is added.
        if (!json.equals("失败")) {
            // The new reply's name and photo come from the locally stored current user, not from
            // the returned JSON.
            UserInfo infoUser = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());
            // the result is the comment JSON followed by "toPerSon=" and the replied person's name
            String jsonBookShareCommentBeanprefix = "toPerSon=";

            // The part before "toPerSon=" is the comment JSON. The part after it has its first two
            // characters dropped to form the parent name, so a tail of "xyBob" becomes "Bob".
            String[] jsonPair = json.split(jsonBookShareCommentBeanprefix);

            Gson gson = new Gson();
            BookShareCommentVo result = gson.fromJson(jsonPair[0], BookShareCommentVo.class);

            DriftingCommentList.ListBean.BookShareCommentVOBean subComment = new DriftingCommentList.ListBean.BookShareCommentVOBean();
            // The reply is built only when the JSON has a bookShareComment. Most fields are copied
            // only when they are non-empty.
            if (!DataUtil.isEmpty(result.getBookShareComment())) {
                BookShareCommentVo.BookShareCommentBean bookShareComment = result.getBookShareComment();

                if (!DataUtil.isEmpty(bookShareComment.getContent())) {
                    subComment.setContent(bookShareComment.getContent());
                }
                subComment.setCreateTime(bookShareComment.getCreateTime());
                if (!DataUtil.isEmpty(bookShareComment.getId())) {
                    subComment.setId(bookShareComment.getId());
                }
                subComment.setNum(bookShareComment.getNum());

                if (!DataUtil.isEmpty(bookShareComment.getParentId())) {
                    subComment.setParentId(bookShareComment.getParentId());
                }
                if (!DataUtil.isEmpty(bookShareComment.getParentPersonId())) {
                    subComment.setParentPersonId(bookShareComment.getParentPersonId());
                }
                subComment.setParentPersonName(jsonPair[1].substring(2));
                if (!DataUtil.isEmpty(bookShareComment.getPersonId())) {
                    subComment.setPersonId(bookShareComment.getPersonId());
                }
                if (!DataUtil.isEmpty(infoUser.getUserName())) {
                    subComment.setPersonName(infoUser.getUserName());
                }
                if (!DataUtil.isEmpty(infoUser.getPhotoPath())) {
                    subComment.setPersonPhotoPath(infoUser.getPhotoPath());
                }
                if (!DataUtil.isEmpty(bookShareComment.getSharedId())) {
                    subComment.setSharedId(bookShareComment.getSharedId());
                }

                // The new list is attached only when the row has no replies yet. The reply is then
                // appended, and a full refresh rebinds every row, with the preview still capped at
                // three.
                ArrayList<DriftingCommentList.ListBean.BookShareCommentVOBean> arraySubComment = new ArrayList<>();
                if (DataUtil.isEmpty(dataList.get(currentPosition).getBookShareCommentVO())) {
                    dataList.get(currentPosition).setBookShareCommentVO(arraySubComment);
                }
                dataList.get(currentPosition).getBookShareCommentVO().add(subComment);
                notifyDataSetChanged();
            }
        }
    }
}
