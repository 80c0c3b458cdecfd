/*
 * Shows, in a pull-to-refresh list, the people recorded as late for the roll call whose id is in
 * DianMingListActivity.listCode, and lets the creator of an entry mark it as not attended or as
 * normal. onCreateView reads the current user, builds the views and requests the first page.
 * loadData fetches pages of 20 into the entities list that the adapter renders, with pageIndex and
 * hasMore tracking paging. Each row action posts to the server and, on success, broadcasts a
 * refresh and reloads from page one. A receiver registered on the host activity in initViews, and
 * unregistered in onDestroy, turns REFRESH_ACTION into the same reload.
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
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.DianMingListActivity;
import com.app.adapter.AttendListAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.AttendList;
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

public class LateAttendFragment extends Fragment implements PullToRefreshBase.OnRefreshListener {
    /**
     * Wrapper view that handles the pull gestures; listView below is its inner ListView, and this
     * wrapper is what gets passed to finishPullRefresh to end a pull.
     */
    private PullToRefreshListView refreshList;
    private ListView listView;
    /**
     * Placeholder text shown instead of the list while loading, when there are no rows, or after a
     * server error.
     */
    private TextView emptyView;

    /**
     * Current user's record, read from the local database in onCreateView and handed to the
     * adapter.
     */
    private UserInfo userInfo;
    /**
     * Broadcast action that makes this fragment reload from page one; UnsignedAttendFragment's
     * saveRollcall also sends it, and the pull-refresh helpers receive it as an argument.
     */
    public static final String REFRESH_ACTION = "com.velsanor.fragment.e";

    /**
     * Whether another page may exist; each successful response sets it, and onLoadMore clears it
     * while a page request is pending.
     */
    private boolean hasMore;
    /**
     * One-based page number sent as pageNow; onRefresh resets it to 1 and onLoadMore increments
     * it.
     */
    private int pageIndex = 1;
    /**
     * Rows gathered across loaded pages and given to the adapter; a page-1 response clears it,
     * later pages append, and notifyDataSetChanged follows each change.
     */
    private List<AttendList.ListEntity> entities = new ArrayList<>();
    private AttendListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attend, container, false);
        userInfo = DBHelper.getInstance().find(UserInfo.class, "personId=?", QYApplication.getCurrentUserId());
        initViews(view);
        loadData();
        return view;

    }

    /**
     * Wires the pull-to-refresh list, the divider, the adapter and the refresh receiver;
     * onCreateView calls it once for each view it creates.
     */
    private void initViews(View v) {
        refreshList = (PullToRefreshListView) v.findViewById(R.id.attend_list);
        emptyView = (TextView) v.findViewById(R.id.tv_no);
        emptyView.setText("加载中。。。");
        emptyView.setVisibility(View.VISIBLE);
        QYApplication.initPullRefresh(refreshList, this, false, true, REFRESH_ACTION);
        refreshList.setOnRefreshListener(this);
        // The divider, the adapter and item clicks are set on the inner ListView, not on the pull
        // wrapper.
        listView = refreshList.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.color.zidong_colors));
        listView.setDividerHeight(20);
        adapter = new AttendListAdapter(getActivity(), entities, userInfo);
        listView.setAdapter(adapter);
        //设置刷新
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_ACTION);
        // The receiver is registered on the host activity, so it stays active until onDestroy
        // unregisters it there.
        getActivity().registerReceiver(refreshReceiver, filter);
        setItemClickListener();
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The clicked entry is fetched from the adapter by its click position.
                final AttendList.ListEntity entity = adapter.getEntity(position);
                // Only the person who created the roll-call entry gets the action dialog; a click
                // does nothing if the creator id is null or belongs to another user.
                if (entity.getCreatePersonId() == null ||
                        !entity.getCreatePersonId().equals(QYApplication.getCurrentUserId())) {
                    return;
                }
                //弹出视图，设为未点名或正常
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.zidong_del_item, null);
                TextView del = (TextView) dialogView.findViewById(R.id.tv_zidong_del);
                TextView uodo = (TextView) dialogView.findViewById(R.id.tv_zidong_bianji);
                del.setText("未点名");
                uodo.setText("正常");
                // The chooser dialog is shown at once; each of its two options opens its own
                // confirmation dialog.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(dialogView)
                        .setCancelable(true)
                        .show();

                // First option: after confirmation, deleteRollcall posts the entry's dlId to the
                // delete endpoint.
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("您确定要将该条点名设为未参与吗?")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        deleteRollcall(entity.getDlId(),position);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        builder.create();
                        // The chooser closes as soon as the confirmation opens, whichever button
                        // is pressed later.
                        dialog.dismiss();
                    }
                });
                // Second option: after confirmation, saveRollcall posts the entry with an
                // attendance time to the save endpoint.
                uodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("您确定要将该条点名设为正常吗")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                       saveRollcall(entity,position);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        builder.create();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds one record for the save endpoint: the fixed strings sourceType 4 and terminal 1, the
     * entry's rcId, dlId and personId, and a formatted rcTime.
     */
    private void saveRollcall(AttendList.ListEntity entity, final int mode) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // rcTime is the course start; when that is 0, it is rcEnd for standard entries and rcStart
        // otherwise. Example: courseStart 0 with isStandard true sends rcEnd.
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
        // format(Object) takes the long boxed as a Long and renders it as epoch milliseconds, as
        // yyyy-MM-dd HH:mm:ss in the default time zone.
        String dataStr = dateFormat.format(time);

        Map<String, Object> map = new HashMap<>();
        map.put("sourceType", "4");
        map.put("terminal", "1");
        map.put("rcId", entity.getRcId());
        map.put("dlId", entity.getDlId());
        map.put("rcTime", dataStr);
        map.put("personId", entity.getPersonId());

        List<Map<String, Object>> mapList = new ArrayList<>();
        mapList.add(map);
        String data = new Gson().toJson(mapList);

        int length = data.length();
        // Gson writes the one-element list as [{...}]; cutting off the first and last characters
        // leaves the bare object. For example, [{"dlId":"7"}] becomes {"dlId":"7"}, which is what
        // goes into bizParms.
        data = data.substring(1, length - 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", data);

        // The signed POST hands its result to handleResponse; a network failure only shows the
        // server-busy toast.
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

                    // An empty response is ignored without any message; errcode 0 means success,
                    // and any other code shows the server's errmsg.
                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                int code = obj.getInt("errcode");
                                String errmsg = obj.getString("errmsg");
                                if (code == 0) {
                                    ToastUtil.showShort(getActivity(),"设置成功");
                                    Intent intent = new Intent();
                                    // On success a REFRESH_ACTION broadcast goes to every receiver
                                    // registered for it, including this fragment's own, and the
                                    // list is also reloaded directly.
                                    intent.setAction(REFRESH_ACTION);
                                    if (getActivity() != null) {
                                        getActivity().sendBroadcast(intent);
                                    }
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
     * Posts the entry's dlId to the delete endpoint; the acting user's id is sent as a separate
     * personId parameter beside bizParms, not inside it.
     */
    private void deleteRollcall(String dlId, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("dlId", dlId);

        List<Map<String, String>> mapList = new ArrayList<>();
        mapList.add(map);
        String data = new Gson().toJson(mapList);

        int length = data.length();
        // Removes the list brackets from Gson's output so bizParms carries the single object
        // {"dlId":...}.
        data = data.substring(1, length - 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", data);
        params.put("personId", QYApplication.getCurrentUserId());

        // The activity is captured before the request, so the callbacks use this same context
        // rather than calling getActivity when the response arrives.
        final FragmentActivity activity = getActivity();
        HttpHelper.postSigned(activity, "https://app.rollcall.example/userCenter/API/v3/rollcall/delRollcallDl.do", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object object) {
                        String response = (String) object;
                        handleResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(activity, R.string.server_is_busy);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                int code = obj.getInt("errcode");
                                String errmsg = obj.getString("errmsg");
                                if (code == 0) {
                                    ToastUtil.showShort(activity,"处理成功");
                                    Intent intent = new Intent();
                                    // On success UnsignedAttendFragment is told to reload, and
                                    // then this list reloads from page one.
                                    intent.setAction(UnsignedAttendFragment.REFRESH_ACTION);
                                    activity.sendBroadcast(intent);
                                    onRefresh(refreshList);
                                } else {
                                    ToastUtil.showShort(activity,errmsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Unlike saveRollcall, an empty response here shows an explicit
                            // failure toast.
                            ToastUtil.showShort(activity, "删除失败，服务器繁忙。。。");
                        }
                    }
                });
    }

    /**
     * Requests page pageIndex, 20 rows, of the late list for the roll call in
     * DianMingListActivity.listCode; the result replaces or extends entities depending on the
     * page.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("rcId", DianMingListActivity.listCode);
        // pageSize and pageNow are sent as strings; the paging check in handleResponse uses the
        // same figure of 20.
        map.put("pageSize", "20");
        map.put("pageNow", "" + pageIndex);

        List<Map<String, Object>> mapList = new ArrayList<>();
        mapList.add(map);
        String data = new Gson().toJson(mapList);

        int length = data.length();
        data = data.substring(1, length - 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", data);

        HttpHelper.getAuthenticated(getActivity(), "https://app.rollcall.example/userCenter/API/v3/rollcall/queryRollcallLaterList.do", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object object) {
                        String response = (String) object;
                        handleResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list is hidden behind the busy message even if
                        // earlier pages were loaded, and the pull indicator is stopped.
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(R.string.server_is_busy);
                        QYApplication.finishPullRefresh(refreshList, REFRESH_ACTION);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            // The clear happens only after a non-empty response arrives, so an
                            // empty reply to a reload keeps the old rows.
                            if (pageIndex == 1) {
                                entities.clear();
                            }
                            Gson gson = new Gson();
                            AttendList obj = null;
                            // A parse failure leaves obj null, which falls through to the
                            // server-busy branch below.
                            try {
                                obj = gson.fromJson(response, AttendList.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (obj != null && obj.getErrcode() == 0 && obj.getList() != null) {
                                int count = obj.getLaterCount();
                                // Writes the server's late count into a static TextView on
                                // DianMingListActivity; a count of 3 shows as (3).
                                DianMingListActivity.tvNowCount.setText("(" + count + ")");
                                List<AttendList.ListEntity> list = obj.getList();
                                entities.addAll(list);
                                // hasMore is based on the running total, not the page size.
                                // Example: page 1 with 20 rows gives true; page 2 with 5 rows
                                // makes 25, still true; page 3 with 0 rows turns it false; a first
                                // page of 13 rows gives false at once.
                                if (entities.size() >= 20) {
                                    hasMore = true;
                                    if (list.size() == 0) {
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }
                                // With no rows at all, the placeholder replaces the list with a
                                // no-late-people message.
                                if (entities.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText("没有迟到人员");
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
                        // Runs for every response, so the pull indicator also stops when the
                        // response is empty.
                        QYApplication.finishPullRefresh(refreshList, REFRESH_ACTION);
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        if (hasMore) {
            pageIndex++;
            loadData();
            hasMore = false;
        } else {
            // When no pages remain, the pull is ended at once and a no-more-data toast is shown.
            QYApplication.finishPullRefresh(refreshList, REFRESH_ACTION);
            Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made on the same activity in initViews.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * Reloads from page one when REFRESH_ACTION arrives, provided the list view has been built.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (REFRESH_ACTION.equals(action)) {
                if (refreshList != null) {
                    onRefresh(refreshList);
                }
            } else if (AttendFragment.ATTEND_ACTION.equals(action)) {

            } else if (UnsignedAttendFragment.REFRESH_ACTION.equals(action)) {

            }
        }
    };
}
