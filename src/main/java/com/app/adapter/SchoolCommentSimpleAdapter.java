/*
 * Simpler variant of the campus comment list using the same row layout: it shows name, content and
 * avatar, keeps the time invisible, and removes the flag icon on every row. Row views are cached
 * in a SimpleCommentViewHolder kept as the row's tag.
 */
package com.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.TimeUtil;
import com.app.view.RoundImageView;
import com.app.vo.CommentList;
import com.jaldatia.R;

import java.util.List;

/**
 * 我的校园评论
 */
public class SchoolCommentSimpleAdapter extends BaseAdapter {
	
	private List<CommentList> comments;
	private Activity activity;
	
	public SchoolCommentSimpleAdapter(Activity activity,List<CommentList> list){
		this.comments = list;
		this.activity = activity;
		
	}
	
	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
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
		
		SimpleCommentViewHolder holder = null;
		if(convertView == null){
			holder = new SimpleCommentViewHolder();
			// This is the same layout as SchoolCommentAdapter, so the same view ids are looked up.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_my_school_comment, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_contents);
			holder.picView = (RoundImageView) convertView.findViewById(R.id.img_comment_pic);
			holder.flagView = (ImageView) convertView.findViewById(R.id.img_comment_flag);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (SimpleCommentViewHolder) convertView.getTag();
		}
		
		CommentList comment = comments.get(position);
		holder.nameView.setText(comment.getUsername());
		// INVISIBLE hides the time but keeps its space in the row.
		holder.timeView.setVisibility(View.INVISIBLE);
		holder.contentView.setText(comment.getContent());
		// addTime is still parsed as a double although the view is hidden, so a null or
		// non-numeric value throws while the row is bound.
		holder.timeView.setText(TimeUtil.timestampToDateStr(Double.valueOf(comment.getAddTime())));

		// GONE removes the flag and its space on every row, including the first.
		holder.flagView.setVisibility(View.GONE);
		ImageLoader2.displayAvatar(comment.getUserPath(), holder.picView);

		return convertView;
	}
	
	 /**
	  * Cache of one row's views, created with the row and kept in its tag.
	  */
	 public class SimpleCommentViewHolder{
		 private TextView nameView;
		 private TextView contentView;
		 private RoundImageView picView;
		 private ImageView flagView;
		 private TextView timeView;
	 }

}
