/*
 * Feeds a grid with at most three photos from a URL list, each shown in a single ImageView loaded
 * through ImageLoader2.loadImage. Views are recycled through a ViewHolder stored as the row's tag.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.R;

import java.util.List;

/**
 * 展示照片的GridView 的适配器
 */

public class PhotoGridAdapter extends BaseAdapter {
	//定义上下文
	private Context context ;

	//照片地址
	private List<String> photoUrls;
	
	public PhotoGridAdapter(Context context , List<String> photoUrls){
		this.context = context ;
		this.photoUrls = photoUrls;
	}
	/**
	 * Example: five URLs give a count of 3, so positions 3 and 4 are never requested; a null list
	 * gives 0.
	 */
	@Override
	public int getCount() {
		// 最多显示3张
		if(photoUrls != null && photoUrls.size()>3){
			return 3;
		}else{
			return photoUrls == null ? 0 : photoUrls.size();
		}
		
	}

	@Override
	public Object getItem(int position) {
		return getPhotoUrl(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Follows List.get, so a position outside the list throws IndexOutOfBoundsException.
	 */
	public String getPhotoUrl(int position){
		return photoUrls.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String item = photoUrls.get(position);
		
		ViewHolder holder = null;
		
		// The image view is looked up once per inflated cell; recycled cells read it back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ring_photo_img_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader2.loadImage(item, holder.image);
		
		return convertView;
	}
	
	static class ViewHolder { 
		ImageView image;
	}
}
