/*
 * Shows the current user's initiated roll-call records in a paged list with pull-to-refresh,
 * filtered by a category picked in CanYuClassActivity. initData builds the top bar and the list,
 * then calls loadRecords. That method posts a signed request; its response replaces or appends
 * records, switches between the empty text and the tip layout, and sets the list's no-more flag.
 * Refresh, load-more, the category result and a "dianming" broadcast all lead back to loadRecords
 * and share pageNow, hasMore and category. pageNow must be reset to 1 before a reload so that the
 * response clears the old records.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.adapter.DianMingAdapter;
import com.app.tools.util.DataUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.blankj.utilcode.util.SizeUtils;
import com.database.bean.DianMingRecord;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaQiActivity extends AppBaseActivity {
	private AutoLoadRecyclerView recyclerView;
	private DianMingAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must not be reassigned.
	 */
	private ArrayList<DianMingRecord.ListEntity> records = new ArrayList<>();
	/**
	 * 1-based page index sent to the server; a response while this is 1 replaces records, and any
	 * other page appends to them.
	 */
	private int pageNow = 1;
	private TextView emptyView;
	private Handler handler;
	/**
	 * Set by each successful response; it decides whether the next load-more request moves to the
	 * next page.
	 */
	private boolean hasMore;
	private DianMingReceiver receiver;//广播接收器
	private Button nextButton;
	/**
	 * Category label sent to and returned from CanYuClassActivity; only the three labels checked
	 * in loadRecords add an rcType filter, and any other value queries all types.
	 */
	private String category = "全部";
	private LinearLayout tipLayout;
	private int requestCode = 2;




	@Override
	protected void initView() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fa_qi;
	}

	@Override
	protected void initData() {
		handler = new Handler();


		 initTopBar();
		initRecyclerView();
		loadRecords();


	}

	@Override
	protected void onStart() {
		super.onStart();
		// The null check registers the receiver once, even though onStart runs each time the
		// activity returns to the foreground; it stays registered until onDestroy.
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			//添加要接收的广播类型
			intentFilter.addAction("dianming");
			receiver = new DianMingReceiver();
			//注册广播接收器
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//记得注销广播接收器
		unregisterReceiver(receiver);
	}

	private void initRecyclerView() {
		emptyView = (TextView) findViewById(R.id.tv_no_jilu);
		tipLayout = (LinearLayout) findViewById(R.id.linear_tishi);
		emptyView.setText("加载中。。。");
		emptyView.setVisibility(View.VISIBLE);
		recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_dianming_faqi);
		recyclerView.setLayoutManager(new WZMGridLayoutManager(1,1,false));
		adapter = new DianMingAdapter(this, records,R.layout.faqi_item);
		//首项顶部与每项底部留出10dp间距
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				int pos = parent.getChildAdapterPosition(view);
				int px = SizeUtils.dp2px(10);
				if (pos == 0) {
					outRect.top=px;
				}
				outRect.bottom = px;
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {

				// After a 1s delay the list restarts at page 1, and the response then clears
				// records before adding the new page.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageNow = 1;
						loadRecords();
						recyclerView.completeRefresh();
					}
				}, 1000);


			}
		});
		// Load-more starts disabled; the first response turns it back on when a full page of 20
		// arrives.
		recyclerView.setNoMore(true);
		recyclerView.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad(int loadCount) {

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (hasMore){
							pageNow++;
							loadRecords();
							// Cleared right after the asynchronous request is sent, so another
							// load trigger before the response arrives only marks no-more and does
							// not advance the page again; the response sets the flag afresh.
							hasMore = false;
						}else {
							recyclerView.setNoMore(true);
						}
						recyclerView.completeLoad();

					}
				}, 1000);


			}
		});



	}

	private void initTopBar() {
		TextView topTitle = (TextView) findViewById(R.id.top_bar_content);
		nextButton = (Button) findViewById(R.id.top_bar_next);
		topTitle.setText("发起记录");
		nextButton.setText("类别");
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaQiActivity.this, CanYuClassActivity.class);
				intent.putExtra("className", category);
				// The chosen category comes back through onActivityResult under this request code.
				startActivityForResult(intent, requestCode);
			}
		});
	}

		private void loadRecords() {

		HashMap<String, String> params = new HashMap<>();
		params.put("createPersonId", AppCache.getPersonId2());
		params.put("pageSize","20");
		params.put("pageNow",""+pageNow);
		if (category.equals("课程")){
			params.put("rcType","1");
		}else if (category.equals("宿舍")){
			params.put("rcType","2");
		}else if (category.equals("活动")){
			params.put("rcType","3");
		}


		List<Map<String, String>> list = new ArrayList<>();
		list.add(params);
		Gson gson = new Gson();
		String json1 = gson.toJson(list);
		// Gson writes the one-element list as [{...}]; cutting the first and last characters
		// leaves only the JSON object, e.g. {"pageSize":"20",...}, which is sent as the bizParms
		// value.
		String json = json1.substring(1, (json1.length()-1));
		HashMap<String, String> map = new HashMap<>();
		map.put("bizParms",json);
		HttpHelper.postSigned(this,"http://api.campus.example/userCenter/API/v3/rollcall/queryRollcallList.do",map, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				String s = (String) response;
				parseResponse(s);
			}

			public void parseResponse(String s) {
				// An empty body leaves the list and the views as they are.
				if (!DataUtil.isEmpty(s)) {
					if (pageNow == 1) {
						records.clear();
					}
					Gson gson = new Gson();
					DianMingRecord dianMingRecord = gson.fromJson(s, DianMingRecord.class);
					int errcode = dianMingRecord.getErrcode();
					if (errcode == 0) {
						List<DianMingRecord.ListEntity> list = dianMingRecord.getList();
						records.addAll(list);
						// hasMore uses the accumulated count: on page 2, 20 earlier plus 20 new
						// gives 40, so another page is allowed, while a page that returns 0 items
						// turns it off.
						if (records.size() >= 20) {
							hasMore = true;
							if (list.size() == 0) {
								hasMore = false;
							}
						} else {
							// 不足一页直接已经加载完成，无更多的数据
							hasMore = false;
						}
						recyclerView.setNoMore(false);
						// The no-more footer depends only on this page's size: a page of 20 keeps
						// loading enabled, and a page of 7 ends it.
						if (list.size() < 20) {
							// 不足一页直接已经加载完成，无更多的数据
							recyclerView.setNoMore(true);
						}


						if (records.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							tipLayout.setVisibility(View.GONE);
							if (category.equals("课程")) {
								emptyView.setText("没有发起课程记录");
							} else if (category.equals("宿舍")) {
								emptyView.setText("没有发起宿舍记录");
							} else if (category.equals("活动")) {
								emptyView.setText("没有发起活动记录");
							} else {
								emptyView.setText("没有发起记录");
							}
						} else {
							tipLayout.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						}

						adapter.notifyDataSetChanged();
					} else {
						// A non-zero errcode shows the server-busy text and stops further loading;
						// records already cleared for page 1 stay empty.
						recyclerView.setNoMore(true);
						tipLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setText(R.string.server_is_busy);

					}
				}
			}


			@Override
			public void onErrorResponse(VolleyError error) {
				recyclerView.setNoMore(true);
				tipLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("服务器繁忙，请稍后再试...");
			}
		});

	}

	public static void start(Context context) {
		Intent starter = new Intent(context, FaQiActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches reset pageNow to 1 so the response replaces the list instead of appending
		// to it.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				records.clear();
				pageNow = 1;
				loadRecords();
				adapter.notifyDataSetChanged();
			} else if (requestCode == this.requestCode) {
				// Only a RESULT_OK reply gets here, so a cancelled category picker keeps the
				// current filter.
				category = data.getStringExtra("className");
				pageNow = 1;
				loadRecords();
			}
		}
	}
	/**
	 * Runs for the "dianming" action registered in onStart and forces a reload from page 1; the
	 * list is cleared first, so it shows empty until the response arrives.
	 */
	private class DianMingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive ( Context context, Intent intent){
			records.clear();
			pageNow = 1;
			loadRecords();
			adapter.notifyDataSetChanged();
		}
	}
}
