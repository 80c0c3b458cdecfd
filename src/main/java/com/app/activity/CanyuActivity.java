/*
 * Shows a paged list of the current person's attendance records, optionally filtered by a category
 * chosen in CanYuClassActivity. onCreate sets up the top bar and the recycler view and then calls
 * loadData for page 1. Pull-to-refresh resets page to 1, and auto-load moves to the next page only
 * while hasMore is set. Each response is handled in handleResponse, which fills attendList in
 * place, recomputes hasMore and the no-more flag, and switches the empty-state text. Choosing a
 * new category returns through onActivityResult, which stores className and reloads from page 1.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.AttendanceAdapter;
import com.app.tools.util.DataUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.AttendList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanyuActivity extends BaseActivity {
	private CanyuActivity activity;

	private TextView emptyView;
	private AutoLoadRecyclerView recyclerView;
	private AttendanceAdapter adapter;
	/**
	 * The adapter is built on this same list instance, so it is cleared and appended in place and
	 * never reassigned; each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<AttendList.ListEntity> attendList = new ArrayList<AttendList.ListEntity>();
	/**
	 * One-based page number, sent as pageNow with a fixed pageSize of 20.
	 */
	private int page = 1;
	private Handler handler;
	/**
	 * Set only by the response handler; the load listener clears it right after requesting a page,
	 * so another scroll before that response arrives cannot request a further page.
	 */
	private boolean hasMore;
	/**
	 * The default label matches none of the three category branches in loadData, so no rcType is
	 * sent and every record type is requested.
	 */
	private String className = "全部";
	private int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_canyu);
		activity = this;
		handler = new Handler();
		initTopBar();
		initRecyclerView();
		loadData();
	}

	private void initTopBar() {
		TextView title = (TextView) findViewById(R.id.top_bar_content);
		Button next = (Button) findViewById(R.id.top_bar_next);
		title.setText("参与记录");
		next.setText("类别");
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CanyuActivity.this, CanYuClassActivity.class);
				intent.putExtra("className", className);
				startActivityForResult(intent, requestCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The parameter shadows the field, so this.requestCode is needed to compare against
			// the code used to launch the category screen.
			if (this.requestCode == requestCode) {
				className = data.getStringExtra("className");
				// Resetting to page 1 makes the response handler clear the old list before adding
				// the filtered results.
				page = 1;
				loadData();
			}
		}
	}

	private void initRecyclerView() {
		emptyView = (TextView) findViewById(R.id.tv_no_jilu);
		emptyView.setText("加载中。。。");
		emptyView.setVisibility(View.VISIBLE);
		recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_dianming_cnayu);
		WZMGridLayoutManager gridLayoutManager = new WZMGridLayoutManager(1, 1, false);
		recyclerView.setLayoutManager(gridLayoutManager);
		adapter = new AttendanceAdapter(activity, attendList, R.layout.canyu_item);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 1;
						loadData();
						// refreshComplete runs as soon as the request is sent, not when its
						// response arrives.
						recyclerView.refreshComplete();
					}
				}, 1000);
			}
		});
		// Load-more starts disabled; the first response decides whether it is turned on.
		recyclerView.setNoMore(true);
		recyclerView.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad(int dy) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (hasMore) {
							page++;
							loadData();
							hasMore = false;
						} else {
							recyclerView.setNoMore(true);
						}
						recyclerView.loadMoreComplete();
					}
				}, 1000);
			}
		});
		recyclerView.addItemDecoration(new DividerItemDecoration(activity, dev.utils.R.color.white, 20));
	}

	private void loadData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("personId", AppCache.getPersonId2());
		params.put("pageSize", "20");
		params.put("pageNow", page + "");
		// Maps the category label to rcType: "课程" to 1, "宿舍" to 2, "活动" to 3; any other label
		// sends no rcType.
		if (className.equals("课程")) {
			params.put("rcType", "1");
		} else if (className.equals("宿舍")) {
			params.put("rcType", "2");
		} else if (className.equals("活动")) {
			params.put("rcType", "3");
		}

		List<Map<String, String>> formList = new ArrayList<>();
		formList.add(params);
		String jsonString = new Gson().toJson(formList);
		// strip the enclosing brackets of the JSON array
		jsonString = jsonString.substring(1, jsonString.length() - 1);
		HashMap<String, String> bizParams = new HashMap<>();
		bizParams.put("bizParms", jsonString);

		HttpHelper.postSigned(this, "http://service.example/userCenter/API/v3/rollcall/queryRollcallDlList.do", bizParams, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				String jsonText = (String) response;
				handleResponse(jsonText);
			}

			public void handleResponse(String response) {
				if (!DataUtil.isEmpty(response)) {
					// The list is cleared only for page 1, so later pages append; an empty
					// response leaves the list and views untouched.
					if (page == 1) attendList.clear();
					AttendList attendList1 = new Gson().fromJson(response, AttendList.class);
					if (attendList1.getErrcode() == 0) {
						List<AttendList.ListEntity> list = attendList1.getList();
						attendList.addAll(list);
						// Example: if page 1 returns 12 items, the total of 12 is below 20, so
						// hasMore becomes false and the short page also sets no-more.
						if (attendList.size() >= 20) {
							hasMore = true;
							if (list.size() == 0) hasMore = false;
						} else hasMore = false;
						recyclerView.setNoMore(false);
						// A page shorter than the page size of 20 means the server has nothing
						// further, so load-more is disabled again.
						if (list.size() < 20) recyclerView.setNoMore(true);
						if (attendList.size() == 0){
							emptyView.setVisibility(View.VISIBLE);
							if (className.equals("课程")){
								emptyView.setText("没有签到课程记录");
							} else if (className.equals("宿舍")){
								emptyView.setText("没有签到宿舍记录");
							} else if (className.equals("活动")){
								emptyView.setText("没有签到活动记录");
							} else {
								emptyView.setText("没有签到记录");
							}
						}else emptyView.setVisibility(View.GONE);

						adapter.notifyDataSetChanged();
					} else {
						// A non-zero errcode keeps the current items, shows the busy message and
						// stops further loading.
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setText(R.string.server_is_busy);
						recyclerView.setNoMore(true);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(R.string.server_is_busy);
				recyclerView.setNoMore(true);
			}
		});
	}


	public static void start(Context context) {
		Intent starter = new Intent(context, CanyuActivity.class);
		context.startActivity(starter);
	}
}
