/*
 * Binds lent books into selectable recycler rows for continuing a drift, with at most one row
 * checked at a time. The checked index lives in a static field, so every instance shares it and it
 * outlives the adapter. Tapping a row's ring toggles the choice, rebinds the list and restyles the
 * static drift button of ContinueDriftFragment, so the button shows whether a choice exists. Other
 * taps open the person's profile or the drift delivery details.
 */
package com.app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.DriftingCommentDetailActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.fragment.ContinueDriftFragment;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.PiaoYiBenListVo;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 续漂书籍adapter
 */
public class DriftingBookAdapter extends BaseRecyclerAdapter<PiaoYiBenListVo.ListBean> {

	private Activity activity;
	//选中哪一条
	public static int selectedPosition = -1;
	public DriftingBookAdapter(Activity activity,ArrayList<PiaoYiBenListVo.ListBean> datalist, int layoutId) {
		super(activity, datalist, layoutId);
		this.activity = activity;
	}

	@Override
	protected void convert(RecyclerViewHolder holder, final PiaoYiBenListVo.ListBean bean, final int position) {

		View viewtop=holder.getView(R.id.view_top);
		LinearLayout rel_xupao=(LinearLayout)holder.getView(R.id.linear_xupiao);
		ImageView imgChecked=(ImageView)holder.getView(R.id.img_xupiao_choose);
		ImageView img_book=(ImageView)holder.getView(R.id.img_book_conver);
		TextView bookNameTv=(TextView)holder.getView(R.id.tv_xupiao_name);
		TextView bookAuthor=(TextView)holder.getView(R.id.tv_xupiao_author);
		TextView jieyueDateTv=(TextView)holder.getView(R.id.tv_book_jieyue_date);
		TextView userTv=(TextView)holder.getView(R.id.tv_xupiao_upload_name);

		// The top view appears only above the first row.
		if (position==0){
			viewtop.setVisibility(View.VISIBLE);
		}else {
			viewtop.setVisibility(View.GONE);
		}
		if (!DataUtil.isEmpty(bean.getThumbnailPath())){
			ImageLoader2.display(bean.getThumbnailPath(), img_book, ImageLoader2.options);
		}else {
			img_book.setImageResource(R.drawable.pic_default_book);
		}
		if (!DataUtil.isEmpty(bean.getTitle())){
			bookNameTv.setText(bean.getTitle());
		}else {
			bookNameTv.setText("");
		}
		if (!DataUtil.isEmpty(bean.getAuthors())){
			bookAuthor.setText("作者："+bean.getAuthors());
		}else {
			bookAuthor.setText("作者：");
		}

		// createDatetime is read as a count of milliseconds; Long.valueOf throws
		// NumberFormatException when it is not a whole number, which fails the bind.
		jieyueDateTv.setText("借阅时间："+ DateUtil.getStartDate(new Date(Long.valueOf(bean.getCreateDatetime())), new Date()));

		if (!DataUtil.isEmpty(bean.getLendPersonName())){
			userTv.setText(bean.getLendPersonName());
		}else {
			userTv.setText("");
		}

		// Every bind sets the ring image one way or the other, so a reused holder never keeps
		// another row's check mark.
		if (selectedPosition==position){
			imgChecked.setImageResource(R.drawable.img_ring_ischoose);
		}else {
			imgChecked.setImageResource(R.drawable.img_ring_nochoose);
		}
		userTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPersonInfoDetailActivity.start(activity,bean.getUpPersonId());
			}
		});
		imgChecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the checked row clears the choice back to -1, and tapping another row
				// moves the choice there. With row 2 checked, tapping row 5 sets 5, and tapping
				// row 5 again sets -1.
				if(selectedPosition ==position){
					selectedPosition =-1;
				}else{
					selectedPosition =position;
				}
				// Every row is rebound so the previously checked row loses its mark.
				notifyDataSetChanged();
				// After the toggle, the button look follows the choice: white text on the top-bar
				// colour when a row is chosen, dark text on the no-choice colour otherwise.
				if(selectedPosition !=-1){
					//如果选中图书列表有选项选中，就变颜色
					ContinueDriftFragment.driftButton.setTextColor(activity.getResources().getColor(dev.utils.R.color.white));
					ContinueDriftFragment.driftButton.setBackgroundColor(activity.getResources().getColor(R.color.app_top_bar));
				}else{
					ContinueDriftFragment.driftButton.setTextColor(activity.getResources().getColor(R.color.color_black2));
					ContinueDriftFragment.driftButton.setBackgroundColor(activity.getResources().getColor(R.color.xupiao_no));
				}
			}
		});
		//续漂投递详情
		holder.getView( R.id.linear_layout_to).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DriftingCommentDetailActivity.start(activity, bean.getDriftRecordId(),bean.getDriftDetailId());
			}
		});
	}

}
