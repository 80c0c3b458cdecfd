/*
 * Shows the current user's project meetings in a pull-to-refresh list, read from the local LitePal
 * store with the highest id first. Tapping a row opens MeetingDetailActivity for that meeting.
 * onCreate clears unread tips of type 24, builds the title bar and the list, then loads. Pull-down
 * and scroll callbacks rerun the same query. The shared meetings list backs MeetingAdapter, so
 * each reload ends with notifyDataSetChanged.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tools.util.BaseViewHolder;
import com.database.DBHelper;
import com.database.bean.ProjectMeetingMsg;
import com.database.bean.SessionMsg;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ProjectMeetingActivity extends BaseActivity implements
        AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2 {
	private MeetingAdapter adapter;
	private PullToRefreshListView meetingListView;
    private ListView listView;
	/**
	 * Backing list for MeetingAdapter. It is cleared and refilled in place rather than replaced,
	 * so the adapter keeps reading the same instance.
	 */
	private ArrayList<ProjectMeetingMsg> meetings = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_meeting_list);
		DBHelper.getInstance().clearUnReadTips(SessionMsg.class, null, 24);// 清除24类型未读提示消息
		initTitleBar();
		// initListView must run before loadMeetings, because loadMeetings posts on meetingListView
		// and notifies the adapter, and both stay null until initListView sets them.
		initListView();
		loadMeetings();
	}

    private void loadMeetings(){
        meetings.clear();
        // Selects only rows whose userid equals the current person id, ordered by id descending;
        // an empty result just leaves the list empty.
        List<ProjectMeetingMsg> list = DataSupport.order("id desc").where("userid=?", AppCache.getPersonId2()).find(ProjectMeetingMsg.class);
        meetings.addAll(list);
        // The refresh header and footer are reset after a fixed 2000 ms delay, however quickly the
        // synchronous query above finished.
        meetingListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                meetingListView.onRefreshComplete();// 刷新完成，重置header和footer的显示
            }
        }, 2000);
        adapter.notifyDataSetChanged();
    }

	private void initListView() {
        meetingListView = (PullToRefreshListView) findViewById(R.id.list_meeting);
        meetingListView.setOnRefreshListener(this);
        // The adapter goes on the inner ListView; the pull-to-refresh wrapper only supplies the
        // header and footer around it.
        listView = meetingListView.getRefreshableView();
        meetingListView.setOnScrollListener(this);
		adapter = new MeetingAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadMeetings();//刷新

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        loadMeetings();

	}

	private void initTitleBar() {
		TextView top_bar_content = (TextView) findViewById(R.id.top_bar_content);
		Button top_bar_next = (Button) findViewById(R.id.top_bar_next);
		top_bar_content.setText("专题会议");
		top_bar_next.setVisibility(View.GONE);

		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private class MeetingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count reads the shared meetings list directly, so it changes as soon as
			// loadMeetings refills it.
			return meetings.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled: the layout is inflated only when no convertView is supplied,
			// and every child view is rebound below for the current position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.meeting_item, null);
			}

            RelativeLayout rel_meeting = BaseViewHolder.get(convertView, R.id.rel_meeting);
			TextView title = BaseViewHolder.get(convertView, R.id.tv_meeting_title);
			TextView content = BaseViewHolder.get(convertView, R.id.tv_meeting_brief);
			TextView sendtime = BaseViewHolder.get(convertView, R.id.tv_meeting_sendtime);
			TextView username= BaseViewHolder.get(convertView, R.id.tv_meeting_user);
			// Declared final so the click listener created below captures the message for this
			// row.
			final ProjectMeetingMsg meetingMsg = meetings.get(position);
			title.setText(meetingMsg.getTitle());
			content.setText(meetingMsg.getBriefDescription());
			username.setText(meetingMsg.getUserName());
			// The release time is treated as epoch milliseconds and shown as year-month-day, using
			// the device's default time zone.
			Long createTime = meetingMsg.getReleaseTime();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(createTime);
			sendtime.setText(format.format(date));

			// A fresh listener is set on each bind, so a recycled row opens the meeting it
			// currently shows rather than the one it showed before.
			rel_meeting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ProjectMeetingActivity.this, MeetingDetailActivity.class);
					intent.putExtra("meetingId", meetingMsg.getMeetingId());
					intent.putExtra("ISPROJECT",true);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}
}
