/*
 * Backs a grid of chosen image paths followed by one trailing add tile, so the cell count is
 * always the item count plus one. The add tile keeps the default add icon and is hidden once the
 * item count reaches maxItems. Each cell's view is freshly inflated, and earlier cells are loaded
 * with their image path.
 */
package com.jalvirio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.jaldatia.R;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布照片内容
 */
public class PublishedGridAdapter extends BaseAdapter {

    private List<String> items = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The default is always replaced by the constructor argument.
	 */
	private int maxItems = 4;
	private boolean addEnabled = true;

	public PublishedGridAdapter(Context context, int maxItems) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.maxItems = maxItems;
	}


	@Override
	public int getCount() {
		// For example, 3 paths give 4 cells and an empty list gives 1 (just the add tile).
		return  !CollectionUtils.isEmpty(items)?(1+items.size()):1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Copies the paths into the adapter's own list, while getItems returns that internal list
	 * itself, not a copy.
	 */
	public void setItems(List<String> items){
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public List<String> getItems() {
		return items;
	}

	@SuppressLint({ "InflateParams", "DefaultLocale" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so no visibility or image state carries over from a recycled
		// cell.
		convertView = inflater.inflate(
				R.layout.item_published_grida, null);
		PublishedViewHolder holder = new PublishedViewHolder();
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.item_grida_image);
		// 初始化默认图标
		holder.imageView
				.setImageResource(R.drawable.icon_addpic_focused);
		if (CollectionUtils.isNotEmpty(items)){
			LogUtils.e(position+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			if (position == items.size()){
				// For example, with maxItems 4 and 4 paths, cell 4 is the add tile and is hidden.
				if (position == maxItems){
					 holder.imageView.setVisibility(View.GONE);
				}else {
					holder.imageView.setVisibility(View.VISIBLE);
				}
			}else{
				// Replaces the default add icon that was set above with the image at this path.
				ImageLoader2.load(holder.imageView, items.get(position));
			 }
		}else{
			holder.imageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class PublishedViewHolder {
		ImageView imageView;
	}
}
