/*
 * Lists books fetched page by page from a drift book-list endpoint in a four-column recycler grid,
 * and opens AddBookTravleActivity with the tapped book. onCreate wires the list, the
 * pull-to-refresh and load-more listeners and the two empty-state links, then calls loadBooks for
 * page 1. Each loadBooks response appends to the shared books list, sets hasMore, toggles the
 * list's no-more flag and shows the empty-state layout when nothing has been loaded. The load-more
 * listener reads hasMore to decide whether to request pageNum + 1. BookGridAdapter renders the
 * same books list for an AdapterView-style grid.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.PiaoYiBenListVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AddBookDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择图书的界面
 */
public class DriftingChooseBookActivity extends BaseActivity {

	/**
	 * Pull-to-refresh and auto-load recycler view; its no-more flag is set by the listeners and
	 * the response handler below.
	 */
	private AutoLoadRecyclerView bookList;
	/**
	 * Backing list shared by both adapters; loadBooks only appends and only the refresh listener
	 * clears it, so pages accumulate in request order.
	 */
	private ArrayList<PiaoYiBenListVo.ListBean> books = new ArrayList<>();
	private BookRecyclerAdapter bookAdapter;
	/**
	 * 1-based page index sent as pageNow; reset to 1 on refresh and incremented before each
	 * load-more request.
	 */
	private int pageNum = 1;
	
	private LinearLayout noBookLayout;
	private Handler handler;
	/**
	 * Static reference set in onCreate and used as the Context for adapters, requests, toasts and
	 * started activities; it holds the most recently created instance.
	 */
	public static DriftingChooseBookActivity instance;

	/**
	 * Set true by any response that carried at least one book, and cleared right after load-more
	 * sends its request, so each non-empty response allows one further page request.
	 */
	private boolean hasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drifting_choose_book);
		instance = this;
		handler = new Handler();
		initTopBar();

		bookList = (AutoLoadRecyclerView) findViewById(R.id.rcv_book_my);
		bookList.setLayoutManager(new WZMGridLayoutManager(4, 1, false));
		bookAdapter = new BookRecyclerAdapter(instance, books, R.layout.com_grid_item);
		bookList.setAdapter(bookAdapter);
		bookList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Runs one second later on the main thread; the list is cleared and the page reset
				// before fetching so a refresh replaces rather than appends. refreshComplete is
				// called as soon as the request is sent, not when its response arrives.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						books.clear();
						bookAdapter.notifyDataSetChanged();
						pageNum = 1;
							loadBooks();
						bookList.refreshComplete();
					}
				}, 1000);
			}
		});

		// Load-more starts disabled and is enabled only when a response returns a full page of 20
		// books.
		bookList.setNoMore(true);
		bookList.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad(int position) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Example: page 1 returns 20 books, so hasMore is true and no-more is
						// false; reaching the end requests page 2 and clears hasMore; if page 2
						// returns 5 books, no-more is set.
						if (hasMore) {
							pageNum++;
								loadBooks();
							hasMore = false;
						} else {
							bookList.setNoMore(true);
						}
						bookList.loadMoreComplete();
					}
				}, 1000);
			}
		});
		bookList.addItemDecoration(new DividerItemDecoration(instance, R.color.listview_item, 0));

		noBookLayout = (LinearLayout) findViewById(R.id.linear_no);
		TextView jieyiban = (TextView) findViewById(R.id.tv_jieyiban);
		TextView addbook = (TextView) findViewById(R.id.tv_addbook);
		// Initial fetch of page 1; the empty-state layout keeps its layout-defined visibility
		// until this response arrives.
		loadBooks();

		jieyiban.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DriftingPoolActivity.start(instance);
			}
		});

		addbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddBookDialogs.createPermissionDialog(DriftingChooseBookActivity.this);
			}
		});
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, DriftingChooseBookActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Binds each book into com_grid_item: title and authors fall back to empty text, a missing
	 * thumbnail path falls back to the default cover drawable, and tapping the item passes the
	 * bean to AddBookTravleActivity.
	 */
	class BookRecyclerAdapter extends BaseRecyclerAdapter<PiaoYiBenListVo.ListBean> {
		public BookRecyclerAdapter(Context context, ArrayList<PiaoYiBenListVo.ListBean> beans, int layoutId) {
			super(context, beans, layoutId);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, final PiaoYiBenListVo.ListBean book, int position) {
			RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rel_book);
			ImageView cover = (ImageView) holder.getView(R.id.img_book_cover);
			TextView name = (TextView) holder.getView(R.id.tv_book_new_name);
			TextView auther = (TextView) holder.getView(R.id.tv_book_new_auther);
			// Both branches set the text because recycled item views keep their old content;
			// without the else branch a previous book's title would remain visible.
			if (!DataUtil.isEmpty(book.getTitle())) {
				name.setText(book.getTitle());
			} else {
				name.setText("");
			}
			if (!DataUtil.isEmpty(book.getAuthors())) {
				auther.setText(book.getAuthors());
			} else {
				auther.setText("");
			}
			if (!DataUtil.isEmpty(book.getThumbnailPath())) {
				ImageLoader2.displayImage(book.getThumbnailPath(), cover, ImageLoader2.BOOK_COVER_OPTIONS);
			} else {
				cover.setImageResource(R.drawable.pic_default_book);
			}
			relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddBookTravleActivity.start(instance, book);
				}
			});
		}
	}

	private void initTopBar() {
		((TextView) findViewById(R.id.top_bar_content))
				.setText("选择图书");
		((Button) findViewById(R.id.top_bar_next)).setVisibility(View.GONE);
		findViewById(R.id.top_back_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Posts a signed request for page pageNum with page size 20 and type allDrift; parseResponse
	 * then appends the page to books and updates hasMore, the no-more flag and the empty-state
	 * layout.
	 */
	private void loadBooks() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "allDrift");
		params.put("pageNow", pageNum+"");
		params.put("pageSize", "20");

		String url = "https://app.example/userCenter/API/v3/bookDrift/queryMyEnableDriftBookList.do?";

		HttpHelper.postSigned(instance, url, params,
				new StringCallback() {

					@Override
					public void onResponse(Object result) {
						parseResponse((String) result);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the loaded books stay as they are and load-more is
						// disabled.
						ToastUtil.showShort(instance, R.string.server_is_busy);
						bookList.setNoMore(true);
					}

					private void parseResponse(String result) {
						// An empty body returns without touching the list, the flags or the
						// empty-state layout.
						if (DataUtil.isEmpty(result)) {
							return;
						}

						Gson gson = new Gson();
						PiaoYiBenListVo myBookListInfo = gson.fromJson(result,
								PiaoYiBenListVo.class);
						if (myBookListInfo.getErrcode() == 0) {
							if (!DataUtil.isEmpty(myBookListInfo.getList())) {
								List<PiaoYiBenListVo.ListBean> booksForNow = myBookListInfo.getList();

								books.addAll(booksForNow);
								bookAdapter.notifyDataSetChanged();
								// hasMore is true for any non-empty page, while no-more is set
								// only for pages shorter than 20, so the two flags can disagree.
								hasMore = booksForNow.size() == 0 ? false : true;
								bookList.setNoMore(false);
								if(booksForNow.size() < 20)
									bookList.setNoMore(true);
							}else{
								bookList.setNoMore(true);
							}

							// Decided from the accumulated list rather than this page, so an empty
							// later page does not show the empty state.
							if (books.size() == 0) {
								noBookLayout.setVisibility(View.VISIBLE);
							} else {
								noBookLayout.setVisibility(View.GONE);
							}
						} else {
							// A non-zero errcode disables load-more and shows the server's errmsg;
							// already loaded books are kept.
							bookList.setNoMore(true);
							ToastUtil.showShort(instance, myBookListInfo.getErrmsg());
						}
					}
				});
	}

	/**
	 * Grid adapter over the same books list: getItem returns null and getItemId 0, so callers must
	 * index books directly. Item views are reused through convertView and looked up with
	 * BaseViewHolder.
	 */
	class BookGridAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.com_grid_item, null);
			}

			ImageView cover = (ImageView) BaseViewHolder.get(convertView,
					R.id.img_book_cover);
			TextView name = (TextView) BaseViewHolder.get(convertView,
					R.id.tv_book_new_name);
			TextView auther = (TextView) BaseViewHolder.get(convertView,
					R.id.tv_book_new_auther);

			final PiaoYiBenListVo.ListBean book = books.get(position);

			if (!DataUtil.isEmpty(book.getTitle())) {
				name.setText(book.getTitle());
			} else {
				name.setText("");
			}

			if (!DataUtil.isEmpty(book.getAuthors())) {
				auther.setText(book.getAuthors());
			} else {
				auther.setText("");
			}

			if (!DataUtil.isEmpty(book.getThumbnailPath())) {
				ImageLoader2.displayImage(book.getThumbnailPath(), cover, ImageLoader2.BOOK_COVER_OPTIONS);
			} else {
				cover.setImageResource(R.drawable.pic_default_book);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AddBookTravleActivity.start(instance, book);
				}
			});

			return convertView;
		}
	}
}
