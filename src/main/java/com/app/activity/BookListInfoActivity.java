/*
 * Shows the details of one book list and lets the viewer add it to or remove it from their
 * collection, or share it. onCreate reads the list id, sets up the top bar and the views, then
 * posts a signed request. Gson parses the reply into bookListInfo, which fills the header text,
 * seeds the collected flag and appends to the books list that the inner adapter draws. The
 * collected flag decides whether the top-bar button sends a request at once or asks for
 * confirmation first. toggleCollect flips the flag only after the server returns code 0, and the
 * share button does nothing until bookListInfo has loaded.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.chat.activities.ForwardMessageActivity;
import com.app.tools.ActionDispatcher;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.BookListInfo;
import com.database.bean.BookListInfo.BookListEntity;
import com.database.bean.BookListInfo.BookListEntity.BooksEntity;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;
import com.jaldatia.widget.ShareDialog.ShareBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListInfoActivity extends BaseActivity {

	/**
	 * Read from the "bookListId" extra, which start() also uses, and sent with both the detail and
	 * the collect requests.
	 */
	private String bookListId;//书单ID
	private String creatorId;
	/**
	 * Seeded from the loaded reply and flipped only after a successful collect request, so it
	 * tracks the server's state and not the button clicks.
	 */
	private boolean collected;//是否收藏

	private RelativeLayout infoLayout;
	private TextView titleView;//书单标题
	private TextView creatorNameView;//创建人昵称
	private TextView createTimeView;//创建时间
	private TextView contentView;//书单描述内容
	private TextView loadingView;//正在加载文本
	private TextView shareView;
	private Button collectButton;//收藏按钮

	/**
	 * This same list instance is passed to the adapter, so appending to it and then calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<BooksEntity> books = new ArrayList<BooksEntity>();//书列表
	private BookListInfoAdapter adapter;
	/**
	 * Stays null until a reply has been parsed; the share click checks it.
	 */
	private BookListInfo bookListInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list_info);

		bookListId = getIntent().getStringExtra("bookListId");
		QYApplication.emptyText = "书单详情";
		initTopBar();
		initViews();
		// Must run after initTopBar and initViews, because the callback writes to the views they
		// look up.
		loadBookListInfo();
	}

	private void initViews() {
		infoLayout = (RelativeLayout) findViewById(R.id.rel_info);
		creatorNameView = (TextView) findViewById(R.id.tv_names);
		createTimeView = (TextView) findViewById(R.id.tv_times);
		contentView = (TextView) findViewById(R.id.tv_content);
		loadingView = (TextView) findViewById(R.id.tv_loding);
		shareView = (TextView)findViewById(R.id.col_bookList);
		final ListView listView = (ListView) findViewById(R.id.info_listView);
		adapter = new BookListInfoAdapter(this,books);
		listView.setAdapter(adapter);
		// The info block and the share view stay hidden, and the loading text stays visible, until
		// a successful reply arrives.
		infoLayout.setVisibility(View.GONE);
		shareView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click before the detail reply has been parsed is ignored.
				if (bookListInfo==null){
					return;
				}
				BookListEntity bookList = bookListInfo.getBookList();
				ShareBean data=new ShareBean();
				// The share title joins the creator name and the list title, separated by a tab,
				// with the title in brackets.
				data.setTitle("来自"+ bookList.getCreatorUserName()+"\t的书单分享 ["+ bookList.getTitle()+"]");
				data.setContent(bookList.getContent());
				data.setTargetUrl(ActionDispatcher.buildUrl("booklist/"+bookList.getId()));
				data.setShareType("书单分享");
				data.setStyle(1);
				ForwardMessageActivity.start(BookListInfoActivity.this,data);
			}
		});
	}

	private void initTopBar() {
		titleView = (TextView) findViewById(R.id.top_bar_content);
		collectButton = (Button) findViewById(R.id.top_bar_next);
		// Kept hidden until the reply shows that the viewer is not the creator.
		collectButton.setVisibility(View.GONE);//默认不可见
		collectButton.setText("收藏");
		titleView.setText("");
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding sends the request straight away; removing first asks for confirmation.
				if(!collected){
					toggleCollect();
				}else {
					showCancelCollectDialog();
				}
			}
		});
	}

	//显示取消收藏对话框
	private void showCancelCollectDialog(){
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("是否取消收藏？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button sends the request; the negative button has no
						// listener and just closes the dialog.
						toggleCollect();
					}
				})
				.setNegativeButton("取消",null)
				.show();
	}

	//取消/添加书单收藏
	private void toggleCollect(){
		HashMap<String,String> params = new HashMap<>();
		params.put("bookListId",bookListId);
		params.put("personId",AppCache.getPersonId2());
		params.put("bookListId",bookListId);
		// Asks for the opposite of the current state: when collected is true it sends "false",
		// which means remove.
		if(collected){
			params.put("isCollection","false");
		}else {
			params.put("isCollection","true");
		}
		HttpHelper.postSigned(this, "http://app.example/userCenter/API/v3/Book/collectionBookList.do?", params, new StringCallback(){
			@Override
			public void onResponse(Object result) {
				String response = (String) result;
				if (response != null){
					try {
						JSONObject jsonObject = new JSONObject(response);
						int errCode = jsonObject.getInt("errcode");
						String errMsg = jsonObject.getString("errmsg");
						// The flag and the label change only on errcode 0, so a failed request
						// leaves both as they were and shows the server message instead.
						if(errCode == 0){
							if(collected){
								collected = false;
								ToastUtil.showShort(BookListInfoActivity.this,"取消成功");
								collectButton.setText("添加收藏");
							}else {
								collected =true;
								ToastUtil.showShort(BookListInfoActivity.this,"添加成功");
								collectButton.setText("取消收藏");

							}
							// The "addbooklist" broadcast goes out after both adding and removing,
							// so receivers hear about every change.
							Intent intent = new Intent();
							intent.setAction("addbooklist");
							sendBroadcast(intent);
						}else {
							ToastUtil.showShort(BookListInfoActivity.this,errMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(BookListInfoActivity.this, R.string.server_is_busy);

			}
		});
	}

	/**
	 * 加载书单详情信息
	 */
	private void loadBookListInfo(){
		HashMap<String, String> params = new HashMap<>();
		params.put("bookListId",bookListId);
		HttpHelper.postSigned(this, "http://app.example/userCenter/API/v3/Book/getBookListByBookListId.do?", params, new StringCallback(){
			@Override
			public void onResponse(Object result) {
				String response = (String) result;
				// The loading text is hidden on any reply, even a null one, before the reply is
				// parsed.
				loadingView.setVisibility(View.GONE);
				if (response != null){
					try {
						Gson gson = new Gson();
						bookListInfo = gson.fromJson(response, BookListInfo.class);
						// When errcode is non-zero, the server message is shown and the screen
						// closes after 500 ms, posted through titleView.
						if (bookListInfo.getErrcode() == 0){
							BookListEntity bookList = bookListInfo.getBookList();
							// Each header field is set only when the value is non-null; otherwise
							// the layout's text stays.
							if(bookList.getTitle() != null){
								titleView.setText(bookList.getTitle());
							}
							if(bookList.getCreatorUserName() != null){
								creatorNameView.setText(bookList.getCreatorUserName());
							}
							if(bookList.getCreateTime() != null){
								// The create time is formatted as a date only, for example
								// 2020-01-31.
								String creatTimeStr = DateUtil.formatLong(bookList.getCreateTime(), "yyyy-MM-dd");
								createTimeView.setText(creatTimeStr);
							}
							if(bookList.getContent() != null){
								contentView.setText(bookList.getContent());
							}
							creatorId = bookList.getCreatorId();
							collected = bookList.getCollection();
							//如果已收藏，显示取消收藏，否则显示添加收藏
							if(collected){
								collectButton.setText("取消收藏");
							}else {
								collectButton.setText("添加收藏");
							}
							// If the current person id equals the creator id, the button stays
							// hidden, so owners cannot collect their own list.
							if (AppCache.getPersonId2().equals(creatorId)){
								collectButton.setVisibility(View.GONE);
							}else {
								collectButton.setVisibility(View.VISIBLE);
							}
							infoLayout.setVisibility(View.VISIBLE);
							shareView.setVisibility(View.VISIBLE);

							// Books are appended, not replaced; this request is only sent once,
							// from onCreate.
							if (bookList.getBooks() != null){
								List<BooksEntity> books1 = bookList.getBooks();
								books.addAll(books1);
								adapter.notifyDataSetChanged();
							}
						}else {
							ToastUtil.showShort(BookListInfoActivity.this, bookListInfo.getErrmsg());
							titleView.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							},500);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(BookListInfoActivity.this,R.string.server_is_busy);
				// On a network error the loading view is shown again with the busy text, and the
				// info block stays hidden.
				loadingView.setVisibility(View.VISIBLE);
				loadingView.setText(R.string.server_is_busy);
			}
		});
	}

	private class BookListInfoAdapter extends BaseAdapter {

		private Activity context;
		private List<BooksEntity> books;
		public BookListInfoAdapter(Activity context,List<BooksEntity> books) {
			this.context = context;
			this.books = books;
		}

		@Override
		public int getCount() {
			return books.size();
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
			// A row is inflated only when no recycled view is passed in; the child views are then
			// fetched through BaseViewHolder.get.
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(R.layout.listview_newbook_item, null);

			}
			final ImageView iconView = BaseViewHolder.get(convertView, R.id.newbook_item_front_conver);
			final TextView titleView = BaseViewHolder.get(convertView, R.id.newbook_item_bookname);
			final TextView authorView = BaseViewHolder.get(convertView, R.id.tv_name);
			final BooksEntity book = books.get(position);

			//加载图片
			if(book.getThumbnailUrl() != null && !"".equals(book.getThumbnailUrl())){
				ImageLoader2.displayImage(book.getThumbnailUrl(),iconView, ImageLoader2.bookOptions);
			}else {
				iconView.setImageResource(R.drawable.pic_default_book);
			}
			titleView.setText(book.getTitle());
			authorView.setText(book.getAuthors());

			// The listener is set again on every bind so that it captures this row's book, and it
			// opens the details by ISBN.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BookDetailsActivity.launch(context,book.getISBN());
				}
			});
			return convertView;
		}
	}

	public static void start(Context context,String bookListId){
		Intent intent = new Intent(context,BookListInfoActivity.class);
		intent.putExtra("bookListId",bookListId);
		context.startActivity(intent);
	}
}
