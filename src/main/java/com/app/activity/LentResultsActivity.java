/*
 * Shows the current user's stored lend-transfer results in a pull-to-refresh list. Rows are loaded
 * before the list is built, so LentResultAdapter receives a list that is already filled and no
 * notifyDataSetChanged is needed. No refresh listener is registered here.
 */
package com.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.QYApplication;
import com.app.adapter.LentResultAdapter;
import com.database.DBHelper;
import com.database.bean.LentResults;
import com.database.bean.SessionMsg;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LentResultsActivity extends Activity {

	private PullToRefreshListView pullListView;
	private ListView listView;
	private LentResultAdapter adapter;
	/**
	 * The adapter is given this same list object, so any later change to it must be followed by a
	 * refresh of the adapter.
	 */
	private ArrayList<LentResults> lentResults = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lent_results);
		QYApplication.emptyText = "转借结果列表";
		DBHelper.getInstance().clearUnReadTips(SessionMsg.class, null, 22);
		loadResults();
		initTopBar();
		initListView();
	}

	/**
	 * Returns the user's rows with the highest id first; an empty table gives an empty list.
	 */
	private void loadResults() {
		List<LentResults> results = DataSupport.order("id desc").where("userid=?", AppCache.getPersonId2())
				.find(LentResults.class);
		lentResults.addAll(results);
	}

	private void initListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.list_lentresults);
		// The adapter goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper itself.
		listView = pullListView.getRefreshableView();
		
		adapter = new LentResultAdapter(this, lentResults);
		listView.setAdapter(adapter);
	}
	
	private void initTopBar(){
		TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
		Button topNext = (Button) findViewById(R.id.top_bar_next);
		topBarContent.setText("转借结果");
		topNext.setVisibility(View.GONE);
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

}
