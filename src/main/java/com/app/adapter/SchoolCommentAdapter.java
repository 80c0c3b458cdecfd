/*
 * List adapter for a user's campus comments: each row shows the commenter's name, the content, a
 * formatted add time and an avatar, with a flag icon only on the first row. Views are found once
 * per inflated row and kept in a CommentViewHolder stored as the row's tag, so reused rows skip
 * the lookups.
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
public class SchoolCommentAdapter extends BaseAdapter {
	
	private List<CommentList> comments;
	private Activity activity;
	
	public SchoolCommentAdapter(Activity activity,List<CommentList> list){
		this.comments = list;
		this.activity = activity;
		
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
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
		
		CommentViewHolder holder = null;
		if(convertView == null){
			holder = new CommentViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_my_school_comment, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_contents);
			holder.picView = (RoundImageView) convertView.findViewById(R.id.img_comment_pic);
			holder.flagView = (ImageView) convertView.findViewById(R.id.img_comment_flag);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		// getView is only called for positions below getCount, so the list is non-null here.
		CommentList comment = comments.get(position);
		holder.nameView.setText(comment.getUsername());
		holder.contentView.setText(comment.getContent());
		// addTime is parsed as a double before formatting; a null or non-numeric value throws
		// while the row is bound.
		holder.timeView.setText(TimeUtil.timestampToDateStr(Double.valueOf(comment.getAddTime())));

		// The flag is first made visible and then hidden on every later row, so a reused row that
		// came from position 0 does not keep its flag; INVISIBLE keeps the icon's space.
		holder.flagView.setVisibility(View.VISIBLE);
		if(position >0){
			holder.flagView.setVisibility(View.INVISIBLE);
		}
		ImageLoader2.displayAvatar(comment.getUserPath(), holder.picView);

		return convertView;
	}
	
	 /**
	  * Cache of one row's views, created with the row and kept in its tag.
	  */
	 public class CommentViewHolder{
		 private TextView nameView;
		 private TextView contentView;
		 private RoundImageView picView;
		 private ImageView flagView;
		 private TextView timeView;
	 }

}
