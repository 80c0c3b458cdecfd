/*
 * Shows, in a pull-to-refresh list, the people who have not signed in to the roll call whose id is
 * in DianMingListActivity.listCode, and lets any row be marked as on leave. onCreateView reads the
 * current user, builds the views and requests page one. loadData pages 20 rows at a time into
 * entities for the adapter, with pageIndex and hasMore tracking paging. Clicking a row opens a
 * dialog whose only visible option confirms and calls markLeave, which posts to the server and
 * reloads on success. A receiver registered on the host activity reloads on REFRESH_ACTION until
 * onDestroy unregisters it.
 */
package com.velsanor.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.DianMingListActivity;
import com.app.adapter.AttendListNoAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.AttendListNo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsignedAttendFragment extends Fragment implements PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView refreshList;
    private ListView listView;
    private TextView emptyView;

    /**
     * Current user's record, read in onCreateView and handed to the adapter.
     */
    private UserInfo userInfo;
    /**
     * Broadcast action that reloads this list; LateAttendFragment sends it after a successful
     * delete.
     */
    public static final String REFRESH_ACTION = "com.velsanor.fragment.f";

    /**
     * Each successful page response sets this flag; onLoadMore clears it while a request is
     * pending.
     */
    private boolean hasMore;
    /**
     * One-based page number sent as pageNow; onRefresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Rows across loaded pages; a page-1 response clears it before adding.
     */
    private List<AttendListNo.ListEntity> entities = new ArrayList<>();
    private AttendListNoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attend, container, false);
        userInfo = DBHelper.getInstance().find(UserInfo.class, "personId=?", QYApplication.getCurrentUserId());
        initViews(view);
        loadData();
        return view;

    }

    private void initViews(View v) {
        refreshList = (PullToRefreshListView) v.findViewById(R.id.attend_list);
        emptyView = (TextView) v.findViewById(R.id.tv_no);
        emptyView.setText("加载中。。。");
        emptyView.setVisibility(View.VISIBLE);
        // Pull behaviour is set up through the application helper with REFRESH_ACTION, the same
        // action later passed to finishPullRefresh.
        QYApplication.initPullRefresh(refreshList, this, false, true, REFRESH_ACTION);
        refreshList.setOnRefreshListener(this);
        listView = refreshList.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.color.zidong_colors));
        listView.setDividerHeight(20);
        // The adapter receives the shared entities list and the current user.
        adapter = new AttendListNoAdapter(getActivity(), entities, userInfo);
        listView.setAdapter(adapter);
        //设置刷新
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_ACTION);
        // Registered on the activity, matching the unregister in onDestroy.
        getActivity().registerReceiver(refreshReceiver, filter);
        setItemClickListener();
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //弹出视图，设为请假
                final AttendListNo.ListEntity entity = adapter.getEntity(position);
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.zidong_del_item, null);
                TextView del = (TextView) dialogView.findViewById(R.id.tv_zidong_del);
                TextView uodo = (TextView) dialogView.findViewById(R.id.tv_zidong_bianji);
                TextView leave = (TextView) dialogView.findViewById(R.id.tv_leave);
                // The shared layout's first two options are hidden here; their texts are still
                // set, the second to one of two labels chosen by isStandard.
                del.setVisibility(View.GONE);
                String leaverStr = "正常";
                del.setText(leaverStr);
                leaverStr = entity.isStandard() ? "早退" : "迟到";
                uodo.setVisibility(View.GONE);
                uodo.setText(leaverStr);
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(dialogView)
                        .setCancelable(true)
                        .show();
                // Only the leave option is made visible and given a click handler; it asks for
                // confirmation, then closes the chooser.
                leave.setVisibility(View.VISIBLE);
                leave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("您确定要将该条点名设为请假吗?")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        markLeave(entity, position);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        builder.create();
                        // The chooser is dismissed as soon as the confirmation shows, whatever the
                        // answer.
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Posts one leave record: the fixed strings sourceType 4 and terminal 1, the entry's rcId and
     * personId, and the values of AppUtil.lastLocation and AppUtil.lastAddress under the latitude
     * and longitude keys.
     */
    private void markLeave(AttendListNo.ListEntity entity, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("sourceType", "4");
        map.put("terminal", "1");
        map.put("rcId", entity.getRcId());
        map.put("personId", entity.getPersonId());
        map.put("latitude", AppUtil.lastLocation);
        map.put("longitude", AppUtil.lastAddress);

        List<Map<String, Object>> mapList = new ArrayList<>();
        mapList.add(map);
        String data = new Gson().toJson(mapList);

        int length = data.length();
        // Strips the brackets Gson puts around the one-element list, so [{...}] becomes the single
        // object {...} sent in bizParms.
        data = data.substring(1, length - 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", data);

        // Signed POST; network errors only show the server-busy toast.
        HttpHelper.postSigned(getActivity(), "https://app.rollcall.example/userCenter/API/v3/rollcall/leaveRollcallDl.do", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object object) {
                        String response = (String) object;
                        handleResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(getActivity(), R.string.server_is_busy);
                    }

                    public void handleResponse(String response) {
                        // Empty responses are ignored; errcode 0 shows a success toast and reloads
                        // from page one without broadcasting to other lists.
                        if (!DataUtil.isEmpty(response)) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                int code = obj.getInt("errcode");
                                String errmsg = obj.getString("errmsg");
                                if (code == 0) {
                                    ToastUtil.showShort(getActivity(),"处理成功");
                                    onRefresh(refreshList);
                                } else {
                                    ToastUtil.showShort(getActivity(),errmsg);
                                }
                                ToastUtil.showShort(getActivity(), errmsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Posts one attendance record with the given rcTime. mode decides which lists are told to
     * refresh: 0 sends ATTEND_ACTION and then LateAttendFragment.REFRESH_ACTION, and any other
     * value sends ATTEND_ACTION only.
     */
    private void saveRollcall(AttendListNo.ListEntity entity, int position, String dateStr, final int mode) {
        Map<String, Object> map = new HashMap<>();
        map.put("sourceType", "4");
        map.put("terminal", "1");
        map.put("rcId", entity.getRcId());
        map.put("rcTime", dateStr);
        map.put("personId", entity.getPersonId());

        List<Map<String, Object>> mapList = new ArrayList<>();
        mapList.add(map);
        String data = new Gson().toJson(mapList);

        int length = data.length();
        // Same bracket stripping as above: [{...}] becomes {...}.
        data = data.substring(1, length - 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", data);
        HttpHelper.postSigned(getActivity(), "https://app.rollcall.example/userCenter/API/v3/rollcall/saveRollcallDl.do", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object object) {
                        String response = (String) object;
                        handleResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(getActivity(), R.string.server_is_busy);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                int code = obj.getInt("errcode");
                                String errmsg = obj.getString("errmsg");
                                if (code == 0) {
                                    ToastUtil.showShort(getActivity(),"处理成功");
                                    Intent intent = new Intent();
                                    // For mode 0 the single Intent is first sent with
                                    // ATTEND_ACTION; then its action is replaced, and the send
                                    // that follows delivers the late-list refresh.
                                    if (mode == 0) {
                                        intent.setAction(AttendFragment.ATTEND_ACTION);
                                        getActivity().sendBroadcast(intent);
                                        intent.setAction(LateAttendFragment.REFRESH_ACTION);
                                    } else {
                                        intent.setAction(AttendFragment.ATTEND_ACTION);
                                    }
                                    getActivity().sendBroadcast(intent);
                                    onRefresh(refreshList);
                                } else {
                                    ToastUtil.showShort(getActivity(),errmsg);
                                }
                                ToastUtil.showShort(getActivity(), errmsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Formats the attendance time and saves with mode 1, so only ATTEND_ACTION is broadcast on
     * success.
     */
    private void markAttendedAt(AttendListNo.ListEntity entity, int position) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time is courseStart unless that is 0, in which case it is rcEnd for standard entries
        // and rcStart otherwise, formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
        // Example: courseStart 0 with isStandard false sends rcStart.
        long time = entity.getCourseStart();
        if (entity.isStandard()) {
            if (time == 0) {
                time = entity.getRcEnd();
            }
        } else {
            if (time == 0) {
                time = entity.getRcStart();
            }
        }
        String dataStr = dateFormat.format(time);
        saveRollcall(entity, position, dataStr, 1);
    }


    /**
     * Fetches page pageIndex of 20 not-signed-in rows for the roll call in
     * DianMingListActivity.listCode.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("rcId", DianMingListActivity.listCode);
        map.put("pageSize", "20");
        map.put("pageNow", "" + pageIndex);

        List<Map<String, Object>> mapList = new ArrayList<>();
        mapList.add(map);
        String data = new Gson().toJson(mapList);

        int length = data.length();
        data = data.substring(1, length - 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", data);

        HttpHelper.getAuthenticated(getActivity(), "https://app.rollcall.example/userCenter/API/v3/rollcall/queryRollcallNotList.do", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object object) {
                        String response = (String) object;
                        handleResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error hides the list behind the busy message and ends the
                        // pull.
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(R.string.server_is_busy);
                        QYApplication.finishPullRefresh(refreshList, REFRESH_ACTION);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            // Rows are cleared only when a non-empty page-1 response arrives, so
                            // an empty reply keeps the old rows.
                            if (pageIndex == 1) {
                                entities.clear();
                            }
                            Gson gson = new Gson();
                            AttendListNo obj = null;
                            try {
                                // A parse error leaves obj null, and the code falls through to the
                                // busy branch.
                                obj = gson.fromJson(response, AttendListNo.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (obj != null && obj.getErrcode() == 0 && obj.getList() != null) {
                                int count = obj.getNotJointCount();
                                // The server's not-joined count goes into a static TextView on
                                // DianMingListActivity; a count of 4 shows as (4).
                                DianMingListActivity.tvCollectionCount.setText("(" + count + ")");
                                List<AttendListNo.ListEntity> list = obj.getList();
                                entities.addAll(list);
                                // The running total drives hasMore: 20 rows on page 1 gives true,
                                // a later page with 0 rows gives false, and a first page with
                                // fewer than 20 rows gives false.
                                if (entities.size() >= 20) {
                                    hasMore = true;
                                    if (list.size() == 0) {
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }
                                if (entities.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText("没有未签到人员");
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(R.string.server_is_busy);
                            }
                        }
                        // Ends the pull after every response, including empty ones.
                        QYApplication.finishPullRefresh(refreshList, REFRESH_ACTION);
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Restarts paging; the next non-empty page-1 response replaces entities.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        if (hasMore) {
            pageIndex++;
            loadData();
            // hasMore is cleared after sending, so repeated pulls cannot request more pages before
            // the response arrives; a failed request leaves it false.
            hasMore = false;
        } else {
            // When no pages remain, the pull is ended and the user is told there is no more data.
            QYApplication.finishPullRefresh(refreshList, REFRESH_ACTION);
            Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made on the activity in initViews.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * Reloads from page one when REFRESH_ACTION arrives, once the list view exists.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (REFRESH_ACTION.equals(action)) {
                if (refreshList != null) {
                    onRefresh(refreshList);
                }
            }
        }
    };
}
