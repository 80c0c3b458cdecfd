/*
 * Shows up to three reply previews under a comment, drawn from either ring replies or foot replies
 * as replyType selects ("ring" picks the first list, any other value the second). Each row
 * rebuilds a flow of two views: a name line, then the reply content. The name line shows the
 * author, optionally followed by a fixed connector and the recipient, colored through
 * ClickableSpans with no underline. The third row also shows a link with the total reply count,
 * and tapping any row opens the reply activity with the note, ring, a type tag and that row's
 * person id.
 */
package com.app.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.RingCommentHuiFuActivity;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.view.FlowLayout;
import com.app.view.RoundImageView;
import com.database.bean.FootCommentHuifu;
import com.database.bean.RingCommentHuiFu;
import com.emoji.util.EmojiconTextView;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class RingReplyAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Only one of the two lists is read, chosen by replyType, so the other may be empty.
	 */
	private List<RingCommentHuiFu.DataEntity.ListEntity> ringReplies = new ArrayList<>();
	private List<FootCommentHuifu.ListEntity> footReplies = new ArrayList<>();
	private String noteId;
	private String ringId;
	private String replyType;
	/**
	 * Shown in the third row's link, independent of how many replies were passed in.
	 */
	private int totalReplies;


	public RingReplyAdapter2(Activity activity, List<RingCommentHuiFu.DataEntity.ListEntity> ringReplies, List<FootCommentHuifu.ListEntity> footReplies, String replyType, String noteId, String ringId, int totalReplies) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.ringReplies = ringReplies;
		this.ringId = ringId;
		this.totalReplies = totalReplies;
		this.footReplies = footReplies;
		this.noteId = noteId;
		this.replyType = replyType;
	}

	@Override
	public int getCount() {
		// Caps the preview at three rows: five ring replies give 3 rows, two give 2.
		if (replyType.equals("ring")) {
			if (ringReplies.size() > 3) {
				return 3;
			} else {
				return ringReplies.size();
			}

		} else {
			if (footReplies.size() > 3) {
				return 3;
			} else {
				return footReplies.size();
			}

		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows keep their inflated layout, so the dynamic content is cleared and
			// re-added below.
			convertView = inflater.inflate(R.layout.ring_comment_persion_item, null);
		}

		RoundImageView img_persion_my = BaseViewHolder.get(convertView, R.id.img_persion_my);
		FlowLayout ring_comment_info = BaseViewHolder.get(convertView, R.id.ring_comment_info);
		TextView tv_more_comment = BaseViewHolder.get(convertView, R.id.tv_more_comment);

		if (replyType.equals("ring")) {
			final RingCommentHuiFu.DataEntity.ListEntity listEntity = ringReplies.get(position);
			// Without removeAllViews, a recycled row would keep the previous reply's views and add
			// new ones after them.
			ring_comment_info.removeAllViews();
			img_persion_my.setVisibility(View.GONE);
			// Index 2 is the last row the cap allows, so the total link appears only when at least
			// three replies exist.
			if(position==2){
				tv_more_comment.setText("查看全部("+totalReplies+")条回复");
				tv_more_comment.setVisibility(View.VISIBLE);
			}else {
				tv_more_comment.setVisibility(View.GONE);
			}



			EmojiconTextView tv_my_comment = new EmojiconTextView(activity);
			tv_my_comment.setTextSize(15);
			tv_my_comment.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
			tv_my_comment.setText(listEntity.getContent());

			TextView tv_my_comment_persion = new TextView(activity);
			tv_my_comment_persion.setTextSize(15);
			// With a recipient the line reads author, connector, recipient and a full-width colon;
			// otherwise it reads author and a colon.
			if (!DataUtil.isEmpty(listEntity.getToPersonName())){
				SpannableString ss = new SpannableString(listEntity.getPersonName());
				SpannableString toward = new SpannableString(listEntity.getToPersonName() + "：");
				// The span covers the whole name. Its onClick is empty, so it serves only to apply
				// the app_top_bar color without an underline.
				ss.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
					}
				}, 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				toward.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
					}
				}, 0, toward.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_my_comment_persion.append(ss);
				// The connector is appended as plain text and keeps the view's default color.
				tv_my_comment_persion.append("回复");
				tv_my_comment_persion.append(toward);
			}else {
				SpannableString ss = new SpannableString(listEntity.getPersonName() + "：");
				ss.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
					}
				}, 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_my_comment_persion.append(ss);
			}
			ring_comment_info.addView(tv_my_comment_persion);
			ring_comment_info.addView(tv_my_comment);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each row's listener captures its own entity, so a tap passes that reply's
					// person id with the "ring" tag.
					RingCommentHuiFuActivity.start(activity, noteId, ringId, "ring", listEntity.getPersonId(), -1);
				}
			});
		} else {
			// Same layout as the ring branch, except for the entity type and the "foot" tag passed
			// to the reply activity.
			final FootCommentHuifu.ListEntity listEntity = footReplies.get(position);
			ring_comment_info.removeAllViews();
			img_persion_my.setVisibility(View.GONE);
			if(position==2){
				tv_more_comment.setText("查看全部("+totalReplies+")条回复");
				tv_more_comment.setVisibility(View.VISIBLE);
			}else {
				tv_more_comment.setVisibility(View.GONE);
			}

			EmojiconTextView tv_my_comment = new EmojiconTextView(activity);
			tv_my_comment.setTextSize(15);
			tv_my_comment.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
			tv_my_comment.setText(listEntity.getContent());

			TextView tv_my_comment_persion = new TextView(activity);
			tv_my_comment_persion.setTextSize(15);
			if (!DataUtil.isEmpty(listEntity.getToPersonName())){
				SpannableString ss = new SpannableString(listEntity.getPersonName());
				SpannableString toward = new SpannableString(listEntity.getToPersonName() + "：");
				ss.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
					}
				}, 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				toward.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
					}
				}, 0, toward.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_my_comment_persion.append(ss);
				tv_my_comment_persion.append("回复");
				tv_my_comment_persion.append(toward);
			}else {
				SpannableString ss = new SpannableString(listEntity.getPersonName() + "：");
				ss.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
					}
				}, 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_my_comment_persion.append(ss);
			}
			ring_comment_info.addView(tv_my_comment_persion);
			ring_comment_info.addView(tv_my_comment);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the "foot" tag so the reply activity is opened for foot replies
					// rather than ring replies.
					RingCommentHuiFuActivity.start(activity, noteId, ringId, "foot", listEntity.getPersonId(), -1);
				}
			});
		}

		return convertView;
	}
}
