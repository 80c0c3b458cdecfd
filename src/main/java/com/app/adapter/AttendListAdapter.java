/*
 * Binds a list of attendance entries to ListView rows, one row per entry, filling an inflated row
 * with phone, formatted time, real name, photo, username and code. The constructor keeps the
 * caller's list reference, so getCount, getEntity and getView all read that same list, and changes
 * to it appear once the list view is refreshed.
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
import com.database.bean.AttendList.ListEntity;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendListAdapter extends BaseAdapter{
	/**
	 * The empty initial list is replaced by the constructor argument, so passing null makes
	 * getCount throw.
	 */
	private List<ListEntity> entities = new ArrayList<ListEntity>();
	private LayoutInflater inflater;
	private Context context;
	private UserInfo user;

	@Override
	public Object getItem(int position) {
		return getEntity(position);
	}
	public AttendListAdapter(Context context, List<ListEntity> entities, UserInfo user) {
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
	public ListEntity getEntity(int position) {
		return this.entities.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row still shows the previous entry, so each text view below is set in both
		// branches, using an empty string when the value is empty.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.attemdlist_item, null);
		}
		ImageView headImg = BaseViewHolder.get(rowView, R.id.img_attend_head);
		TextView nicknameText = BaseViewHolder.get(rowView, R.id.tv_nick);
		TextView phoneText = BaseViewHolder.get(rowView, R.id.tv_dianming_phone);
		TextView timeText = BaseViewHolder.get(rowView, R.id.tv_dianming_time);
		TextView nameText = BaseViewHolder.get(rowView, R.id.tv_dianming_name);
		TextView dText = BaseViewHolder.get(rowView, R.id.tv_d_code);
		
		final ListEntity entity = entities.get(position);
		
		if(!DataUtil.isEmpty(entity.getPhone())){
			phoneText.setText(entity.getPhone());
		}else{
			phoneText.setText("");
		}
			
			SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
			// dmTime is read as epoch milliseconds; 0 leaves the cell blank instead of formatting
			// the epoch start, and any other value renders as two-digit month-day plus 24-hour
			// time.
			if (entity.getDmTime() != 0) {
				timeText.setText(df.format(new Date(entity.getDmTime())));
			} else {
				timeText.setText("");
			}
			if(!DataUtil.isEmpty(entity.getRealName())){
				nameText.setText(entity.getRealName());
			}else{
				nameText.setText("");
			}
			// The photo is requested on every bind, so a recycled row's image is replaced by this
			// entry's.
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
