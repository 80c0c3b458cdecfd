/*
 * Lists at most the first three comments, each row a flow layout holding the commenter's name,
 * drawn as a colored link without underline, followed by the comment text. The third row also
 * shows a prompt with the total reply count passed to the constructor, which can exceed the number
 * of comments held.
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

import com.app.tools.util.BaseViewHolder;
import com.app.view.FlowLayout;
import com.database.bean.DriftingCommentList;
import com.emoji.util.EmojiconTextView;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class CommentPreviewAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<DriftingCommentList.ListBean> comments = new ArrayList<DriftingCommentList.ListBean>();
	/**
	 * Appears only in the third row's prompt and is never derived from the list size.
	 */
	private int totalCount = 0;

	public CommentPreviewAdapter(Activity activity,List<DriftingCommentList.ListBean> comments,int totalCount) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.totalCount = totalCount;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// Caps the rows at three, so 5 comments give 3 rows and 2 give 2. With fewer than three
		// comments the more prompt never appears, because position 2 is never bound.
		if(comments.size()>3){//最多前三条
			return 3;
		}else{
			return comments.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ring_comment_persion_item,
					null);
		}
		FlowLayout flowLayout = BaseViewHolder.get(convertView,
				R.id.ring_comment_info);
		TextView tvMore = BaseViewHolder.get(convertView,
				R.id.tv_more_comment);//查看全部评论
		// Rows are reused, so the previous name and text views are cleared before new ones are
		// added.
		flowLayout.removeAllViews();
		flowLayout.removeAllViews();
		final DriftingCommentList.ListBean  blogComment = comments.get(position);
			if(position == 2){
				tvMore.setText("查看全部("+totalCount+")条回复");
				tvMore.setVisibility(View.VISIBLE);
			}else{
				tvMore.setVisibility(View.GONE);
			}

			// New views are created on every bind. The name is added before the content so that it
			// reads first in the flow layout.
			EmojiconTextView expressionView = new EmojiconTextView(activity);
			expressionView.setTextSize(15);
			expressionView.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
			expressionView.setText(blogComment.getContent());

			TextView userNameTxtView = new TextView(activity);//昵称
			userNameTxtView.setTextSize(15);
			SpannableString userName = new SpannableString(blogComment.getPersonName()+"：");
			// The span only recolors the name with the app bar color and removes the underline;
			// its click does nothing.
			userName.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {


				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
					ds.setUnderlineText(false);
				}

			}, 0,userName.length(), 33);
			userNameTxtView.append(userName);

			flowLayout.addView(userNameTxtView);
			flowLayout.addView(expressionView);

		return convertView;
	}
}
