/*
 * Shows a grid of device images from ImageManager, lets the user tick up to
 * SelectPicAdapter.maxSelectCount of them, and lets a bucket popup swap which images the grid
 * shows. The picked paths live in SelectPicAdapter's static selectedPaths rather than in the
 * result Intent, so the caller reads that list after RESULT_OK. initData uses views found in
 * initViews, so initView has to run before initData. The handler carries the adapter's "limit
 * reached" message back to this screen as a toast.
 */
package com.jalvirio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tools.util.ScreenUtils;
import com.jalvirio.BucketPopupWindow;
import com.jalvirio.ImageBucket;
import com.jalvirio.ImageItem;
import com.jalvirio.ImageManager;
import com.jalvirio.adapter.SelectPicAdapter;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片
 */
public class ImageGridActivity extends AppBaseActivity implements View.OnClickListener,BucketPopupWindow.BucketSelectListener {

	public static Bitmap placeholderBitmap;
	public static final String EXTRA_IMAGE_PATH = "image_path";

	public final String className = getClass().getSimpleName();

	private int screenWidth, screenHeight;
	private ImageView backImage;
	private ImageManager imageManager;
	private List<ImageItem> imageItems = new ArrayList<>();
	private SelectPicAdapter adapter;

	private GridView gridView;

	private TextView titleView;
	private Button nextButton;
	private Button bucketButton;
	private LinearLayout bottomContainer;

	private BucketPopupWindow bucketPopup;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_pics;
	}

	@Override
	protected void loadData() {

	}
	/**
	 * Message 0 is sent by SelectPicAdapter when a tap would go past the limit; any other what
	 * value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(ImageGridActivity.this, "最多选择"+SelectPicAdapter.maxSelectCount+"张图片",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void initView() {
		// Static bitmap, decoded again on every initView.
		placeholderBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_image);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.top_back_bg).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_bar_content);
		nextButton = (Button) findViewById(R.id.top_bar_next);
		gridView = (GridView)findViewById(R.id.select_pics_grid);
		// A transparent selector hides the grid's default press highlight, leaving the check icon
		// and dim filter as the only selection cue.
		gridView.setSelector(new ColorDrawable(0));
		bucketButton = (Button) findViewById(R.id.select_pics_bucket);
		bottomContainer = (LinearLayout)findViewById(R.id.select_pics_bottom_container);
		nextButton.setOnClickListener(this);
		bucketButton.setOnClickListener(this);
	}


	@Override
	protected void initData() {
		imageManager = ImageManager
				.getInstance();
		imageManager.init(this);

		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);

		List<ImageBucket> list = imageManager.getImageBuckets(false);
		// The popup takes the full screen width and 0.618 of the height, truncated to int; for
		// example, a 1920 px tall screen gives 1186.
		bucketPopup = new BucketPopupWindow(this,bottomContainer,list,handler,screenWidth,(int)(screenHeight*0.618));
		bucketPopup.setOnBucketSelectedListener(this);
		
		titleView.setText("选择图片");
		// Shows the count carried over from earlier visits, since selectedPaths is static; for
		// example, 3 kept paths show "完成(3/9)".
		nextButton.setText("完成(" +SelectPicAdapter.selectedPaths.size()+"/" +SelectPicAdapter.maxSelectCount+ ")");
		imageItems.clear();
		imageItems.addAll(imageManager.getImageItems(true));
		// The adapter keeps this same list instance, which is why onSelected refills it in place
		// instead of replacing it.
		adapter = new SelectPicAdapter(this, imageItems, handler);
		gridView.setAdapter(adapter);
		adapter.setSelectCountListener(new SelectPicAdapter.OnSelectCountListener() {

			@Override
			public void onCountChanged(int count) {
				nextButton.setText("完成(" + count + "/" + SelectPicAdapter.maxSelectCount + ")");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_bg:
		case R.id.top_bar_next:
			// Back and done both report RESULT_OK, so leaving by either one keeps the current
			// picks.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.select_pics_bucket:
			bucketPopup.showAtAnchor();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开选择图片页面
	 * @param activity Activity
	 * @param requestCode requestCode
	 */
	public static void start(Activity activity,int requestCode){
		Intent intent = new Intent(activity, ImageGridActivity.class);
		activity.startActivityForResult(intent,requestCode);
	}

	@Override
	public void onSelected(List<ImageItem> bucketList) {
		// Clearing and refilling the shared list, then calling refresh, makes the adapter
		// recompute every isSelected flag from selectedPaths for the new bucket.
		imageItems.clear();
		imageItems.addAll(bucketList);
		adapter.refresh();
	}
}
