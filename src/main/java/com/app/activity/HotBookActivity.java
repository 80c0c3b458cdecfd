/*
 * Shows a paged list of popular books. Each request posts the page number, appends the returned
 * books to one shared list and redraws the adapter. Pulling down clears the list and reloads page
 * 1; pulling up asks for the next page until an empty page comes back. A progress dialog covers
 * the first load, and every outcome closes it along with the refresh indicator.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.HotBookAdapter;
import com.app.dialog.DialogHelper;
import com.app.tools.util.ToastUtil;
import com.app.vo.HotBookListVO;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门书籍
 */
public class HotBookActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	/**
	 * 1-based page sent as pageNow; reset on pull-down and incremented on pull-up.
	 */
	private int pageNow = 1;
	private HotBookAdapter bookAdapter;
	/**
	 * Set when a page comes back empty, which stops further pull-up requests.
	 */
	private boolean noMoreData;
	private List<HotBookListVO.ListEntity> books = new ArrayList<HotBookListVO.ListEntity>();
	private String tag = HotBookActivity.class.getName();
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_book);
		QYApplication.emptyText = "热门图书";

		progressDialog = DialogHelper.createProgressDialog(this, "努力加载中···", false);
		progressDialog.show();

		initTopBar();
		initListView();
		// 加载图书列表
		loadTopBooks();
	}

	private void initTopBar() {
		TextView topBarTitle = (TextView) findViewById(R.id.top_bar_content);
		Button topBarNext = (Button) findViewById(R.id.top_bar_next);

		// Both top_back_bg here and top_bar_back in initListView finish the screen.
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		topBarTitle.setText("热门图书");
		topBarNext.setVisibility(View.GONE);
	}

	private void loadTopBooks() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNow", "" + this.pageNow);
		// A network failure only closes the indicators and shows a busy message; successful
		// replies go through handleResponse.
		HttpHelper.postSigned(this, "http://app.example/userCenter/API/v3/Book/getTopBook.do", params, new StringCallback() {
			@Override
			public void onResponse(Object object) {
				String response = (String) object;
				handleResponse(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(HotBookActivity.this, R.string.server_is_busy);
				QYApplication.finishPullRefresh(pullRefreshList, tag);
				progressDialog.dismiss();
			}

			public void handleResponse(String response) {
				// A null response leaves the dialog and the refresh indicator open.
				if (response != null) {
					try {
						Gson gson = new Gson();
						HotBookListVO vo = gson.fromJson(response, HotBookListVO.class);
						if (vo.getErrcode() == 0) {
							List<HotBookListVO.ListEntity> book = vo.getList();
							// Results are appended, so a reload must clear the list first, as
							// onPullDownToRefresh does.
							books.addAll(book);
							if (book.size() == 0) {
								noMoreData = true;
							} else {
								noMoreData = false;
							}
							bookAdapter.notifyDataSetChanged();
							QYApplication.finishPullRefresh(pullRefreshList, tag);
							progressDialog.dismiss();
						} else {
							QYApplication.finishPullRefresh(pullRefreshList, tag);
							progressDialog.dismiss();
							ToastUtil.showShort(HotBookActivity.this, vo.getErrmsg());
						}

					} catch (Exception ex) {
						// Parse errors close both indicators the same way a nonzero errcode does.
						QYApplication.finishPullRefresh(pullRefreshList, tag);
						progressDialog.dismiss();
						ToastUtil.showShort(HotBookActivity.this, R.string.server_is_busy);
					}
				}
			}
		});
	}

	private void initListView() {
		// 返回按钮
		findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_list);
		QYApplication.initPullRefreshShort(pullRefreshList, this, false, true, tag);
		this.listView = this.pullRefreshList.getRefreshableView();

		bookAdapter = new HotBookAdapter(books, this);
		listView.setAdapter(bookAdapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 下拉刷新

		books.clear();
		// The adapter is told of the clear at once, so the list empties before page 1 arrives.
		bookAdapter.notifyDataSetChanged();
		this.pageNow = 1;
		loadTopBooks();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 上拉加载更多
		if (!this.noMoreData) {
			// The page is raised before the request; an empty reply sets noMoreData, so later
			// pulls stop in the else branch.
			this.pageNow++;
			loadTopBooks();
			noMoreData = false;
		} else {
			// The refresh indicator must still be closed when no request is made.
			QYApplication.finishPullRefresh(pullRefreshList, tag);
			Toast.makeText(this, "没有可以显示的数据", Toast.LENGTH_SHORT).show();
		}
	}
}
