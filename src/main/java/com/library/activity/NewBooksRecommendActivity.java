/*
 * Shows new-book recommendation pushes for the current user, each as a dated row with a nested
 * list of that push's books. On create it shows up to pageSize stored PushedMsg rows. If none are
 * stored, it asks AccountSaver for a link through request("0"), as pull-down also does. onResult
 * fetches that link, replaces all stored PushedMsg and Books rows with the response, and rebuilds
 * the list. After a failed fetch serverAvailable stays false, and later results only show a toast.
 */
package com.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DateUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollListView;
import com.database.DBConversion;
import com.database.DBHelper;
import com.database.bean.Books;
import com.database.bean.PushedMsg;
import com.database.bean.SessionMsg;
import com.library.vo.PushedInfoVO;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class NewBooksRecommendActivity extends BaseActivity implements AccountSaver.AvatarCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private BaseListAdapter2<PushedMsg> adapter;
	private List<PushedMsg> pushedMsgs = new ArrayList<PushedMsg>();
	private AccountSaver requester;
	private int loadedCount = 0;
	/**
	 * pageSize caps the local load at the first 3 PushedMsg rows by ascending id.
	 */
	private final int pageSize = 3;
	private TextView emptyView;
	/**
	 * serverAvailable is set to false by the first failed fetch and is never reset within this
	 * activity instance.
	 */
	private boolean serverAvailable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout_refresh_listview);
		QYApplication.emptyText = "新书推荐";
		// The 10 passed here is the same value fetchRecommendations passes to getPushedMsg.
		DBHelper.getInstance().clearUnReadTips(SessionMsg.class, null, 10);
		requester = new AccountSaver();
		// The callback must be set before loadLocalPushes, which may call request at once.
		requester.setCallback(this);
		initTopBar();
		initListView();
		loadLocalPushes();
	}

	private void loadLocalPushes() {
		final List<PushedMsg> localPushes = DataSupport.order("id asc").limit(pageSize)
				.where("userid=?", QYApplication.getCurrentUserId()).find(PushedMsg.class);
		if (localPushes.size() == 0) {
			// When nothing is stored for this user, a server fetch starts. The empty view below
			// stays visible until its result arrives.
			requester.request("0");
		} else {
			loadedCount += localPushes.size();
			pushedMsgs.clear();
			pushedMsgs.addAll(localPushes);
			adapter.notifyDataSetChanged();
			// This scrolls to the last loaded push. With 3 rows it selects position 2.
			listView.setSelection(pushedMsgs.size() - 1);
		}
		if (pushedMsgs.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	private void initListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		emptyView = (TextView) findViewById(R.id.tv_nonewbook);
		listView = refreshListView.getRefreshableView();
		QYApplication.initPullRefreshShort(refreshListView, this, false, false, null);
		listView.setDivider(null);
		initAdapter();
		listView.setAdapter(adapter);
		listView.setSelection(pushedMsgs.size() - 1);
	}

	private void initAdapter() {
		adapter = new BaseListAdapter2<PushedMsg>(this, pushedMsgs, R.layout.listview_new_books_item) {

			@Override
			public void bindView(CommonViewHolder holder, PushedMsg value) {
				TextView date = (TextView) holder.findView(R.id.new_books_item_timestamp);
				date.setText(DateUtil.showDate(value.getPushDate(), false));
				NoScrollListView lv = (NoScrollListView) holder.findView(R.id.new_books_item_lv);
				// The books are read from the database on every bind and matched by the push's
				// pushMsgId, which is the id fetchRecommendations stores them under.
				final List<Books> books = DBHelper.getInstance().findAll(Books.class, "pushmsgid=?", value.getPushMsgId());
				BaseListAdapter2<Books> booksAdapter = new BaseListAdapter2<Books>(NewBooksRecommendActivity.this, books, R.layout.listview_newbook_item) {

					@Override
					public void bindView(CommonViewHolder holder, Books value) {
						holder.setText2(R.id.newbook_item_bookname, value.getBookName());
						ImageView conver = (ImageView) holder.findView(R.id.newbook_item_front_conver);
						final String IMAGEHEADER = "http://app.bookshelf.example/resources";
						// The book's icon path is appended to a fixed resources prefix to form the
						// image URL.
						final String url = IMAGEHEADER + value.getBookIconUrl();
						ImageLoader2.displayImage(url, conver, ImageLoader2.imageOptions);
					}
				};
				lv.setAdapter(booksAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes the same books list this nested adapter was built
						// from.
						BookDetailsActivity.launch(NewBooksRecommendActivity.this, books.get(position).getISBNCode());
					}
				});
			}
		};
	}

	private void initTopBar() {
		TextView title = (TextView) findViewById(R.id.top_bar_content);
		Button sendButton = (Button) findViewById(R.id.top_bar_next);
		sendButton.setVisibility(View.GONE);
		final String titleText = "新书推荐";
		title.setText(titleText);
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, NewBooksRecommendActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always goes to the server and ignores the local rows.
		requester.request("0");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onResult(String newbookLink) {
		// A null link ends handling here without calling finishPullRefresh.
		if (newbookLink == null) {
			return;
		}
		if (serverAvailable) {
			fetchRecommendations(newbookLink);
		} else {
			QYApplication.finishPullRefresh(refreshListView, null);
			ToastUtil.showShort(this, "暂无新书推荐，更多新书请到我的书架查看！");
		}
	}

	/**
	 * 获取推荐列表
	 */
	private void fetchRecommendations(String newbookLink) {
		HttpUtil.post(newbookLink, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				serverAvailable = false;
				QYApplication.finishPullRefresh(refreshListView, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// 之前存的不再需要
				DBHelper.getInstance().delete(PushedMsg.class);
				DBHelper.getInstance().delete(Books.class);
				List<PushedInfoVO> serverPushes = JSON.parseArray(responseString, PushedInfoVO.class);
				pushedMsgs.clear();
				// 直接添加所有推送记录
				for (PushedInfoVO vo : serverPushes) {
					// Only non-null conversions are saved, and their books are stored under that
					// push's id so bindView can find them.
					PushedMsg pushedMsg = DBConversion.getInstance().getPushedMsg(vo, 10);
					if (pushedMsg != null) {
						pushedMsg.saveThrows();
						DataSupport.saveAll(DBConversion.getInstance().getBooks(vo.getBooks(), pushedMsg.getPushMsgId()));
					}
					pushedMsgs.add(pushedMsg);
				}
				if (pushedMsgs.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
				QYApplication.finishPullRefresh(refreshListView, null);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
