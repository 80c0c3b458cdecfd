/*
 * Binds entries of AttendListNo to ListView rows using the same row layout as AttendListAdapter,
 * filling phone, real name, photo, username and code. The time cell is hidden on every bind, and
 * the tv_leave label appears only for entries whose rcStatus is 3. The caller's list is held by
 * reference and read by getCount, getEntity and getView.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.vo.UserInfo;
import com.database.bean.AttendListNo;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class AttendListNoAdapter extends BaseAdapter{
	/**
	 * Replaced by the constructor's list; a null argument makes getCount throw.
	 */
	private List<AttendListNo.ListEntity> entities = new ArrayList<AttendListNo.ListEntity>();
	private LayoutInflater inflater;
	private Context context;
	private UserInfo user;

	@Override
	public Object getItem(int position) {
		return getEntity(position);
	}



	public AttendListNoAdapter(Context context, List<AttendListNo.ListEntity> entities,
							   UserInfo user) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.entities = entities;
		this.user = user;
	}

	@Override
	public int getCount() {
		return this.entities.size();
	}

	/**
	 * Index outside 0..size-1 throws IndexOutOfBoundsException from List.get.
	 */
	public AttendListNo.ListEntity getEntity(int position) {
		return this.entities.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Only a missing convertView is inflated; recycled rows keep old content, so every view
		// below is set on each call.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.attemdlist_item, null);
		}
		ImageView headImg = BaseViewHolder.get(rowView, R.id.img_attend_head);
		TextView nicknameText = BaseViewHolder.get(rowView, R.id.tv_nick);
		TextView phoneText = BaseViewHolder.get(rowView, R.id.tv_dianming_phone);
		TextView text = BaseViewHolder.get(rowView, R.id.tv_leave);
		TextView timeText = BaseViewHolder.get(rowView, R.id.tv_dianming_time);
		TextView nameText = BaseViewHolder.get(rowView, R.id.tv_dianming_name);
		TextView dText = BaseViewHolder.get(rowView, R.id.tv_d_code);

		final AttendListNo.ListEntity entity = entities.get(position);
		// The shared layout has a time cell, but this adapter never fills it, so it is hidden on
		// each bind.
		timeText.setVisibility(View.GONE);
		// Visibility is set in both branches because a recycled row may carry the label from an
		// entry with status 3.
		if (entity.getRcStatus()==3) {
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}
		if(!DataUtil.isEmpty(entity.getPhone())){
			phoneText.setText(entity.getPhone());
		}else{
			phoneText.setText("");
		}

		if(!DataUtil.isEmpty(entity.getRealName())){
			nameText.setText(entity.getRealName());
		}else{
			nameText.setText("");
		}
		// The image is loaded on every bind so recycled rows never keep an earlier photo.
		ImageLoader2.loadImage(entity.getPhotoPath(), headImg);
		if(!DataUtil.isEmpty(entity.getUsername())){
			nicknameText.setText(entity.getUsername());
		}else{
			nicknameText.setText("");
		}
		if(!DataUtil.isEmpty(entity.getCode())){
			dText.setText(entity.getCode());
		}else{
			dText.setText("");
		}
		return rowView;
	}
}
