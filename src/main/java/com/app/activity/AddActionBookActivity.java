/*
 * Lets the user search books by keyword on a remote endpoint, lists the matches, and hands the
 * tapped book back to the launching activity as its result. Tapping the collapsed search bar swaps
 * in the edit layout and opens the keyboard. Tapping the search text clears the old list, shows a
 * spinner and starts the request. The response callback replaces the shared books list and binds a
 * new adapter, which reads that list by position.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.dialog.DialogHelper;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.CommonUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.database.bean.SearchBook;
import com.database.bean.SearchBook.ListEntity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddActionBookActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout searchLayout;							//搜索布局
	private LinearLayout editSearchLayout;						//输入搜索布局
	private ClearEditText searchEditText;						//输入框
	private TextView oldBookSearchText;							//搜索信息
	private LinearLayout noResultLayout;						//无结果提示
	private ListView resultListView;						//搜索结果列表
	private BookAdapter bookAdapter;							//适配器
	/**
	 * Shared between the response callback and the adapter; each successful response replaces the
	 * list rather than appending to it.
	 */
	private List<ListEntity> books = new ArrayList<ListEntity>();
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_action_book);
		// The keyboard stays hidden on entry and is only opened when the collapsed search bar is
		// tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Created once and reused for every search; both the success and error callbacks dismiss
		// it.
		progressDialog = DialogHelper.createSpinnerDialog(this, "搜索中···", false);
		initTopBar();
		initViews();
	}
	
	
	private void initTopBar(){
		ImageView back = (ImageView)findViewById(R.id.top_bar_back);
		TextView top_title = (TextView)findViewById(R.id.top_bar_content);
		Button nextButton = (Button)findViewById(R.id.top_bar_next);
		top_title.setText("增加书籍");
		// INVISIBLE rather than GONE keeps the button's space in the top bar.
		nextButton.setVisibility(View.INVISIBLE);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initViews(){
		searchLayout = (LinearLayout)findViewById(R.id.linear_search);					
		searchLayout.setOnClickListener(this);
		editSearchLayout = (LinearLayout)findViewById(R.id.linear_edit_search);			
		searchEditText = (ClearEditText)findViewById(R.id.edit_search);					
		oldBookSearchText = (TextView)findViewById(R.id.tv_oldbok_search);				
		noResultLayout = (LinearLayout)findViewById(R.id.linear_no);					
		resultListView = (ListView)findViewById(R.id.search_oldbook_listview);		
		
		oldBookSearchText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//开始查找旧书籍
				if(!DataUtil.isEmpty(searchEditText.getText().toString().trim())){
					progressDialog.show();
					// Old results are cleared and the adapter notified before the request, so
					// stale rows disappear while waiting; the adapter reads books directly, so
					// without the notify the list view would be out of step with it.
					if (books.size() != 0) {
						books.clear();
					}
					if (bookAdapter != null) {
						bookAdapter.notifyDataSetChanged();
					}
					noResultLayout.setVisibility(View.GONE);
					searchBooks(searchEditText.getText().toString().trim());
					//隐藏键盘
					CommonUtil.hideKeyboard(AddActionBookActivity.this, v);
				} else {
					// Reached for whitespace-only input too, since the key is trimmed first, e.g.
					// "  " becomes empty.
					ToastUtil.show(AddActionBookActivity.this,"请输入搜索条件!",Gravity.CENTER);
				}
			}
		});
	}
	
	public static void start(Activity activity){
		Intent intent = new Intent(activity,AddActionBookActivity.class);
		// The chosen book comes back to the caller's onActivityResult under this request code, in
		// the "commentBook" extra.
		activity.startActivityForResult(intent, CreateBookActionActivity.REQUEST_SEARCH_BOOK);
	}
	
	/**
	 * 查找搜索的书籍
	 * @param key 输入搜索的字符串
	 */
	private void searchBooks(String key){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fuzzy", key);
		// Each search sends a fixed page size of 60 and no page number.
		params.put("pageSize", "60");
		HttpHelper.get(this, "http://app.example/userCenter/API/v3/Book/getBookByFuzzy.do?", params, new StringCallback() {
			
			@Override
			public void onResponse(Object response) {
				handleResult((String)response);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(AddActionBookActivity.this, R.string.server_is_busy, Gravity.CENTER);
				progressDialog.dismiss();
			}
			
			public void handleResult(String response) {
				progressDialog.dismiss();
				// A null response leaves the list cleared and the no-result hint hidden.
				if (response != null) {
					try {
						SearchBook searchBook = JSON.parseObject(response, SearchBook.class);
						books = searchBook.getList();
						// A fresh adapter is bound on every response; it reads the new list
						// through the books field.
						bookAdapter = new BookAdapter();
						resultListView.setAdapter(bookAdapter);
						
						// An empty result shows the no-result hint in place of the list.
						if (books.size() == 0) {
							noResultLayout.setVisibility(View.VISIBLE);
						} else {
							noResultLayout.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						// Parse failures are only printed, so the screen stays in its cleared
						// state with no message.
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the collapsed search bar is registered with this listener.
		case R.id.linear_search:
			searchLayout.setVisibility(View.GONE);
			editSearchLayout.setVisibility(View.VISIBLE);
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchEditText, 0);
			break;

		default:
			break;
		}
	}
	/**
	 * 搜索书籍的适配器
	 */
	class BookAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows take their data straight from books by position, so getItem and getItemId are
			// not used for binding.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listview_newbook_item, null);
			}
			final ImageView frontConver = (ImageView)BaseViewHolder.get(convertView, R.id.newbook_item_front_conver);
			final TextView title = (TextView)BaseViewHolder.get(convertView, R.id.newbook_item_bookname);
			final TextView author = (TextView)BaseViewHolder.get(convertView, R.id.tv_name);
			final ListEntity entry = books.get(position);
			// A null or empty thumbnail URL falls back to the default cover, so a recycled row
			// never keeps the previous book's image.
			if (entry.getThumbnailUrl() != null && !"".equals(entry.getThumbnailUrl())) {
				ImageLoader2.displayImage(entry.getThumbnailUrl(), frontConver, ImageLoader2.COVER_OPTIONS);
			} else {
				frontConver.setImageResource(R.drawable.pic_default_book);
			}
			title.setText(entry.getTitle());
			// A null author is set to an empty string so a recycled row does not keep the previous
			// author.
			if (entry.getAuthors() != null) {
				author.setText(entry.getAuthors());
			} else {
				author.setText("");
			}
			
			// The listener is set again on each bind so a recycled row returns the entry now
			// shown, not the one it held before.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// putSerializable requires ListEntity to be Serializable, so the entry can
					// travel in the result intent.
					bundle.putSerializable("commentBook", entry);
					intent.putExtras(bundle);
					// The result is set before finish so the caller receives RESULT_OK with the
					// book.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			
			return convertView;
		}
		
	}
}
