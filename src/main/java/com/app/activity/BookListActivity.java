/*
 * Shows the user's book lists, both the ones they created and the ones they collected, in a
 * ListView. loadBookLists fetches them and refills the shared bookLists field in place, so the
 * adapter built once in initListView sees the change. Tapping a row opens BookListInfoActivity
 * with that row's id. A long press opens a one-item dialog that either deletes the list or removes
 * it from the collection, depending on isCreator, and a successful request starts a reload. An
 * "addbooklist" broadcast, caught by ReloadReceiver, also clears the list and reloads it.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.BookListAdapter3;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.ToastUtil;
import com.database.bean.BookList;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description 我的书单、收藏书单
 */
public class BookListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created once over bookLists, so loads must change that same list object rather than replace
	 * it.
	 */
	private BookListAdapter3 adapter;
	private Button nextButton;
	private List<BookList.ListEntity> bookLists = new ArrayList<>();
	private ListView listView;
	private TextView loadingText;

	/**
	 * Stays null until the first onStart registers it, which is how onStart knows not to register
	 * twice.
	 */
	private ReloadReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_single);

		// Writes this screen's label into the shared static field before any views are built.
		QYApplication.emptyText = "我的书单";

		initTopBar();
		// Must run before loadBookLists, because the load callbacks use listView, loadingText and
		// adapter.
		initListView();
		loadBookLists();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again on every return to this screen; register only once
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("addbooklist");
			receiver = new ReloadReceiver();
			registerReceiver(receiver, intentFilter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onStart registered.
		unregisterReceiver(receiver);
	}



	/**
	 * Receives the "addbooklist" action registered in onStart. Clearing first and notifying right
	 * away makes the list show empty until the asynchronous load refills it.
	 */
	private class ReloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			bookLists.clear();
			loadBookLists();
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 初始化ListView和适配器
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.list_booksingle);
		loadingText = (TextView) findViewById(R.id.text_loding);

		adapter = new BookListAdapter3(BookListActivity.this, bookLists);
		listView.setAdapter(adapter);
		/**
		 * 长按删除书单或收藏
		 * 
		 */
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes bookLists directly, because that same list backs the
				// adapter.
				BookList.ListEntity bookList = bookLists.get(position);
				String itemName = "";
				// isCreator picks the dialog label here and, through showActionDialog, which
				// request runs.
				if (bookList.getIsCreator()) {
					itemName = "删除该书单";
				} else {
					itemName = "取消收藏";
				}

				showActionDialog(bookList.getTitle(), bookList.getBookListId(), itemName, bookList.getIsCreator());

				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only the id is passed; the detail screen gets nothing else from this row.
				intent.putExtra("bookListId", bookLists.get(position).getBookListId());
				intent.setClass(BookListActivity.this, BookListInfoActivity.class);
				startActivity(intent);
			}

		});

		// Stays visible until the first response either hides it or replaces its text.
		loadingText.setVisibility(View.VISIBLE);
		
	}

	private void showActionDialog(String title, final String bookListId, String itemName, final boolean isCreator) {

		final String[] items = new String[1];
		items[0] = itemName;

		AlertDialog.Builder builder = new AlertDialog.Builder(BookListActivity.this);
		builder.setTitle(title);

		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The dialog has exactly one item, so which is 0 only when that item is chosen.
				if (which == 0) {

					if (isCreator) {// 删除自己创建的书单
						deleteBookList(bookListId);
					} else {// 取消收藏他人的书单
						cancelCollection(bookListId);
					}
				}

			}
		});

		builder.create().show();
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollection(String bookListId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bookListId", bookListId);
		// Sends "false" so the list is removed from the user's collection rather than added.
		params.put("isCollection", "false");
		HttpHelper.postSigned(this, "https://app.booklist.example/userCenter/API/v3/Book/collectionBookList.do?", params, new StringCallback() {

			@Override
			public void onResponse(Object response) {
				onCancelCollectionSuccess((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(BookListActivity.this, R.string.server_is_busy);
			}

			public void onCancelCollectionSuccess(String response) {
				// The reload is asynchronous, so the notify below runs on the current contents;
				// the list redraws again in onLoadSuccess.
				loadBookLists();
				adapter.notifyDataSetChanged();

				ToastUtil.showShort(BookListActivity.this, "取消收藏");

			}
		});
	}

	/**
	 * 获取我的书单，收藏的书单和自己创建的书单
	 */
	private void loadBookLists() {
		
		HashMap<String, String> params = new HashMap<String, String>();
		// A page size of 999 fetches everything in one request; this screen never asks for a
		// second page.
		params.put("pageSize", "999");
		HttpHelper.postSigned(this, "https://app.booklist.example/userCenter/API/v3/Book/getCollectionBookListList.do?", params, new StringCallback() {

			@Override
			public void onResponse(Object response) {
				onLoadSuccess((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingText.setText(R.string.server_is_busy);
				loadingText.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

			public void onLoadSuccess(String response) {
				// A null response changes nothing, so the previous rows and loading text stay as
				// they were.
				if (response != null) {

					// Parsed with fastjson into BookList; an errcode of 0 means success.
					BookList bookList = JSON.parseObject(response, BookList.class);
					if (bookList.getErrcode() == 0) {
						List<BookList.ListEntity> bookLists = bookList.getList();
						// Qualified with the outer class because the local variable bookLists
						// shadows the field.
						BookListActivity.this.bookLists.clear();

						BookListActivity.this.bookLists.addAll(bookLists);
						// For example, 0 entries hides the list and shows the "no book lists yet"
						// message instead.
						if (BookListActivity.this.bookLists.size() > 0) {
							listView.setVisibility(View.VISIBLE);
							loadingText.setVisibility(View.GONE);
						} else {
							loadingText.setText("暂无书单，请先添加书单");
							loadingText.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();

					} else {
						// A nonzero errcode leaves the current rows untouched and only shows the
						// server's message.
						ToastUtil.showShort(BookListActivity.this, bookList.getErrmsg());
					}

				}
			}
		});
	}

	/**
	 * 删除书单
	 */
	private void deleteBookList(String bookListId) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bookListId", bookListId);

		HttpHelper.postSigned(this, "https://app.booklist.example/userCenter/API/v3/Book/deleteBookList.do?", params, new StringCallback() {

			@Override
			public void onResponse(Object response) {
				onDeleteSuccess((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {

				ToastUtil.showShort(BookListActivity.this, R.string.server_is_busy);
			}

			public void onDeleteSuccess(String response) {
				if (response != null) {

					JSONObject json;
					try {
						// getInt and getString throw JSONException when a key is missing; the
						// catch below then only prints the trace, and no toast is shown.
						json = new JSONObject(response);
						int errcode = json.getInt("errcode");
						String errmsg = json.getString("errmsg");
						if (errcode == 0) {

							loadBookLists();
							adapter.notifyDataSetChanged();

							// Both branches show the server's errmsg, so the same text serves as
							// the success message.
							ToastUtil.showShort(BookListActivity.this, errmsg);

						} else {
							ToastUtil.showShort(BookListActivity.this, errmsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	/**
	 * 初始化自定义MenuBar
	 */
	private void initTopBar() {
		TextView editText = (TextView) findViewById(R.id.top_bar_content);
		nextButton = (Button) findViewById(R.id.top_bar_next);
		// The activity's own onClick handles this button.
		nextButton.setOnClickListener(this);
		editText.setText("我的书单");
		nextButton.setText("开书单");

		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the top-bar button is handled; it opens AddBookListActivity, and other ids fall
		// through.
		switch (v.getId()) {
		case R.id.top_bar_next:
			startActivity(new Intent(BookListActivity.this, AddBookListActivity.class));
			break;

		default:
			break;
		}

	}

}
