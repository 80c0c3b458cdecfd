/*
 * Binds ImageItems to grid cells with a check icon and a dim filter, and toggles selection on tap.
 * The selection is a static list of image paths shared with the picker and preview screens, and
 * each item's isSelected flag mirrors it, rebuilt by restoreSelection at construction and on
 * refresh. A tap that would go past maxSelectCount sends message 0 to the owner's handler and
 * changes nothing. Every successful toggle reports the new count to the listener.
 */
package com.jalvirio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldatia.lib.util.ImageLoader2;
import com.jalvirio.ImageItem;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：图片列表适配器
 */
public class SelectPicAdapter extends BaseAdapter {

	/** 最多选中图片数 */
	public static final int maxSelectCount = 9;

	private Context context;
	private Handler handler;
	/**
	 * This is the caller's list, held by reference, so the caller can refill it and then call
	 * refresh.
	 */
	private List<ImageItem> items;
	/** 选中的图片列表 */
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	/** 选择监听事件 */
	private OnSelectCountListener selectCountListener = null;

	public SelectPicAdapter(Context context, List<ImageItem> items,Handler handler) {
		this.items = items;
		this.context = context;
		this.handler = handler;
		restoreSelection();
	}

	public void setSelectCountListener(OnSelectCountListener listener) {
		this.selectCountListener = listener;
	}

	public void refresh() {
		restoreSelection();
		notifyDataSetChanged();
	}

	/** 恢复选中图片 */
	private void restoreSelection() {
		// Recomputes every flag, so an item whose path has left the list is cleared.
		int len = selectedPaths.size();
		for (ImageItem item : items) {
			item.isSelected = false;
			for (int i = 0; i < len; i++) {
				// An item counts as selected if either its thumbnail path or its image path is in
				// the list.
				if ((item.thumbnailPath != null && item.thumbnailPath
						.equals(selectedPaths.get(i)))
						|| (item.imagePath != null && item.imagePath
								.equals(selectedPaths.get(i)))) {
					item.isSelected = true;
					break;
				}
			}
		}
	}

	/**
	 * 设置已选中的path
	 */
	public void setSelectedPaths(List<String> paths) {
		// The isSelected flags are not rebuilt here, so cells keep their old check state until
		// refresh runs.
		selectedPaths.clear();
		selectedPaths.addAll(paths);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return getImageItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/** 获取指定位置的项 */
	public ImageItem getImageItem(int position) {
		return items.get(position);
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ImageItem item = items.get(position);
		SelectViewHolder holder;
		// A recycled cell reuses the holder stored in its tag and skips inflating and view
		// lookups.
		if (convertView == null) {
			holder = new SelectViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_select_pic_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.select_pic_item_iv_img);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.select_pic_item_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (SelectViewHolder) convertView.getTag();
		}
		// The click listener needs a final reference to this cell's views.
		final SelectViewHolder clickHolder = holder;
		//选中状态
		if (item.isSelected) {
			holder.checkIcon.setImageResource(R.drawable.ic_select_yes);
			holder.image.setColorFilter(Color.parseColor("#77000000"));
		} else {
			holder.checkIcon.setImageResource(R.drawable.ic_select_no);
			holder.image.setColorFilter(null);
		}

		ImageLoader2.displayImage(item.thumbnailPath,item.imagePath,holder.image);

		// A new listener is set on each bind, so a recycled view acts on the item at its current
		// position.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelected) {
					clickHolder.checkIcon.setImageResource(R.drawable.ic_select_no);
					// Removes the first entry equal to imagePath, which is the path that the
					// select branch adds.
					selectedPaths.remove(item.imagePath);
					clickHolder.image.setColorFilter(null);
				} else {
					// 判断是否超过最高张数
					if (selectedPaths.size() >= maxSelectCount) {

						// For example, with 9 paths already selected, tapping an unticked image
						// only triggers the owner's toast.
						handler.sendEmptyMessage(0);
						// Returning here skips the flag flip and the listener, so the item stays
						// unselected.
						return;
					} else {
						clickHolder.checkIcon.setImageResource(R.drawable.ic_select_yes);
						clickHolder.image.setColorFilter(Color.parseColor("#77000000"));
						selectedPaths.add(item.imagePath);
					}
				}
				// The flag is flipped only after the list and the icon have been updated in the
				// matching branch.
				item.isSelected = !item.isSelected;
				if (selectCountListener != null) {
					selectCountListener.onCountChanged(selectedPaths.size());
				}
			}
		});
		return convertView;
	}

	class SelectViewHolder {
		private ImageView image;
		private ImageView checkIcon;
	}
	
	/** 选中图片数量改变监听器 */
	public interface OnSelectCountListener {
		public void onCountChanged(int count);
	}

}
