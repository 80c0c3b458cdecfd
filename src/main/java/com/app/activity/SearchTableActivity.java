/*
 * Searches class timetables by school, major, class and join year. Each clicked row opens
 * SearchClassActivity for a result, tagged by request code. The school row stands alone, the major
 * row needs a school, and the class row needs a school and a join year. onActivityResult stores
 * the choice and clears the fields below it: a new school clears major and class, a new major
 * clears class. The find button resets to page 1 and calls loadTables. loadTables posts the
 * filters with a page size of 30 and appends each page to tableList; pull-up loads the next page
 * while hasMore is set. The static selectedCount is reset in onCreate; if it is positive when the
 * user leaves, RESULT_OK is returned to the caller.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.TableListAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.MyTableList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**  
 * @Title: SearchTableActivity.java
 * @Package com.app.activity
 * @Description: 搜索课表
 */
public class SearchTableActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener{
	
	private SearchTableActivity activity;
	
	/**
	 * Static, so it outlives this activity instance; onCreate resets it and both exit paths read
	 * it to decide whether to return RESULT_OK.
	 */
	public static int selectedCount = 0;
	/**
	 * Key passed to the QYApplication pull-refresh helpers for this list.
	 */
	public static final String TAG = SearchTableActivity.class.getName();
	private PullToRefreshListView refreshListView;
	private TextView schoolName,majorName,className,emptyText;
	private EditText joinYear;
	private ListView listView;
	private TableListAdapter adapter;
	
	/**
	 * Set after each successful reply and consumed by onPullUpToRefresh.
	 */
	private boolean hasMore;
	/**
	 * 1-based page number sent as pageNow; 1 means a fresh search that clears tableList.
	 */
	private int pageNow = 1;
	
	private List<MyTableList.DataEntity.ListEntity> tableList = new ArrayList<>();
	
	/**
	 * The loading text is shown only until the first non-empty reply.
	 */
	private boolean isFirstLoad = true;
	
	/**
	 * Let onActivityResult tell which picker answered.
	 */
	private int schoolRequestCode = 1,majorRequestCode = 2,classRequestCode = 3;
	//学校编号
	private String schoolId = "";
	//专业编号
	private String majorCode="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_table);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		// Resets the shared counter so a count from an earlier visit does not cause RESULT_OK.
		selectedCount = 0;
		initTopBar();
		initView();
	}

	private void initView() {
		
		schoolName = (TextView) findViewById(R.id.tv_school_name);
		majorName = (TextView) findViewById(R.id.edit_major);
		className = (TextView) findViewById(R.id.edit_classname);
		joinYear = (EditText) findViewById(R.id.edit_jionyear);
		
		findViewById(R.id.rel_shcool).setOnClickListener(this);
		findViewById(R.id.rel_major).setOnClickListener(this);
		findViewById(R.id.rel_class).setOnClickListener(this);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.searchtable_list);
		emptyText = (TextView) findViewById(R.id.tv_no_jilu);
		QYApplication.initPullRefreshShort(refreshListView, this, false, true, TAG);
		
		refreshListView.setOnRefreshListener(this);
		// Pull-down is disabled, so the list only reacts to pull-up, which loads the next page.
		refreshListView.setPullRefreshEnabled(false);
		listView = (ListView) refreshListView.getRefreshableView();
		listView.setDivider(getResources().getDrawable(dev.utils.R.color.white));
		// Spaces rows with a 10-pixel white divider.
		listView.setDividerHeight(10);
		
		adapter = new TableListAdapter(activity, tableList, "搜索课表");
		listView.setAdapter(adapter);
		
		findViewById(R.id.tv_table_find).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restarting at page 1 makes the reply handler clear old results before adding new
				// ones.
				pageNow = 1;
				loadTables();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Sets RESULT_OK only when selectedCount is positive; otherwise the caller gets the
			// default result.
			if(selectedCount>0){
				Intent intent=new Intent();
				setResult(RESULT_OK, intent); 
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initTopBar() {
		TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
		Button topBarNextButton = (Button) findViewById(R.id.top_bar_next);
		topBarContent.setText("搜索课表");
		topBarNextButton.setVisibility(View.GONE);
		
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedCount>0){
					Intent intent=new Intent();
					setResult(RESULT_OK, intent); 
				}
				finish();
			}
		});
	}

	private void loadTables() {
		if(isFirstLoad){
			emptyText.setText("加载中。。。");
			emptyText.setVisibility(View.VISIBLE);
		}
		
		Map<String,String> mapParams = new HashMap<>();
		// An unpicked school or major is sent as an empty string. Class and year are sent as the
		// trimmed text of their fields.
		mapParams.put("personId",AppCache.getPersonId());
		mapParams.put("schoolId", schoolId);
		mapParams.put("majorCode", majorCode);
		mapParams.put("schoolClass", className.getText().toString().trim());
		mapParams.put("schoolYear", joinYear.getText().toString().trim());
		// Page size 30 is the same threshold the reply handler uses to decide whether more pages
		// may exist.
		mapParams.put("pageSize", "30");
		mapParams.put("pageNow", ""+pageNow);
		
		List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
		list1.add(mapParams);
		
        Gson gson = new Gson(); 
		// Serializes the one-map list and strips the outer [ and ], so bizParms carries a single
		// JSON object.
		String rsaBizParms = gson.toJson(list1); 
		rsaBizParms = rsaBizParms.substring(1, rsaBizParms.length() - 1); 
		Map<String,String> params = new HashMap<>();
		params.put("bizParms", rsaBizParms);
		
		HttpHelper.postAuthenticated(activity, "http://api.campus.example/userCenter/API/v3/schedule/findSchedule.do", params, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
			
			public void handleResponse(String response) {
				// An empty body changes nothing except ending the refresh indicator below.
				if(!DataUtil.isEmpty(response)){
					
					isFirstLoad = false;
					// Page 1 replaces the list, and later pages append to it.
					if(pageNow==1){
						tableList.clear();
					}
					
					Gson gson = new Gson();
					MyTableList tableTxt = null;
					tableTxt = gson.fromJson(response,MyTableList.class);
					if(tableTxt.getErrCode()==0)
					{
						List<MyTableList.DataEntity.ListEntity> tableSubList = tableTxt.getData().getList();
						tableList.addAll(tableSubList);
						
						// Trace: page 1 returns 30, so the total is 30 and hasMore is true. Page 2
						// returns 12, so the total is 42 and hasMore stays true. Page 3 returns 0,
						// so hasMore becomes false. If page 1 returns only 20, hasMore is false at
						// once.
						if(tableList.size()>=30){
							hasMore = true;
							if(tableSubList.size()==0){
								hasMore = false;
							}
						}else{
							hasMore = false;
						}
						
						if(tableList.size()==0){
							listView.setVisibility(View.GONE);
							emptyText.setVisibility(View.VISIBLE);
							emptyText.setText("没有搜索到相关课表");
						}
						else {
							listView.setVisibility(View.VISIBLE);
							emptyText.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						
					}else{
						// A non-zero errCode hides the list and shows the server-busy text,
						// keeping whatever tableList holds.
						listView.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);
						emptyText.setText(R.string.server_is_busy);
					}
					
				}
				// Runs for every successful HTTP reply, including an empty body, so the pull-up
				// indicator always stops.
				QYApplication.finishPullRefresh(refreshListView, TAG);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("服务器繁忙，请稍后再试...");
				QYApplication.finishPullRefresh(refreshListView, TAG);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled pickers are ignored, so the current choices stay.
		if(resultCode==RESULT_OK){
			if(requestCode == schoolRequestCode){
				schoolId=data.getStringExtra("schoolId");
				String shcoolName=data.getStringExtra("shcoolName");
				schoolName.setText(shcoolName);
				// Major and class depend on the school, so both are cleared when the school
				// changes.
				majorCode="";
				majorName.setText("");
				className.setText("");
			}
			else if(requestCode==majorRequestCode)
			{
				String major=data.getStringExtra("majorName");
				majorCode=data.getStringExtra("major");
				majorName.setText(major);
				// Class depends on the major, so it is cleared when the major changes.
				className.setText("");
			}
			else if(requestCode==classRequestCode)
			{
				String clazz=data.getStringExtra("className");
				// Only the class name text is kept; loadTables sends that text as schoolClass.
				className.setText(clazz);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// All three pickers open the same activity, told apart by the "name" extra and the request
		// code.
		Intent intent=new Intent(activity,SearchClassActivity.class);
		switch (v.getId()) {
		case R.id.rel_shcool:
			
			intent.putExtra("name", "选择学校");
			startActivityForResult(intent, schoolRequestCode);
			
			break;
		case R.id.rel_major:
			
			if(!DataUtil.isEmpty(schoolId)){
				intent.putExtra("name", "选择专业");
				intent.putExtra("schoolID",schoolId);
				startActivityForResult(intent, majorRequestCode);
			}else{
				ToastUtil.showShort(activity, "请先选择学校");
			}
			
			break;
		case R.id.rel_class:
			// Missing school is reported before missing join year; majorCode may still be empty
			// and is passed as is.
			if(DataUtil.isEmpty(schoolId) || DataUtil.isEmpty(joinYear.getText().toString().trim())){
				if(DataUtil.isEmpty(schoolId)){
					ToastUtil.showShort(activity, "请先选择学校");
				}else{
					ToastUtil.showShort(activity, "请先填写入学年份");
				}
			}else{
				intent.putExtra("name", "选择班级");
				intent.putExtra("schoolID",schoolId);
				intent.putExtra("majorCode", majorCode);
				intent.putExtra("enterYear", joinYear.getText().toString().trim());
				startActivityForResult(intent, classRequestCode);
			}
			
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// hasMore is cleared right after the request starts. A second pull-up before the reply
		// then gets the no-more toast instead of requesting the same page again. The reply sets
		// hasMore anew.
		if(hasMore){
			pageNow++;
			loadTables();
			hasMore = false;
		}else{
			// With no more pages, the indicator is stopped at once and a toast explains why.
			QYApplication.finishPullRefresh(refreshListView, TAG);
			Toast.makeText(activity, "没有更多的数据了", Toast.LENGTH_SHORT).show();
		}
	}
	
}
