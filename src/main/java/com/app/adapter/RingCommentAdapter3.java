package com.app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.app.activity.DelCommentDialogActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.activity.RingCommentActivity;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.TimeFormatter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.MyListView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.vo.UserInfo;
import com.database.bean.RingComment.DataEntity.ListEntity;
import com.database.bean.RingCommentHuiFu;
import com.emoji.util.EmojiconTextView;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.adapter.LimitedPictureGridAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds each ring comment row (avatar, name, text, picture grid, relative time, floor number,
 * delete icon, nested replies and a voice clip). One MediaPlayer, timer and playing flag are
 * shared by all rows. It also receives CommentDialog results so it can refresh a row's replies.
 */
public class RingCommentAdapter3 extends BaseRecyclerAdapter<ListEntity>
		implements CommentDialog.CommentSubmitListener {
	/**
	 * Same list object the base adapter was built with, so removing from it in deleteReply and
	 * calling notifyDataSetChanged updates what the recycler shows.
	 */
	private ArrayList<ListEntity> comments = new ArrayList<ListEntity>();
	private FragmentActivity activity;
	private UserInfo currentUser;
	/**
	 * commentId and noteId are written when a reply button is tapped and read later by
	 * loadReplies, so they always refer to the most recently opened reply dialog.
	 */
	private String commentId;
	private String noteId;

	public RingCommentAdapter3(FragmentActivity activity, ArrayList<ListEntity> comments, int layoutResId,
			UserInfo userInfo) {
		super(activity, comments, layoutResId);
		this.activity = activity;
		this.currentUser = userInfo;
		this.comments = comments;

	}

	@Override
	protected void convert(RecyclerViewHolder holder, final ListEntity item, final int position) {
		final LinearLayout root = (LinearLayout) holder.getView(R.id.linear_ring_comment);// 整个评论项的容器
		RoundImageView headRiv = (RoundImageView) holder.getView(R.id.img_persion_my);// 头像
		TextView nameTv = (TextView) holder.getView(R.id.tv_ring_comment_name);// 评论者姓名
		TextView timesTv = (TextView) holder.getView(R.id.tv_ring_comment_time);// 楼层数
		TextView flooTv = (TextView) holder.getView(R.id.tv_floor);// 时间
		EmojiconTextView conTv = (EmojiconTextView) holder.getView(R.id.tv_comment_context);// 评论内容
		ImageView orangeTv = (ImageView) holder.getView(R.id.img_comment_huifu);// 回复按钮
		ImageView delTv = (ImageView) holder.getView(R.id.img_del_comment_huifu);// 删除按钮
		conTv.setTextIsSelectable(true);
		final MyListView commentReplyMlv = (MyListView) holder.getView(R.id.listview_comment);// 评论回复列表
		// 加载头像
		if (!DataUtil.isEmpty(item.getPersonPhotoPath())) {
			ImageLoader2.displayImage(item.getPersonPhotoPath(), headRiv);
		} else {
			headRiv.setImageResource(R.drawable.pic_default_head);
		}
		headRiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyPersonInfoDetailActivity.start(activity, item.getPersonId());
			}
		});
		// 评论者姓名
		if (!DataUtil.isEmpty(item.getPersonName())) {
			nameTv.setText(item.getPersonName());
		} else {
			nameTv.setText("");
		}
		// 评论内容
		if (!DataUtil.isEmpty(item.getContent())) {
			conTv.setText(item.getContent());
		} else {
			conTv.setText("");
		}
		// 评论配图
		final NoScrollGridView gridView = (NoScrollGridView) holder.getView(R.id.tv_drifting_comment_pics);// 添加配图
		// Column count follows image count: 1 image gives 1 column, 2 give 2, and 3 or more give
		// 3.
		if (!DataUtil.isEmpty(item.getImageList())) {
			if (item.getImageList().size() == 1) {
				gridView.setNumColumns(1);
			} else if (item.getImageList().size() == 2) {
				gridView.setNumColumns(2);
			} else {
				gridView.setNumColumns(3);
			}
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new LimitedPictureGridAdapter(context, item.getImageList()));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int position2, long id) {
					// Hands the pager a fresh ArrayList copy of the image URLs and opens it at the
					// tapped cell index position2.
					ArrayList<String> list = new ArrayList<String>();
					list.addAll(item.getImageList());
					ImagePagerActivity.start(context, list, position2);
				}

			});
		} else {
			gridView.setVisibility(View.GONE);
		}
		// 评论时间
		Long createTime = item.getCreateTime();
		// createTime is unboxed here, and getStartDate compares it with the current time to build
		// the text shown in flooTv.
		Date dateTemp = new Date(createTime);
		flooTv.setVisibility(View.VISIBLE);
		flooTv.setText(DateUtil.getStartDate(dateTemp, new Date()));
		// 楼层数
		String num = item.getNum();
		// The floor text is "#" plus num, e.g. num "5" shows "#5"; a null or empty num hides the
		// view.
		if (num == null || num.isEmpty()) {
			timesTv.setVisibility(View.GONE);
		} else {
			timesTv.setVisibility(View.VISIBLE);
			timesTv.setTextColor(context.getResources().getColor(R.color.app_top_bar));
			timesTv.setText("#" + num);
		}
		// 只有自己的评论显示删除按钮
		if (item.getPersonId().equals(AppCache.getPersonId2())) {
			delTv.setVisibility(View.VISIBLE);
		} else {
			delTv.setVisibility(View.GONE);
		}
		// Replies are requested from the server on every bind; the callback either fills the
		// nested list with a RingReplyAdapter2 or hides it when the list is empty.
		AccountSaver.loadReplyList(activity, item.getId(), new AccountSaver.ReplyListCallback() {

			@Override
			public void onRepliesLoaded(RingCommentHuiFu.DataEntity data) {
				if (!DataUtil.isEmpty(data.getList())) {
					commentReplyMlv.setVisibility(View.VISIBLE);
					commentReplyMlv.setDivider(activity.getResources().getDrawable(R.color.listview_item));
					commentReplyMlv.setDividerHeight(10);
					RingReplyAdapter2 listAdapter = new RingReplyAdapter2(activity, data.getList(), null, "ring",
							item.getNoteId(), item.getId(), data.getCount());
					commentReplyMlv.setAdapter(listAdapter);
				} else {
					commentReplyMlv.setVisibility(View.GONE);
				}
			}
		});
		// 将holder与评论项容器关联，回复提交后据此找回回复列表
		root.setTag(holder);
		orangeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in fields because the dialog's callback only returns the view, not the
				// comment.
				commentId = item.getId();
				noteId = item.getNoteId();
				CommentDialog myDialog = new CommentDialog(item.getNoteId(), item.getId(), "回复" + item.getPersonName(),
						item.getPersonId(), "RINGnew1comment", root);
				myDialog.setSubmitListener(RingCommentAdapter3.this);
				myDialog.show(activity.getSupportFragmentManager(), "commentDialog");
			}
		});
		delTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If the logged-in id (getPersonId2) equals currentUser's id and the comment
				// belongs to someone else, deletion goes through DelCommentDialogActivity with the
				// comment id, position and RingCommentActivity.requestCode; otherwise a
				// confirmation dialog calls deleteReply.
				if (AppCache.getPersonId2().equals(currentUser.getPersonId())
						&& !item.getPersonId().equals(currentUser.getPersonId())) {
					DelCommentDialogActivity.start(activity, item.getId(), position, RingCommentActivity.requestCode);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("您确定要删除该条评论吗?").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加"确定"按钮
								@Override
								public void onClick(DialogInterface dialog, int id) {
									deleteReply(item.getId(), position);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加取消
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// 隐藏该对话框
									dialog.cancel();
								}
							}).show();
					// 创建对话框
					builder.create();
				}
			}
		});
		// 点击评论放说语音
		// 初始化组件

		final LinearLayout voiceLayout = (LinearLayout) holder.getView(R.id.lnear_voice);
		final TextView voiceTime = (TextView) holder.getView(R.id.tv_voice_time);
		final ImageView voiceImag = (ImageView) holder.getView(R.id.img_voice_bofang);
		TextView voitenTotal = (TextView) holder.getView(R.id.tv_total_time);
		final SeekBar voiceSeekBar = (SeekBar) holder.getView(R.id.sb_time);
		// The seek bar only displays timer-driven progress and cannot be dragged. The voice block
		// stays hidden unless the item has a voice path.
		voiceSeekBar.setEnabled(false);
		voiceLayout.setVisibility(View.GONE);

		if (!DataUtil.isEmpty(item.getVoice())) {
			voiceLayout.setVisibility(View.VISIBLE);
			final String path = item.getVoice();
			final int voiceLength = item.getVoiceLength();
			// playedSeconds is reset only when nothing is playing, because during playback the
			// timer owns that counter and a rebind must not zero it.
			if (!isPlaying) {
				playedSeconds = 0;
			}
			// Path and length are packed as one string keyed by adapter position, e.g.
			// "a.mp3_&&_12", and the click handler splits them back into "a.mp3" and 12.
			voiceInfoByPosition.put(position, path + "_&&_" + voiceLength);
			// The bar's max is voiceLength and the timer adds 1 each second, so the bar fills
			// after voiceLength ticks.
			voiceSeekBar.setMax(voiceLength);
			voitenTotal.setText(new TimeFormatter().format(voiceLength));
		}

		voiceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View voiceView) {

				// There are three states: if idle, start this row; if this row is playing, stop
				// it; if another row is playing, show a toast asking the user to cancel that
				// playback first.
				if (!isPlaying) {
					String[] voiceInfo = voiceInfoByPosition.get(position).split("_&&_");
					voicePath = voiceInfo[0];
					voiceDuration = Integer.valueOf(voiceInfo[1]);
					playbackDuration = Integer.valueOf(voiceInfo[1]);
					playingPosition = position;
					isPlaying = true;
					voiceImag.setImageResource(R.drawable.ic_stop_m);
					startPlayback(voicePath, voiceTime, voiceImag, voiceSeekBar);
					timer = new Timer();
					// The timer ticks every 1000 ms from time zero on a background thread and
					// posts view updates through runOnUiThread. With playbackDuration 3, ticks at
					// 0, 1 and 2 s raise playedSeconds to 1, 2 and 3; after that the timer keeps
					// firing without changes until it is cancelled.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (playbackDuration != playedSeconds) {
								playedSeconds++;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										voiceTime.setText(new TimeFormatter().format(playedSeconds));
										voiceSeekBar.setProgress(playedSeconds);
									}
								});
							}
						}
					}, 0, 1000);
					Log.i("test", "isPlayc voiceLength=" + playbackDuration + "  voicePath=" + voicePath);
				} else if (playingPosition == position) {
					String[] voiceInfo = voiceInfoByPosition.get(position).split("_&&_");
					voiceDuration = Integer.valueOf(voiceInfo[1]);
					stopPlayback(voiceTime, voiceImag, voiceSeekBar);
					voiceTime.setText(new TimeFormatter().format(0));
					voiceSeekBar.setProgress(0);
					voiceImag.setImageResource(R.drawable.ic_play_m);
				} else {
					ToastUtil.showShort(activity, "请先取消之前的播放，谢谢！");
				}
			}
		});

		// The handler is reassigned on each bind, so the field holds the one created for the last
		// bound row and updates that row's views. Message 0 resets after a stop, 1 refreshes the
		// elapsed time, and 2 (sent by releasePlayer) clears isPlaying, resets the row and shows
		// an error toast.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					voiceTime.setText(new TimeFormatter().format(0));
					voiceSeekBar.setProgress(0);
					voiceImag.setImageResource(R.drawable.ic_play_m);
					break;
				case 1:
					voiceTime.setText(new TimeFormatter().format(playedSeconds));
					break;
				case 2:
					isPlaying = false;
					if (timer != null) {
						timer.cancel();
						timer = null;
						voiceTime.setText(new TimeFormatter().format(0));
						voiceSeekBar.setProgress(0);
					}
					voiceImag.setImageResource(R.drawable.ic_play_m);
					ToastUtil.showShort(activity, "抱歉，播放发生异常");
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Posts the replyId with an authenticated request. If errCode is 0, the row at position is
	 * removed, the list is refreshed and a "del_comment" broadcast is sent; errMsg is toasted
	 * either way. A network error shows server_is_busy, and a malformed body is only logged.
	 */
	private void deleteReply(String id, final int position) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("replyId", id);
		HttpHelper.postAuthenticated(activity,
				"http://service.example/userCenter/API/v3/ringTheme/delRingThemeNoteReplyByReplyId.do?", paramsMap,
				new StringCallback() {

					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShort(activity, R.string.server_is_busy);
					}

					public void handleResponse(String response) {
						try {
							JSONObject object;
							object = new JSONObject(response);
							int errCode = object.getInt("errCode");
							String errMsg = object.getString("errMsg");
							if (errCode == 0) {
								// Removes the element at the position captured when the row was
								// bound, so the list must not have changed since then.
								comments.remove(position);
								notifyDataSetChanged();
								Intent intent = new Intent();
								intent.setAction("del_comment");
								activity.sendBroadcast(intent);
							}
							ToastUtil.showShort(activity, errMsg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onCommentSubmitted(String s, View v) {
		// The dialog reports failure with the string "失败"; any other value triggers a reply
		// reload.
		if (!s.equals("失败")) {
			loadReplies(v);
		}
	}

	public void loadReplies(View v) {
		// v must be the root passed to CommentDialog in convert, whose tag is the row's
		// RecyclerViewHolder.
		RecyclerViewHolder holder = (RecyclerViewHolder) v.getTag();
		final MyListView commentReplyMlv = (MyListView) holder.getView(R.id.listview_comment);// 评论回复列表
		// Uses the commentId and noteId fields stored by the last reply-button tap.
		AccountSaver.loadReplyList(activity, commentId, new AccountSaver.ReplyListCallback() {

			@Override
			public void onRepliesLoaded(RingCommentHuiFu.DataEntity data) {
				if (!DataUtil.isEmpty(data.getList())) {
					commentReplyMlv.setVisibility(View.VISIBLE);
					commentReplyMlv.setDivider(activity.getResources().getDrawable(R.color.listview_item));
					commentReplyMlv.setDividerHeight(10);
					RingReplyAdapter2 listAdapter = new RingReplyAdapter2(activity, data.getList(), null, "ring", noteId,
							commentId, data.getCount());
					commentReplyMlv.setAdapter(listAdapter);
				} else {
					commentReplyMlv.setVisibility(View.GONE);
				}
			}
		});

	}

	// ====================================
	private int voiceDuration;
	/**
	 * The fields below are shared by every row: one player, one timer, one flag, and
	 * playingPosition recording which row owns playback.
	 */
	private MediaPlayer mediaPlayer;
	private boolean isPlaying = false;
	private Timer timer;
	private int playedSeconds;
	Handler handler;
	private int playingPosition;
	private String voicePath;
	private int playbackDuration;
	private final HashMap<Integer, String> voiceInfoByPosition = new HashMap<Integer, String>();

	/**
	 * The player is stopped only while it is actually playing and released whenever it exists. Listeners are cleared before stop
	 * so no completion callback runs during teardown. The UI is reset only when a timer was
	 * running.
	 */
	private void stopPlayback(TextView voiceTime, ImageView voiceImag, SeekBar voiceSeekBar) {

		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// isPlaying is cleared even when no player existed, so the next tap always starts fresh.
		isPlaying = false;

		if (timer != null) {
			timer.cancel();
			timer = null;
			// The elapsed counter and the row views are reset only when a timer had been running.
			playedSeconds = 0;
			voiceTime.setText(new TimeFormatter().format(0));
			voiceSeekBar.setProgress(0);
			voiceImag.setImageResource(R.drawable.ic_play_m);
		}
	}

	public void seekTo(int position) {
		try {
			// Only IllegalStateException from a player in the wrong state is caught.
			mediaPlayer.seekTo(position);
			playedSeconds = position;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * prepareAsync() prepares in the background and playback starts once the source is ready. Any
	 * failure while setting up releases the player and posts the error message.
	 */
	public void startPlayback(String path, final TextView voiceTime, final ImageView voiceImag,
			final SeekBar voiceSeekBar) {
		// A new player is created on each start; the click path calls this only while isPlaying is
		// false, after the earlier player has been stopped.
		mediaPlayer = new MediaPlayer();
		try {

			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Preparation runs in the background and the prepared listener set above starts
			// playback. On completion, stopPlayback resets the views captured for this row.
			mediaPlayer.prepareAsync();

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayback(voiceTime, voiceImag, voiceSeekBar);
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					releasePlayer();
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// onCompletion.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
		}
	}

	private void releasePlayer() {
		// Message 2 is posted first so the handler resets isPlaying and the row on the main
		// thread; then listeners are cleared before stop() so teardown does not trigger callbacks.
		handler.sendEmptyMessage(2);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
