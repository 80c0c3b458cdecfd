/*
 * Shows a dimmed overlay with one of three panels, chosen by the "from" extra. The options are an
 * activity-name panel, a prize panel with prize and activity names, or a book panel filled from a
 * network lookup by ISBN. Tapping either of the first two opens ActionDetailActivity for the
 * activity id, while tapping the book panel opens BookDetailsActivity for the ISBN. Each tap then
 * finishes this screen. The close icon and any backdrop touch that no panel consumes also finish
 * it.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.BookInfoById;
import com.library.activity.BookDetailsActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.HashMap;

public class BookCommentDeatilDialog extends BaseActivity{
	
	private BookCommentDeatilDialog self;
	private TextView titleText;
	private ImageView coverImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookcomment_detail_sai);
		
		self=this;
		
		RelativeLayout relative=(RelativeLayout) findViewById(R.id.layout_bookcomment_dialog);
		// Alpha runs from 0 to 255, so 100 makes the backdrop about 39% opaque.
		relative.getBackground().setAlpha(100);
		
		// equals is called on from below, so it must be non-null.
		final String from=getIntent().getStringExtra("from");
		String activityName=getIntent().getStringExtra("activityName");
		String prizeName=getIntent().getStringExtra("prizeName");
		final String activityId=getIntent().getStringExtra("activityId");
		final String activityIsbn  = getIntent().getStringExtra("activityISBN");



		LinearLayout sai=(LinearLayout) findViewById(R.id.linear_sai);
		LinearLayout jiang=(LinearLayout) findViewById(R.id.linear_jiang);
		LinearLayout book=(LinearLayout) findViewById(R.id.linear_book);
		
		final TextView saiName=(TextView) findViewById(R.id.tv_sai_name);
		TextView jiangName=(TextView) findViewById(R.id.tv_jiang_name);
		TextView jiangActionName=(TextView) findViewById(R.id.tv_jiang_actionname);
		titleText=(TextView) findViewById(R.id.tv_book_name);
		coverImage=(ImageView) findViewById(R.id.img_book_cover);
		
		// Show the contest, prize or book panel depending on the source
		if(from.equals("赛")){
			sai.setVisibility(View.VISIBLE);
			jiang.setVisibility(View.GONE);
			book.setVisibility(View.GONE);
			saiName.setText(activityName);
		}else if(from.equals("奖")){
			sai.setVisibility(View.GONE);
			jiang.setVisibility(View.VISIBLE);
			book.setVisibility(View.GONE);
			jiangName.setText(prizeName);
			jiangActionName.setText(activityName);
		}else{
			sai.setVisibility(View.GONE);
			jiang.setVisibility(View.GONE);
			book.setVisibility(View.VISIBLE);
			loadBookInfo(activityIsbn);
		}
		
		View saiClose=findViewById(R.id.img_sai_close);
		saiClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActionDetailActivity.start(self, activityId);
				finish();
			}
		});
		
		// Touches reach this listener only when no child consumes them. Taps on the clickable
		// panels go to their own click handlers, and any other touch closes the screen at its
		// first event.
		relative.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
		
		jiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActionDetailActivity.start(self, activityId);
				finish();
			}
		});
		book.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BookDetailsActivity.launch(self, activityIsbn);
				finish();
			}
		});
	}
	
	
	/**
	 * Posts a signed request keyed by isbn and fills the book panel from the reply. A null or
	 * empty body is ignored, errcode 0 sets the cover and title, and any other code shows errmsg
	 * as a toast.
	 */
	private void loadBookInfo(final String isbn){

		HashMap<String, String> map = new HashMap<>();
		map.put("isbn",isbn);
		HttpHelper.postSigned(self, "http://api.example/userCenter/API/v3/Book/getBookInfoByIsbn.do?", map, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String str) {
				if(str == null || "".equals(str)) {
					return;
				}
				BookInfoById bookInfoById = JSON.parseObject(str,BookInfoById.class);
				if(Integer.valueOf(bookInfoById.getErrcode())==0){
					BookInfoById.BookEntity book = bookInfoById.getBook();
					// Falls back to the bundled default cover when the book has no original image
					// URL.
					if(!DataUtil.isEmpty(book.getOriginalImgUrl())){
						ImageLoader2.displayImage(book.getOriginalImgUrl(),coverImage,ImageLoader2.coverOptions);
					}else{
						coverImage.setImageResource(R.drawable.pic_default_book);
					}
					titleText.setText(book.getTitle());
				}else{
					ToastUtil.showShort(self,bookInfoById.getErrmsg());
				}
			}

			// Network failures are ignored, so the panel keeps whatever the layout shows by
			// default.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	/**
	 * Writes each argument under the key onCreate reads back; actionId and actionISBN are stored
	 * as activityId and activityISBN.
	 */
	public static void start(Context context,String from, String activityName, 
			String prizeName, String actionId,String actionISBN) {
		Intent intent = new Intent(context, BookCommentDeatilDialog.class);
		intent.putExtra("from", from);
		intent.putExtra("activityName", activityName);
		intent.putExtra("prizeName", prizeName);
		intent.putExtra("activityId", actionId);
		intent.putExtra("activityISBN", actionISBN);

		context.startActivity(intent);
	}
}
