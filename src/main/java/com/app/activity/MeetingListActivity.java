/*
 * Shows the signed-in user's stored meeting messages in a pull-to-refresh list, newest first, and
 * lets the user open or delete one. onCreate clears unread tips, wires the top bar and views, then
 * loads. Every reload goes through loadMeetings, which refills the shared meetings list from the
 * local database, notifies the adapter and toggles the empty-state tip. The inner adapter reads
 * that same list to build rows: a click opens MeetingDetailActivity with the meeting id, and a
 * long press offers a delete that reloads the list. initViews must run before loadMeetings, since
 * loading touches the list view, adapter and tip.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.app.QYApplication;
import com.app.tools.util.BaseViewHolder;
import com.database.DBHelper;
import com.database.bean.MeetingMsg;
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

public class MeetingListActivity extends BaseActivity implements AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView refreshList;
    private ListView listView;
    private MeetingAdapter adapter;
    private TextView noMeetingTip;

    /**
     * Single backing list for MeetingAdapter; loadMeetings clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private ArrayList<MeetingMsg> meetings = new ArrayList<MeetingMsg>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_meeting_list);

        QYApplication.emptyText = "会议消息列表";

        // Unread tips are cleared when the screen opens, before any list is shown.
        DBHelper.getInstance().clearUnReadTips(SessionMsg.class, null, 21);
        initTopBar();
        initViews();
        loadMeetings();
    }

    private void loadMeetings() {
        // Clearing first keeps a reload from duplicating rows. The query returns only rows whose
        // userid equals the current person id, ordered by descending id.
        meetings.clear();
        List<MeetingMsg> dbMeetings = DataSupport.order("id desc")
                .where("userid=?", AppCache.getPersonId2())
                .find(MeetingMsg.class);
        meetings.addAll(dbMeetings);
        // The refresh indicator is closed after a fixed 2000 ms delay, however fast the query
        // finished.
        refreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
            }
        }, 2000);

        adapter.notifyDataSetChanged();

        // The tip shows only when the query returned zero rows, for example after the last meeting
        // is deleted.
        if (dbMeetings.size() == 0) {
            noMeetingTip.setVisibility(View.VISIBLE);
        } else {
            noMeetingTip.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        refreshList = findViewById(R.id.list_meeting);
        noMeetingTip = findViewById(R.id.tv_nomeet);
        refreshList.setOnRefreshListener(this);
        // The adapter goes on the inner ListView returned by the pull-to-refresh wrapper, not on
        // the wrapper itself.
        listView = refreshList.getRefreshableView();
        refreshList.setOnScrollListener(this);
        adapter = new MeetingAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull gesture re-reads the local database rather than fetching anything remote.
        loadMeetings();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        loadMeetings();
    }

    private void initTopBar() {
        TextView topBarTitle = (TextView) findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) findViewById(R.id.top_bar_next);

        topBarTitle.setText("会议列表");
        topBarNext.setVisibility(View.GONE);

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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; a recycled view is rebound
            // below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.meeting_item, null);
            }
            RelativeLayout relMeeting = (RelativeLayout) BaseViewHolder.get(convertView, R.id.rel_meeting);
            TextView tvTitle = (TextView) BaseViewHolder.get(convertView, R.id.tv_meeting_title);
            TextView tvBrief = (TextView) BaseViewHolder.get(convertView, R.id.tv_meeting_brief);
            TextView tvTime = (TextView) BaseViewHolder.get(convertView, R.id.tv_meeting_sendtime);
            TextView tvUser = (TextView) BaseViewHolder.get(convertView, R.id.tv_meeting_user);
            final MeetingMsg meeting = meetings.get(position);
            tvTitle.setText(meeting.getTitle());
            tvBrief.setText(meeting.getBriefDescription());
            tvUser.setText(meeting.getUserName());
            // releaseTime is converted to a Long and used as epoch milliseconds; for example, 0
            // formats as 1970-01-01 00:00:00 when the device zone is UTC.
            Long time = Long.valueOf(meeting.getReleaseTime());
            Date date = new Date(time);
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            tvTime.setText(sim.format(date));
            // Listeners are set on every bind, so a recycled row always acts on the meeting at its
            // current position.
            relMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MeetingListActivity.this, MeetingDetailActivity.class);
                    intent.putExtra("meetingId", meeting.getMeetingId());
                    MeetingListActivity.this.startActivity(intent);
                }
            });
            relMeeting.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String[] strs = {"删除会议"};
                    //创建提示框
                    AlertDialog.Builder builder = new AlertDialog.Builder(MeetingListActivity.this);
                    builder.setTitle(meetings.get(position).getTitle());
                    builder.setItems(strs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is the only dialog entry, the delete option. The delete
                            // matches both the current user id and the meeting id, then the list
                            // is reloaded so the row and the empty tip update.
                            if (which == 0) {
                                DataSupport.deleteAll(MeetingMsg.class,
                                        "userid=? and meetingid=?",
                                        AppCache.getPersonId2(),
                                        meetings.get(position).getMeetingId()
                                );
                                loadMeetings();
                            }
                        }
                    });
                    builder.create().show();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
            return convertView;
        }
    }

}
