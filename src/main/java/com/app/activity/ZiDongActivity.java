/*
 * Shows the current user's automatic roll-call tasks in a pull-to-refresh list and lets each task
 * be switched on or off. loadTaskList fetches 20 tasks per page with a signed POST. Its callback
 * fills the entities list, which the adapter also reads, sets hasMore, and picks between the list,
 * the empty view and the error view. Pulling down reloads page 1, pulling up asks for the next
 * page while hasMore is set, and a "zidong" broadcast clears the list and reloads it. Clicking an
 * item's switch calls toggleTask, which flips that entry's flag only after the server reports
 * success.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.AutoRollcallAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.CycleList;
import com.database.CyclePeiZhi;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.lib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:自动点名列表页面
 */

public class ZiDongActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Key passed to both QYApplication.initPullRefreshShort and finishPullRefresh, so the same
     * value must reach both calls for this list.
     */
    public static final String CLASS_NAME = ZiDongActivity.class.getName();
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private AutoRollcallAdapter adapter;
    /**
     * One-based page number sent as pageNow; reset to 1 by pull-down and by the broadcast
     * receiver.
     */
    private int page = 1;
    /**
     * Written by the list callback and cleared by onPullUpToRefresh as soon as it sends a request.
     */
    private boolean hasMore;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView emptyText;
    private ZiDongActivity activity;
    /**
     * The same list instance is handed to the adapter and never reassigned, so changes made here
     * appear after notifyDataSetChanged.
     */
    private List<CycleList.ListEntity> entities = new ArrayList<>();
    private ZiDongReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_dong);
        // Kept so the anonymous callbacks can pass this activity as a Context.
        activity = this;
        initTopBar();
        initListView();
        // The first request starts here; the "loading" text set in initListView stays until its
        // callback runs.
        loadTaskList();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // 只注册一次，在 onDestroy 中注销
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("zidong");
            receiver = new ZiDongReceiver();
            registerReceiver(receiver, filter);
        }

    }

    /**
     * 广播 刷新数据
     */
    private class ZiDongReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The request is asynchronous, so notifyDataSetChanged empties the visible list at
            // once and the reloaded rows arrive later through handleResponse.
            entities.clear();
            page = 1;
            loadTaskList();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.zidong_list);
        noDataLayout = (LinearLayout) findViewById(R.id.linear_no);
        noDataImage = (ImageView) findViewById(R.id.img_no);
        emptyText = (TextView) findViewById(R.id.tv_no_jilu);
        // Starting state: the loading text is shown and the empty image is hidden until a response
        // chooses the list or the empty view.
        emptyText.setText("加载中。。。");
        noDataLayout.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        QYApplication.initPullRefreshShort(refreshListView, this, false, true, CLASS_NAME);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.color.zidong_colors));
        // Height in pixels of the coloured gap between task cards.
        listView.setDividerHeight(20);
        adapter = new AutoRollcallAdapter(activity, entities);
        listView.setAdapter(adapter);
    }

    private void initTopBar() {
        TextView textView = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        textView.setText("发起自动点名列表");
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadTaskList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("personId", QYApplication.getCurrentUserId());
        params.put("pageSize", "20");
        params.put("pageNow", "" + page);
        String url;
        //拼接参数
        List<HashMap<String, String>> list = new ArrayList<>();
        list.add(params);
        String json = new Gson().toJson(list);
        // Gson writes the one-element list as "[{...}]", and cutting the first and last characters
        // leaves the bare object. For example, [{"pageSize":"20"}] becomes {"pageSize":"20"},
        // which is sent as bizParms.
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> urlParms = new HashMap<>();
        urlParms.put("bizParms", bizParms);
        url = "https://app.rollcall.example/userCenter/API/v3/rollcall/findRollcallTaskList.do";
        HttpHelper.postSigned(activity, url, urlParms, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String getData) {
                // On an empty body nothing changes except that the refresh indicator is stopped
                // below.
                if (!DataUtil.isEmpty(getData)) {
                    // Page 1 replaces the contents, and later pages append to what is already
                    // loaded.
                    if (page == 1) {
                        entities.clear();
                    }
                    CycleList cycleList = new Gson().fromJson(getData, CycleList.class);
                    // An errcode of 0 is success; any other value hides the list and shows the
                    // server-busy text.
                    if (cycleList.getErrcode() == 0) {
                        List<CycleList.ListEntity> lists = cycleList.getList();
                        if (CollectionUtils.isNotEmpty(lists)) {
                            entities.addAll(lists);
                        }
                        if (CollectionUtils.isNotEmpty(entities)) {
                            // The test uses the accumulated size, not the size of this page. Page
                            // 1 returning 20 rows gives 20 ≥ 20 and a non-empty page, so hasMore
                            // is true. If page 2 returns 5, the total is 25 and hasMore stays
                            // true. If page 3 then returns 0, hasMore becomes false. A first page
                            // of 15 rows gives false straight away.
                            if (entities.size() >= 20) {
                                hasMore = true;
                                if (CollectionUtils.isEmpty(lists)) {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }

                            listView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            noDataImage.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("" + "没有自动点名任务");
                        }
                        //设置选择打开或者关闭任务的监听
                        adapter.setListener(new AutoRollcallAdapter.OnItemCheckListener() {
                            @Override
                            public void onItemCheck(CycleList.ListEntity entity, View view, int position) {
                                //上一次是关闭状态
                                if (!entity.isEnabled()) {
                                    toggleTask("1", entity, view, position);
                                } else {
                                    toggleTask("0", entity, view, position);
                                }
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        noDataImage.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(R.string.server_is_busy);
                    }
                }
                // Reached for an empty body, an error code and a success alike, so the pull
                // indicator always stops once a response arrives.
                QYApplication.finishPullRefresh(refreshListView, CLASS_NAME);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                //服务器错误
                listView.setVisibility(View.GONE);
                // The entities list is not cleared here: the adapter keeps its earlier rows while
                // the list view is hidden behind the server-busy message.
                noDataLayout.setVisibility(View.VISIBLE);
                noDataImage.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.server_is_busy);
                QYApplication.finishPullRefresh(refreshListView, CLASS_NAME);

            }
        });
    }

    /**
     * 切换任务的状态
     */
    private void toggleTask(final String enabled, final CycleList.ListEntity entity, final View view, final int position) {
        // The flat parameter map is posted directly, without the bizParms wrapping used by
        // loadTaskList and saveTask.
        HashMap<String, String> params = new HashMap<>();
        params.put("personId", QYApplication.getCurrentUserId());
        params.put("enabled", enabled);
        params.put("taskId", entity.getTaskId());
        HttpHelper.postSigned(activity, "https://app.rollcall.example/userCenter/API/v3/rollcall/enabledRollcallTask.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String getData) {
                if (!DataUtil.isEmpty(getData)) {
                    CyclePeiZhi czhi = new Gson().fromJson(getData, CyclePeiZhi.class);
                    if (czhi.getErrcode() == 0) {
                        // The local flag is flipped rather than read back from the response. The
                        // position is the index captured at click time, and it indexes entities
                        // directly.
                        entities.get(position).setEnabled(!entities.get(position).isEnabled());
                        // Only the clicked row's view is refreshed, not the whole list.
                        adapter.updateItemState(view, position);
                    } else {
                        // Any nonzero errcode shows the server's message and leaves the local flag
                        // unchanged.
                        ToastUtil.showShort(activity, czhi.getErrmsg());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }
        });

    }

    /**
     * 新增保存一个点名任务
     *
     * @param enabled  是否开启任务
     * @param entity   任务实体类
     * @param view     操作的view
     * @param position 列表中的位置
     */
    private void saveTask(final String enabled, final CycleList.ListEntity entity, final View view, final int position) {
        // The required fields are always sent. The ringtheme, time, course and schedule fields are
        // added only when DataUtil reports them non-empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("rcName", entity.getRcName());
        params.put("rcType", entity.getRcType());
        params.put("ibeacon", entity.getIbeacon());
        params.put("rcCycle", entity.getRcCycle());
        if (!DataUtil.isEmpty(entity.getRingtheme())) {
            params.put("ringtheme", entity.getRingtheme());
        }
        if (!DataUtil.isEmpty(entity.getRcStartTime())) {
            params.put("rcStartTime", entity.getRcStartTime());
        }
        if (!DataUtil.isEmpty(entity.getRcEndTime())) {
            params.put("rcEndTime", entity.getRcEndTime());
        }
        if (!DataUtil.isEmpty(entity.getCourseStartTime())) {
            params.put("courseStartTime", entity.getCourseStartTime());
        }
        if (!DataUtil.isEmpty(entity.getCourseId())) {
            params.put("courseId", entity.getCourseId());
        }
        if (!DataUtil.isEmpty(entity.getScheduleId())) {
            params.put("scheduleId", entity.getScheduleId());
        }
        if (!DataUtil.isEmpty(entity.getCourseName())) {
            params.put("courseName", entity.getCourseName());
        }
        params.put("personId", QYApplication.getCurrentUserId());
        params.put("enabled", enabled);
        params.put("taskId", entity.getTaskId());
        // The boolean publish flag is sent as the string "1" or "0".
        if (entity.isRcPubFlag()) {
            params.put("rcPubFlag", "1");
        } else {
            params.put("rcPubFlag", "0");
        }
        String url;
        //拼接参数
        List<HashMap<String, String>> list = new ArrayList<>();
        list.add(params);
        String json = new Gson().toJson(list);
        // Same array-stripping step as in loadTaskList, which yields a single JSON object for
        // bizParms.
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> urlParms = new HashMap<>();
        urlParms.put("bizParms", bizParms);
        url = "https://app.rollcall.example/userCenter/API/v3/rollcall/addRollcallTask.do";
        HttpHelper.postSigned(activity, url, urlParms, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String getData) {
                if (!DataUtil.isEmpty(getData)) {
                    CyclePeiZhi czhi = new Gson().fromJson(getData, CyclePeiZhi.class);
                    if (czhi.getErrcode() == 0) {
                        CyclePeiZhi.RollcallTaskEntity rollcallTask = czhi.getRollcallTask();
                        // Unlike toggleTask, the enabled state is taken from the task the server
                        // returns, not flipped locally.
                        entities.get(position).setEnabled(rollcallTask.isEnabled());
                        adapter.updateItemState(view, position);
                    } else {
                        ToastUtil.showShort(activity, czhi.getErrmsg());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }
        });
    }

    /**
     * Opens this screen from any Context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ZiDongActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // With page back at 1, handleResponse clears entities before adding, so the list is
        // replaced rather than extended.
        page = 1;
        loadTaskList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (hasMore) {
            // The page number is advanced before the request. hasMore is cleared at once, so a
            // repeated pull-up before the response shows the "no more data" toast instead of
            // sending a second request.
            page++;
            loadTaskList();
            hasMore = false;
        } else {
            // No request is sent on this branch, so the refresh indicator has to be stopped here.
            QYApplication.finishPullRefresh(refreshListView, CLASS_NAME);
            Toast.makeText(activity, "没有更多的数据了", Toast.LENGTH_SHORT).show();
        }
    }
}
