/*
 * Binds one ring-comment entry into a recycler row: a title with '#'-delimited text highlighted,
 * the body, a category label, an author line, counts, an image grid, a relative time and an
 * optional voice clip. Shared entries carry a JSON payload whose action URI is dispatched on
 * click, while other entries open the comment activity. Voice playback state lives in adapter
 * fields that all rows share: isPlaying and playingItem allow one clip at a time, and a one-second
 * Timer advances currentProgress. A Handler resets a row's controls, and it is rebuilt on every
 * bind, so later messages reach the views of the row bound last.
 */
package com.app.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.activity.RingCommentActivityNew;
import com.app.tools.ActionDispatcher;
import com.app.tools.TimeFormatter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.blankj.utilcode.util.SpanUtils;
import com.database.bean.RingCommentList;
import com.emoji.util.EmojiconTextView;
import com.velsanor.adapter.LimitedPictureGridAdapter;
import com.jaldatia.R;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.utils.ContentFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RingCommentAdapter4 extends com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter<RingCommentList.ListEntity> {

	private Activity activity;
	private String actionUri = "";
	/**
	 * When equal to "ringnewcomment" the author line shows the ring theme name instead of the
	 * person name; it is also passed on to the comment activity.
	 */
	private String sourceType;

	/**
	 * Rows are recycled, so each branch below sets text and visibility on both paths to overwrite
	 * values left by the entry previously shown in these views.
	 */
	@Override
	protected void convert(RecyclerViewHolder holder, final RingCommentList.ListEntity ringCommentList, final int position) {
		LinearLayout ringLayout = holder.getView(R.id.linear_ringcomment);
		TextView tv_ring_comment_title = holder.getView(R.id.tv_ring_comment_title);
		ImageView img_point = holder.getView(R.id.img_point);
		LinearLayout linear_comment_class = holder.getView(R.id.linear_comment_class);
		TextView tv_comment_class = holder.getView(R.id.tv_comment_class);
		EmojiconTextView tv_ring_comment_context = holder.getView(R.id.tv_ring_comment_context1);
		TextView tv_ring_comment_context1 = holder.getView(R.id.tv_ring_comment_context);
		TextView tv_ring_comment_auther = holder.getView(R.id.tv_ring_comment_auther);
		TextView tv_ring_comment_point = holder.getView(R.id.tv_ring_comment_point);
		TextView tv_ring_comment_comment = holder.getView(R.id.tv_ring_comment_comment);
		TextView tv_ring_comment_time = holder.getView(R.id.tv_ring_comment_time);
		NoScrollGridView ring_comment_item_pics = holder.getView(R.id.ring_comment_item_pics);

		if (!ringCommentList.isIsShare()) {
			if (!DataUtil.isEmpty(ringCommentList.getTitle())) {
				String content = ringCommentList.getTitle();
				try {
					// Odd-indexed segments are the text between a pair of '#'. "a#tag#b" splits to
					// ["a","tag","b"], and index 1 becomes a blue "#tag#". For "#tag#", split
					// drops the trailing empty string, giving ["","tag"], so the tag is still
					// highlighted.
					String[] segments = content.split("#");
					int len = segments.length;
					String finalStr = "";
					for (int i = 0; i < len; i++) {
						if (i % 2 == 0) {
							finalStr = finalStr + segments[i];
						} else {
							finalStr = finalStr + "<font color='#1b74eb'>#" + segments[i] + "#</font>";
						}
					}
					tv_ring_comment_title.setText(Html.fromHtml(finalStr));
				} catch (Exception e) {
					e.printStackTrace();
					tv_ring_comment_title.setText(content);
				}
			} else {
				tv_ring_comment_title.setText("无标题");
			}


			if (!DataUtil.isEmpty(ringCommentList.getContent())) {
				tv_ring_comment_context1.setText(ContentFormatter.format(ringCommentList.getContent()));
			} else {
				tv_ring_comment_context1.setText("");
			}
			// A category is shown only when it has both a non-empty name and a non-zero id.
			if (!DataUtil.isEmpty(ringCommentList.getCategoryName()) && ringCommentList.getCategoryId() != 0) {
				linear_comment_class.setVisibility(View.VISIBLE);
				tv_comment_class.setText(ringCommentList.getCategoryName());
				if (ringCommentList.isOfficial()) {
					String s = tv_comment_class.getText().toString();
					img_point.setVisibility(View.GONE);
					// For official entries the prefix gets the category_true color, and the name
					// and trailing separator get app_top_bar. The dot image is hidden because the
					// separator is drawn as text.
					tv_comment_class.setText(new SpanUtils().append("官方 • ")
							.setForegroundColor(activity.getResources().getColor(R.color.category_true)).append(s)
							.setForegroundColor(activity.getResources().getColor(R.color.app_top_bar)).append(" • ")
							.setForegroundColor(activity.getResources().getColor(R.color.app_top_bar)).create());
				} else {
					String s = tv_comment_class.getText().toString();
					img_point.setVisibility(View.VISIBLE);
					tv_comment_class.setText(s);
					tv_comment_class.setTextColor(activity.getResources().getColor(R.color.app_top_bar));
				}
			} else {
				// The category layout stays visible even with no category. Official entries show
				// only the prefix, and others show empty text.
				linear_comment_class.setVisibility(View.VISIBLE);
				if (ringCommentList.isOfficial()) {
					img_point.setVisibility(View.GONE);
					tv_comment_class.setText("官方 • ");
					tv_comment_class.setTextColor(activity.getResources().getColor(R.color.category_true));
				} else {
					img_point.setVisibility(View.GONE);
					tv_comment_class.setText("");
					tv_comment_class.setTextColor(activity.getResources().getColor(R.color.app_top_bar));
				}
			}
		} else {
			try {
				// getString throws JSONException when a key is absent. In that case nothing in
				// this block is set, and the row keeps its earlier text and visibility.
				JSONObject jsonObject = new JSONObject(ringCommentList.getShareContent());
				String shareContent = jsonObject.getString("shareContent");
				actionUri = jsonObject.getString("actionUri");
				String title = jsonObject.getString("title");
				img_point.setVisibility(View.VISIBLE);
				linear_comment_class.setVisibility(View.VISIBLE);
				tv_comment_class.setText("书评");
				tv_comment_class.setTextColor(activity.getResources().getColor(R.color.app_top_bar));
				tv_ring_comment_title.setText(title);
				tv_ring_comment_context1.setText(shareContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Only the author line depends on sourceType; counts, images and time are the same for
		// every source.
		if (sourceType.equals("ringnewcomment")) {
			if (!DataUtil.isEmpty(ringCommentList.getRingThemeName())) {
				tv_ring_comment_auther.setText(ringCommentList.getRingThemeName());
			} else {
				tv_ring_comment_auther.setText("");
			}
		} else {
			if (!DataUtil.isEmpty(ringCommentList.getPersonName())) {
				tv_ring_comment_auther.setText(ringCommentList.getPersonName());
			} else {
				tv_ring_comment_auther.setText("");
			}
		}

		// Appending "" passes a String, because setText(int) would treat the count as a resource
		// id.
		tv_ring_comment_point.setText(ringCommentList.getPraiseCount() + "");
		tv_ring_comment_comment.setText(ringCommentList.getReplyCount() + "");

		if (!DataUtil.isEmpty(ringCommentList.getImageList())) {
			// The column count equals the image count for one or two images and is capped at three
			// for more.
			if (ringCommentList.getImageList().size() == 1) {
				ring_comment_item_pics.setNumColumns(1);
			} else if (ringCommentList.getImageList().size() == 2) {
				ring_comment_item_pics.setNumColumns(2);
			} else {
				ring_comment_item_pics.setNumColumns(3);
			}
			ring_comment_item_pics.setVisibility(View.VISIBLE);
			ring_comment_item_pics.setAdapter(new LimitedPictureGridAdapter(activity, ringCommentList.getImageList()));

			ring_comment_item_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					NavigationHelper.showPhotoPreview(position, ringCommentList.getImageList());
				}

			});
		} else {
			// Without an image list, the first <img ...> tag in the content is used. The lazy
			// pattern stops at the first '>'. For <img src="p.jpg"/>, the replacements below leave
			// "p.jpg" after stripping the prefix, the "/>" and both kinds of quotes.
			if (ringCommentList.getContent().contains("<img")) {
				ring_comment_item_pics.setVisibility(View.VISIBLE);
				Pattern pattern = Pattern.compile("<img.*?>");
				Matcher matcher = pattern.matcher(ringCommentList.getContent());
				matcher.find();
				// tempImageList is a shared field reused by every bind, and only index 0 is read
				// here.
				tempImageList.clear();
				tempImageList.add(matcher.group());
				//字符串包含HTML标签，利用string类的替换方法，去掉HTML字符串中一些标签之后实现；
				String withoutPrefix = tempImageList.get(0).replaceAll("<img src=", "");
				String withoutSuffix = withoutPrefix.replaceAll("/>", "");
				String withoutQuotes = withoutSuffix.replaceAll("'", "");
				String imageUrl = withoutQuotes.replace("\"", "");
				// A new list per bind is captured by this row's click listener, so each preview
				// opens its own URL.
				final List<String> list = new ArrayList<>();
				list.clear();
				list.add(imageUrl);
				ring_comment_item_pics.setNumColumns(1);
				ring_comment_item_pics.setAdapter(new LimitedPictureGridAdapter(activity, list));
				ring_comment_item_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						NavigationHelper.showPhotoPreview(position, list);
					}

				});
			} else {
				ring_comment_item_pics.setVisibility(View.GONE);
			}
		}

		Long lastReplyTime = ringCommentList.getLastReplyTime();
		// The Long is unboxed to epoch milliseconds and formatted relative to the current time.
		tv_ring_comment_time.setText(DateUtil.getStartDate(new Date(lastReplyTime), new Date()));


		ringLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click repeats the branch above: regular entries open the comment activity with
				// this row's position, and shared entries re-parse the JSON and dispatch its
				// actionUri.
				if (!ringCommentList.isIsShare()) {
					if (!DataUtil.isEmpty(ringCommentList)) {
						RingCommentActivityNew.start(activity, ringCommentList.getNoteId(), position, sourceType, ringCommentList.getRingId());
					}
				} else {
					try {
						JSONObject jsonObject = new JSONObject(ringCommentList.getShareContent());
						String shareContent = jsonObject.getString("shareContent");
						String uri = jsonObject.getString("actionUri");
						String title = jsonObject.getString("title");
						ActionDispatcher.dispatch(activity, uri);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		final LinearLayout lnear_voice = holder.getView(R.id.lnear_voice);
		final TextView tv_voice_time = holder.getView(R.id.tv_voice_time);
		final ImageView img_voice_bofang = holder.getView(R.id.img_voice_bofang);
		TextView tv_total_time = holder.getView(R.id.tv_total_time);
		final SeekBar sb_time = holder.getView(R.id.sb_time);
		// Dragging is disabled, so seek bar progress moves only through the timer and reset code.
		sb_time.setEnabled(false);

		if (!DataUtil.isEmpty(ringCommentList.getVoice())) {
			lnear_voice.setVisibility(View.VISIBLE);
			String voice = ringCommentList.getVoice();
			int voiceLength = ringCommentList.getVoiceLength();
			// currentProgress is shared across rows, so it is cleared only while nothing is
			// playing, to avoid disturbing a running clip.
			if (!isPlaying) {
				currentProgress = 0;
			}
			// Path and length are joined with "_&&_" and keyed by adapter position, and the click
			// handler splits them back. For example, "v.amr" with length 12 is stored as
			// "v.amr_&&_12" and read as ["v.amr","12"].
			voiceInfoMap.put(position, voice + "_&&_" + voiceLength);

			sb_time.setMax(voiceLength);
			tv_total_time.setText(new TimeFormatter().format(voiceLength));
		} else {
			lnear_voice.setVisibility(View.GONE);
			// Removes any stale entry when this position now holds an entry without voice.
			voiceInfoMap.remove(position);
		}

		lnear_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final int index = position;
				// Starting copies the stored path and length into shared fields, records this row
				// as playingItem, and then starts the player before the timer.
				if (!isPlaying) {
					String infoStr = voiceInfoMap.get(index);
					String[] parts = infoStr.split("_&&_");
					voicePath = parts[0];
					duration = Integer.valueOf(parts[1]);
					voiceLength = Integer.valueOf(parts[1]);

					playingItem = position;

					isPlaying = true;
					img_voice_bofang.setImageResource(R.drawable.ic_stop_m);
					startPlayback(voicePath, tv_voice_time, img_voice_bofang, sb_time);
					timer = new Timer();
					// The task runs every 1000 ms on the timer thread, beginning immediately, and
					// posts view updates to the UI thread. It stops incrementing once
					// currentProgress reaches voiceLength, so voiceLength counts one-second ticks,
					// but the timer keeps running until cancelled.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (voiceLength != currentProgress) {
								currentProgress++;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tv_voice_time.setText(new TimeFormatter().format(currentProgress));
										sb_time.setProgress(currentProgress);
									}
								});
							}
						}
					}, 0, 1000);

					Log.i("test", "isPlayc voiceLength=" + voiceLength + "  voicePath=" + voicePath);
				} else {
					// Only the row that started playback can stop it, and taps on any other row
					// show a toast instead.
					if (playingItem == index) {
						String infoStr = voiceInfoMap.get(index);
						String[] parts = infoStr.split("_&&_");
						duration = Integer.valueOf(parts[1]);

						// stopVoice resets the display only when a timer exists, so the next lines
						// reset it unconditionally.
						stopVoice(tv_voice_time, img_voice_bofang, sb_time);
						tv_voice_time.setText(new TimeFormatter().format(0));
						sb_time.setProgress(0);
						img_voice_bofang.setImageResource(R.drawable.ic_play_m);
					} else {
						ToastUtil.showShort(activity, "请先取消之前的播放，谢谢！");
					}
				}
			}
		});


		// Message 0 cancels the timer and resets the controls, 1 refreshes the elapsed text, and 2
		// (sent by releasePlayer) also clears isPlaying and shows an error toast. Built with no
		// Looper argument, the Handler is bound to the thread running convert.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						tv_voice_time.setText(new TimeFormatter().format(0));
						sb_time.setProgress(0);
						img_voice_bofang.setImageResource(R.drawable.ic_play_m);
						break;
					case 1:
						tv_voice_time.setText(new TimeFormatter().format(currentProgress));
						break;
					case 2:
						isPlaying = false;
						if (timer != null) {
							timer.cancel();
							timer = null;
							tv_voice_time.setText(new TimeFormatter().format(0));
							sb_time.setProgress(0);
						}
						img_voice_bofang.setImageResource(R.drawable.ic_play_m);
						ToastUtil.showShort(activity, "抱歉，播放发生异常");
						break;
				}
			}
		};
	}

	/**
	 * Non-null only between startPlayback and a stop or release.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Elapsed seconds of the current clip, advanced by the timer and reset on stop.
	 */
	private int currentProgress;
	private boolean isPlaying = false;
	private Handler handler;
	private int duration;
	private Timer timer;
	private int voiceLength;
	/**
	 * Adapter position of the row whose clip is playing; it is meaningful only while isPlaying is
	 * true.
	 */
	private int playingItem;

	/**
	 * Keyed by adapter position, and each value holds a path and length joined by "_&&_".
	 */
	private final HashMap<Integer, String> voiceInfoMap = new HashMap<>();
	private String voicePath;
	private List<String> tempImageList = new ArrayList<>();


	public RingCommentAdapter4(Activity context, ArrayList<RingCommentList.ListEntity> beens, int itemLayoutId, String sourceType) {
		super(context, beens, itemLayoutId);
		activity = context;
		this.sourceType = sourceType;
	}

	/**
	 * Releases the player whenever one exists and always clears isPlaying. It resets the
	 * display only if a timer was running. Listeners are detached before release so no callback
	 * arrives afterward.
	 */
	private void stopVoice(final TextView tv_voice_time, final ImageView img_voice_bofang, final SeekBar sb_time) {
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
			currentProgress = 0;
			tv_voice_time.setText(new TimeFormatter().format(0));
			sb_time.setProgress(0);
			img_voice_bofang.setImageResource(R.drawable.ic_play_m);
		}
	}

	/**
	 * If the player is in a state that rejects seeking, the IllegalStateException is logged and
	 * currentProgress keeps its old value.
	 */
	public void seekTo(int seekTime) {
		try {
			mediaPlayer.seekTo(seekTime);
			currentProgress = seekTime;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * prepare() is synchronous and blocks the calling thread until the source is ready. Any
	 * failure in setup or start goes to releasePlayer, which posts message 2 to reset the row.
	 */
	public void startPlayback(String path, final TextView tv_voice_time, final ImageView img_voice_bofang, final SeekBar sb_time) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					stopVoice(tv_voice_time, img_voice_bofang, sb_time);
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call the completion listener.
					releasePlayer();
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
		}
	}

	private void releasePlayer() {
		// The reset message is queued before the player is torn down, so the UI update runs
		// afterwards on the handler's thread.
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
