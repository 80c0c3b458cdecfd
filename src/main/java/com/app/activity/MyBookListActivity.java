/*
 * Shows the books stored for the person id held in AppCache as a paged list with pull-to-refresh
 * and load-more, and lets the user pick some and send the picks back to the caller. start launches
 * the screen for a result and passes the earlier picks. onCreate resets the shared selection
 * counters, then loadBooks posts a page request. handleResponse appends each page and reapplies
 * edit mode, the earlier picks and select-all to every loaded book. The top-bar button toggles
 * edit mode, the adapter toggles single picks and keeps chooseCount and the select-all icon in
 * step, and the confirm button returns the chosen beans under the extra chooseListBook.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.MyBookList;
import com.database.bean.MyBookList.ListBean;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.library.activity.BookDetailsActivity;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBookListActivity extends BaseActivity implements View.OnClickListener {
	private MyBookListActivity activity;
	private Handler handler;
	private AutoLoadRecyclerView recyclerView;
	/**
	 * One-based page number sent to the server; refresh resets it to 1 and load-more increments it
	 * before each request.
	 */
	private int pageNo = 1;
	private ArrayList<ListBean> books = new ArrayList<>();
	/**
	 * Set by handleResponse when the last page held at least one item. Load-more clears it right
	 * after issuing a request, so a second load-more that fires before the response arrives ends
	 * the list instead of asking for the same page again.
	 */
	private boolean hasMore;
	private MyBookListAdapter adapter;
	private RelativeLayout chooseBar;
	/**
	 * Holds the caller's earlier picks until confirm; confirm clears it and refills it with the
	 * current picks before returning it.
	 */
	private List<ListBean> chosenBooks = new ArrayList<>();
	private LinearLayout emptyLayout;
	private TextView emptyText;
	public ImageView chooseAllView;
	/**
	 * These are static; onCreate resets them so each new screen starts with nothing chosen.
	 * loadBooks reapplies chooseAll to every page it receives.
	 */
	public static boolean chooseAll;
	public static int chooseCount;
	// 是否显示选择图标
	private boolean editMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_book_list);
		this.activity = this;
		handler = new Handler();
		chooseAll = false;
		chooseCount = 0;
		// The list passed by start under the key chooseList; handleResponse marks loaded books
		// whose ISBN matches one of these.
		chosenBooks = (List<ListBean>) getIntent().getSerializableExtra("chooseList");
		initTopBar();
		initViews();
		// Must follow initViews, because the response callback uses adapter, recyclerView and
		// emptyLayout.
		loadBooks();
	}

	private void initTopBar() {
		TextView tvCenter = (TextView) findViewById(R.id.top_bar_content);
		tvCenter.setText("我的图书");
		Button button = (Button) findViewById(R.id.top_bar_next);
		button.setText("捐书");
		//返回键点击
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 切换选择模式
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the flip, the new mode is pushed onto every loaded bean so that every row
				// redraws with or without its choice icon.
				editMode = !editMode;
				if (editMode) {// 显示选择栏
					chooseBar.setVisibility(View.VISIBLE);
				} else { // 隐藏选择栏
					chooseBar.setVisibility(View.GONE);
				}
				// 标记这个Bean  设置是否显示选择按钮
				for (int i = 0; i < books.size(); i++) {
					books.get(i).setVisible(editMode);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initViews() {
		chooseBar = findViewById(R.id.relat_choose_book);
		emptyLayout = findViewById(R.id.linear_no);
		emptyText = findViewById(R.id.tv_no_jilu); //无记录
		chooseAllView = findViewById(R.id.img_book_choose_all);
		chooseAllView.setOnClickListener(this);
		findViewById(R.id.tv_book_ok).setOnClickListener(this);
		recyclerView = findViewById(R.id.rcv_book_my);
		recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
		adapter = new MyBookListAdapter(activity, books, R.layout.my_up_book_item);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a one-second delay the list is emptied and page 1 is requested again;
				// completeRefresh runs right after the request is posted, before any response
				// arrives.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						books.clear();
						adapter.notifyDataSetChanged();
						pageNo = 1;
						loadBooks();
						recyclerView.completeRefresh();
					}
				}, 1000);
			}
		});
		// Load-more starts disabled; handleResponse turns it back on once a page is received.
		recyclerView.setNoMore(true);
		recyclerView.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad(int viewStyle) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Loads the next page only when the previous page was non-empty; otherwise
						// the list is marked as having no more.
						if (hasMore) {
							pageNo++;
							loadBooks();
							hasMore = false;
						} else {
							recyclerView.setNoMore(true);
						}
						recyclerView.completeLoad();
					}
				}, 1000);
			}
		});
		recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.sl_mine_false, 1));
	}

	private void loadBooks() {
		Map<String, String> params = new HashMap<>();
		// The page size of 10 matches the check in handleResponse, where a page shorter than 10
		// turns load-more off.
		params.put("pageSize", "10");
		params.put("pageNo", "" + pageNo);
		params.put("personId", AppCache.getPersonId2());
		HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookOrg/findUserBook.do?", params, new StringCallback() {
			@Override
			public void onResponse(Object s) {
				handleResponse((String) s);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				recyclerView.setNoMore(true);
				ToastUtil.showShort(activity, R.string.server_is_busy);
			}

			public void handleResponse(String s) {
				// An empty body changes nothing: the list, hasMore and the load-more state all
				// stay as they were.
				if (!DataUtil.isEmpty(s)) {
					MyBookList myBookList = JSON.parseObject(s, MyBookList.class);
					if (myBookList.getErrcode() == 0) {
						List<ListBean> list = myBookList.getList();
						books.addAll(list);
						// Any non-empty page sets this, even a short one. The short-page check
						// further down still turns load-more off in that case.
						hasMore = list.size() == 0 ? false : true;
						// Reapplied to all books, not only the new page, so the new rows match the
						// current edit mode.
						for (int i = 0; i < books.size(); i++) {
							books.get(i).setVisible(editMode);
						}
						// Each loaded book is compared with each earlier pick by ISBN. Books with
						// a null ISBN never match, and a match only ever sets the choose flag; it
						// never clears one.
						if (!DataUtil.isEmpty(chosenBooks)) {
							for (int i = 0; i < books.size(); i++) {
								for (int j = 0; j < chosenBooks.size(); j++) {
									if (books.get(i).getISBN() != null && books.get(i).getISBN().equals(chosenBooks.get(j).getISBN())) {
										books.get(i).setChoose(true);
									}
								}
							}
						}
						// Under select-all every new page is chosen as well, and the count becomes
						// the full loaded size. For example, 10 books are loaded and chosen, and a
						// second page of 10 arrives: chooseCount becomes 20.
						if (chooseAll) {
							for (int i = 0; i < books.size(); i++) {
								books.get(i).setChoose(chooseAll);
							}
							chooseCount = books.size();
						}
						adapter.notifyDataSetChanged();
						// Load-more is re-enabled and then turned off again for a short page. A
						// page of 7 ends paging, while a page of exactly 10 keeps it on.
						recyclerView.setNoMore(false);
						if (list.size() < 10) {
							recyclerView.setNoMore(true);
						}
						// The empty view depends on the whole accumulated list, so it shows only
						// when nothing has been loaded at all.
						if (books.size() == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
						} else {
							emptyLayout.setVisibility(View.GONE);
						}
					} else {
						// A nonzero errcode leaves the list untouched and stops further loading.
						recyclerView.setNoMore(true);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_book_choose_all:
				// Select-all overrides any individual picks: every loaded bean is set to the new
				// state and the count is set to the loaded size or 0.
				chooseAll = !chooseAll;
				for (int i = 0; i < books.size(); i++) {
					books.get(i).setChoose(chooseAll);
				}
				adapter.notifyDataSetChanged();
				if (chooseAll) {
					chooseCount = books.size();
					chooseAllView.setImageResource(R.drawable.img_ring_ischoose);
				} else {
					chooseCount = 0;
					chooseAllView.setImageResource(R.drawable.img_ring_nochoose);
				}
				break;
			case R.id.tv_book_ok:
				// Rebuilt from the choose flags alone, so earlier picks passed in by start that
				// are not among the loaded pages are dropped from the result.
				chosenBooks.clear();
				for (int i = 0; i < books.size(); i++) {
					ListBean bean = books.get(i);
					if (bean.isChoose()) {
						chosenBooks.add(bean);
					}
				}
				// Only a non-empty selection ends the screen with RESULT_OK; otherwise a toast is
				// shown and the screen stays open.
				if (!DataUtil.isEmpty(chosenBooks)) {
					Intent intent = new Intent();
					intent.putExtra("chooseListBook", (Serializable) chosenBooks);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtil.showShort(activity, "请先选择书籍");
				}
				break;
		}
	}

	/**
	 * Binds each ListBean to a row: cover, author, title, ISBN and the choice icon. It also wires
	 * the row tap and the tap on the pld text.
	 */
	class MyBookListAdapter extends BaseRecyclerAdapter<ListBean> {

		public MyBookListAdapter(Context context, ArrayList<ListBean> datas, int layoutResId) {
			super(context, datas, layoutResId);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, final ListBean bean, int position) {
			LinearLayout layout = (LinearLayout) holder.getView(R.id.linear_my_book);
			// 这本书是否被选中
			final ImageView chooseIcon = (ImageView) holder.getView(R.id.img_mybook_choose);
			LinearLayout relLayout = (LinearLayout) holder.getView(R.id.rel_mybook);
			ImageView coverView = (ImageView) holder.getView(R.id.img_book_conver);  //封面
			TextView titleView = (TextView) holder.getView(R.id.tv_book_title);     //标题
			TextView authorView = (TextView) holder.getView(R.id.tv_book_author);   //作者
			TextView isbnView = (TextView) holder.getView(R.id.tv_book_isbn);       //ISBN
			TextView pldView = (TextView) holder.getView(R.id.tv_book_pld);

			// 下载封面 并设置封面
			if (!DataUtil.isEmpty(bean.getThumbnailPath())) {
				ImageLoader2.displayImage(bean.getThumbnailPath(), coverView, ImageLoader2.bookOptions);
			} else {
				coverView.setImageResource(R.drawable.pic_default_book);
			}
			// 设置作者 标题 isbn
			if (bean.getAuthors() != null) {
				authorView.setText("作者：" + bean.getAuthors());
			} else {
				authorView.setText("作者：待完善");
			}
			if (!DataUtil.isEmpty(bean.getTitle())) {
				titleView.setText(bean.getTitle());
			} else {
				titleView.setText("标题：待完善");
			}
			if (!DataUtil.isEmpty(bean.getISBN())) {
				isbnView.setText("ISBN：" + bean.getISBN());
			} else {
				isbnView.setText("ISBN：");
			}
			// The visible flag comes from editMode through the toggle button and handleResponse.
			if (bean.isVisible()) {
				chooseIcon.setVisibility(View.VISIBLE);
			} else {
				chooseIcon.setVisibility(View.GONE);
			}
			if (bean.isChoose()) {
				chooseIcon.setImageResource(R.drawable.img_ring_ischoose);
			} else {
				chooseIcon.setImageResource(R.drawable.img_ring_nochoose);
			}
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//如果选择标志 显示
					if (chooseIcon.getVisibility() == View.VISIBLE) {
						bean.setChoose(!bean.isChoose());
						notifyDataSetChanged();
						if (bean.isChoose()) {
							chooseCount++;
						} else {
							chooseCount--;
						}
						// The select-all icon follows the count against the loaded size. For
						// example, with 3 books, choosing all 3 turns it on, and un-choosing one
						// gives 2 of 3 and turns it off.
						if (chooseCount == books.size()) {
							chooseAll = true;
							chooseAllView.setImageResource(R.drawable.img_ring_ischoose);
						} else {
							chooseAll = false;
							chooseAllView.setImageResource(R.drawable.img_ring_nochoose);
						}
					} else {
						BookDetailsActivity.launch(activity, bean.getISBN());
					}
				}
			});
			// Opens DriftingListActivity with the book's id and empty strings for the other two
			// arguments.
			pldView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DriftingListActivity.launch(activity, "", bean.getId(), "");
				}
			});
		}
	}

	/**
	 * Starts the screen for a result. chooseList is cast to Serializable for the intent extra, and
	 * the picks come back to the caller's onActivityResult with requestCode under the key
	 * chooseListBook.
	 */
	public static void start(Activity context, List<ListBean> chooseList, int requestCode) {
		Intent intent = new Intent(context, MyBookListActivity.class);
		intent.putExtra("chooseList", (Serializable) chooseList);
		context.startActivityForResult(intent, requestCode);
	}
}
