/*
 * Shows the image folders as a drop-down list under an anchor view and reports the chosen folder's
 * images to a listener. The constructor inflates a shared list layout with its top bar hidden and
 * binds an adapter over the bucket list. A tap notifies the listener, moves the isSelected flag
 * from the previous bucket to the tapped one and dismisses the window. The adapter reads
 * isSelected each time a row is drawn, so the check mark follows that flag.
 */
package com.jalvirio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.R;
import com.jaldatia.lib.util.CollectionUtils;

import java.util.List;

public class BucketPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView listView;

	private Context context;

	private View anchorView;

	/**
	 * The bucket whose isSelected flag the next tap clears; it starts as the first bucket, whose
	 * flag the constructor leaves as given.
	 */
	private ImageBucket selectedBucket;

	private List<ImageBucket> buckets;

	private View contentView;

	private BucketSelectListener listener;
	Handler handler;

	public interface BucketSelectListener{
		void onSelected(List<ImageItem> selectedBucket);
	}
	
	public void setOnBucketSelectedListener(BucketSelectListener listener){
		this.listener = listener;
	}

	@SuppressLint("InflateParams")
	public BucketPopupWindow(Context context, View anchor,List<ImageBucket> buckets, Handler mHandler,int width,int height) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.common_listview, null);
		//隐藏topbar部分
		LinearLayout topbar = (LinearLayout)contentView.findViewById(R.id.common_listview_topbar);
		topbar.setVisibility(View.GONE);
		listView = (ListView)contentView.findViewById(R.id.common_listview_lv);
		
		setContentView(contentView);
		//设置PopupWindow的长度和宽度
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		//设置动画
		setAnimationStyle(R.style.Animations_PopDownMenu);

		this.anchorView = anchor;
		this.buckets = buckets;
		this.context = context;
		this.handler = mHandler;

		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(this);

		if(CollectionUtils.isNotEmpty(buckets))
		selectedBucket = buckets.get(0);
	}
	
	
	public void showAtAnchor(){
		//在锚点view的下方显示文件夹列表
        this.showAsDropDown(anchorView);
	}

	
	@Override
	public void onItemClick(AdapterView< ?> parent, View view, int position, long id) {

		// Buckets are read by position because the adapter's getItem returns null.
		ImageBucket bucket = buckets.get(position);
		ImageView choose = (ImageView) view.findViewById(R.id.img_bucket_item_choose_flag);
		List<ImageItem> list = bucket.imageList;

		// The listener receives the new images before the selection flags change.
		if (this.listener != null) {
			this.listener.onSelected(list);
		}

		// The tapped row's icon is set directly because the adapter is not told to redraw before
		// dismiss.
		choose.setImageResource(R.drawable.ic_selected);

		bucket.isSelected = true;
		// Tapping the bucket that is already selected keeps its flag set; selectedBucket is
		// non-null whenever a row exists, because a non-empty list set it in the constructor.
		if(bucket!=selectedBucket){
			//设置之前选中状态为未选中
			selectedBucket.isSelected=false;
		}
		selectedBucket= bucket;

		dismiss();
	}
	

	class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (CollectionUtils.isNotEmpty(buckets)) {
				return buckets.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageBucket bucket = buckets.get(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.img_bucket_item, null);
			}

			ImageView img_bucket = (ImageView) convertView
					.findViewById(R.id.img_bucket_item_img);//文件夹的第一张图片
			ImageView img_choose = (ImageView) convertView
					.findViewById(R.id.img_bucket_item_choose_flag);
			// Both branches set the flag image, so a recycled row does not keep the previous row's
			// check mark.
			if(bucket.isSelected){
			   img_choose.setImageResource(R.drawable.ic_selected);
			}else{
				img_choose.setImageBitmap(null);
			}
			
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.img_bucket_item_name);
			TextView tv_nums = (TextView) convertView
					.findViewById(R.id.img_bucket_item_num);

			tv_name.setText(bucket.bucketName);
			tv_nums.setText(bucket.count + "");
			// The first image supplies the row's picture, so each bucket needs at least one image.
			ImageLoader2.display(bucket.imageList.get(0).thumbnailPath,bucket.imageList.get(0).imagePath,img_bucket);
			return convertView;
		}
	}
}
