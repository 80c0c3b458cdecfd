/*
 * Lists the current user's lend-transfer applications from the local LitePal table and opens a
 * detail screen for the one tapped. onCreate sets up the window, top bar and list, and only then
 * loads the rows. The lentApplies field is the only state that loading, row rendering and click
 * handling share, because the inner adapter reads it directly. A tap sends the whole LentApply as
 * a Serializable extra under the key "relentId", and LentApplyDetailActivity reads that same key
 * back.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.QYApplication;
import com.app.tools.util.BaseViewHolder;
import com.database.DBHelper;
import com.database.bean.LentApply;
import com.database.bean.SessionMsg;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LentAplyActivity extends Activity {
	
	private ListView lentApplyList;
	private LentApplyAdapter adapter;
	/**
	 * Created here so that getCount returns 0 instead of failing while the adapter is attached
	 * before loadApplies fills the list.
	 */
	private ArrayList<LentApply> lentApplies = new ArrayList<LentApply>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lent_aply);
		QYApplication.emptyText = "转借申请列表";
		DBHelper.getInstance().clearUnReadTips(SessionMsg.class, null, 20);
		initTopBar();
		initListView();
		loadApplies();
	}

	private void loadApplies() {
		// Sorting by "id desc" puts the highest id first. The user id from AppCache is bound as a
		// query argument, so only that user's rows come back, and an empty result leaves the list
		// empty.
		List<LentApply> applies = DataSupport.order("id desc").where("userid=?", AppCache.getPersonId2()).find(LentApply.class);
		// Appends to whatever the list already holds rather than replacing it, so calling this
		// twice would show each row twice.
		lentApplies.addAll(applies);
	}

	private void initListView() {
		
		lentApplyList = (ListView) findViewById(R.id.list_lentapply);
		adapter = new LentApplyAdapter();
		lentApplyList.setAdapter(adapter);
		
		lentApplyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LentAplyActivity.this, LentApplyDetailActivity.class);
				// The extra key says "relentId" but it carries the full LentApply object. The
				// position indexes lentApplies directly because every row of the ListView maps
				// one-to-one to that list.
				intent.putExtra("relentId", (Serializable) lentApplies.get(position));
				startActivity(intent);
			}
		});
	}

	private void initTopBar(){
		TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
		Button topNext = (Button) findViewById(R.id.top_bar_next);
		topBarContent.setText("转借通知");
		topNext.setVisibility(View.GONE);
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * A non-static inner class, so it can read lentApplies and call the activity's
	 * getLayoutInflater without holding its own copy.
	 */
	private class LentApplyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lentApplies.size();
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
			// Inflates a row only when the ListView offers no recycled view, so scrolling reuses
			// the existing row views.
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.lent_apply_item, null);
			}
			TextView tv_apply_book = BaseViewHolder.get(convertView, R.id.tv_apply_book);
			TextView tv_apply_user = BaseViewHolder.get(convertView, R.id.tv_apply_user);
			TextView tv_oprationTime = BaseViewHolder.get(convertView, R.id.tv_oprationTime);
			
			LentApply lentApply = lentApplies.get(position);
			
			tv_apply_book.setText(lentApply.getBookName());
			tv_apply_user.setText(lentApply.getLenterName()+"向该书发起转借申请");
			// getOprationTime is read as epoch milliseconds by Date(long) and formatted as
			// yyyy/MM/dd in the device's default time zone. A new formatter is built for every
			// row.
			tv_oprationTime.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date(lentApply.getOprationTime())));
			return convertView;
		}
		
	}
	
}
