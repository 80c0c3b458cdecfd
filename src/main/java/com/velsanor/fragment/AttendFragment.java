/*
 * Shows a paged, pull-to-refresh list of rollcall entries for the rollcall whose id
 * DianMingListActivity.listCode holds, and lets the entry's creator change one entry's status.
 * onCreateView loads the current user, builds the views and calls loadData for page 1. loadData's
 * handler fills the shared entities list that the adapter reads, sets hasMore and switches between
 * the list and an empty-state text. Tapping an entry opens a dialog that either clears it through
 * deleteRollcall or records a time through saveRollcall; each success broadcasts refresh actions
 * to sibling fragments and reloads page 1. A receiver registered in initViews and removed in
 * onDestroy reloads the list whenever ATTEND_ACTION is broadcast.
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
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both pull directions through OnRefreshListener2; the same instance is passed to the
 * pull-refresh setup and set as the list's refresh listener.
 */
public class AttendFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Action name used two ways: the receiver below reloads the list when it arrives, and it is
     * handed to the pull-refresh helper calls.
     */
    public static final String ATTEND_ACTION = "com.velsanor.fragment" + '.' + "d";
    private ListView listView;
    private PullToRefreshListView refreshList;
    /**
     * Set only in the load handler and cleared right after each pull-up request; pull-up asks for
     * another page only while it is true.
     */
    private boolean hasMore;
    /**
     * 1-based page number sent as pageNow; a page-1 response replaces the list contents, later
     * pages append to it.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter by reference, so the adapter shows changes here once
     * notifyDataSetChanged is called.
     */
    private List<AttendList.ListEntity> entities = new ArrayList<>();
    private AttendListAdapter adapter;
    private UserInfo userInfo;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attend, container, false);
        // Must run before initViews, because the adapter is constructed with this user record.
        userInfo = DBHelper.getInstance().find(UserInfo.class, "personId=?", QYApplication.getCurrentUserId());
        initViews(view);
        // Comes after initViews because the response handler writes to listView, emptyView and
        // adapter.
        loadData();
        return view;
    }

    private void initViews(View view) {
        refreshList = (PullToRefreshListView) view.findViewById(R.id.attend_list);
        emptyView = (TextView) view.findViewById(R.id.tv_no);
        // Placeholder text stays visible until the first response either hides it or replaces it.
        emptyView.setText("加载中。。。");
        emptyView.setVisibility(View.VISIBLE);
        QYApplication.initPullRefreshShort(refreshList, this, false, true, ATTEND_ACTION);
        refreshList.setOnRefreshListener(this);
        listView = refreshList.getRefreshableView();
        // A color resource is used as the divider drawable, 20 pixels tall, to space the rows
        // apart.
        listView.setDivider(getResources().getDrawable(R.color.zidong_colors));
        listView.setDividerHeight(20);
        adapter = new AttendListAdapter(getActivity(), entities, userInfo);
        listView.setAdapter(adapter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ATTEND_ACTION);
        // Registered on the host activity; the matching unregisterReceiver call is in onDestroy.
        getActivity().registerReceiver(refreshReceiver, intentFilter);
        initItemClick();
    }

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //编辑由自建者
                final AttendList.ListEntity entity = adapter.getEntity(position);
                // Only the entry's creator may edit it: a null creator id, or one different from
                // the current user's id, makes the tap do nothing.
                if (entity.getCreatePersonId() == null || !entity.getCreatePersonId().equals(QYApplication.getCurrentUserId())) {
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View dialogView = inflater.inflate(R.layout.zidong_del_item, null);
                TextView unAttend = (TextView) dialogView.findViewById(R.id.tv_zidong_del);
                TextView attendedDeal = (TextView) dialogView.findViewById(R.id.tv_zidong_bianji);
                unAttend.setText("未点名");
                // The second option depends on isStandard: standard entries get the early-leave
                // action, others the late action, and both end in saveRollcall.
                attendedDeal.setText(entity.isStandard() ? "早退" : "迟到");
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).setCancelable(true).show();
                unAttend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("您确定要将该条点名设为未点名吗?")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Confirming sends the entry's dlId to the server to reset
                                        // it to the not-called state.
                                        deleteRollcall(entity.getDlId(), position);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        builder.create();
                        // The options dialog is dismissed once the confirmation dialog has been
                        // shown over it.
                        alertDialog.dismiss();
                    }
                });
                attendedDeal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        long time = entity.getCourseStart();
                        long dealTime;
                        String tip;
                        if (entity.isStandard()) { //可以设定早退
                            // For early leave the default time is the course start, or the
                            // rollcall start when the course start is 0, moved one minute earlier;
                            // a rollcall start of 08:00:00 with no course start gives 07:59.
                            dealTime = time == 0 ? entity.getRcStart() : time;
                            dealTime -= 60 * 1000; //点名早1分钟
                            tip = "请输入早退时间";
                        } else { //可以设定迟到
                            // For lateness the fallback is the rollcall end, moved one minute
                            // later; an end of 09:30:00 with no course start gives 09:31.
                            dealTime = time == 0 ? entity.getRcEnd() : time;
                            dealTime += 60 * 1000; //点名晚1分钟
                            tip = "请输入迟到时间";
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");
                        // The date part is fixed from dealTime; the user edits only the HH:mm
                        // part, which is pre-filled.
                        final String ymd = ymdFormat.format(dealTime);
                        String hm = hmFormat.format(dealTime);
                        final EditText editText = new EditText(getActivity());
                        editText.setHint("输入格式如: 时:分");
                        editText.setText(hm);
                        builder.setView(editText);
                        builder.setMessage(tip).setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        String hMins = editText.getText().toString().trim();
                                        if (!hMins.isEmpty()) {
                                            // Rebuilds a full yyyy-MM-dd HH:mm:ss string, so a
                                            // typed 07:45 becomes the fixed date followed by
                                            // 07:45:00. Only an empty entry is rejected here; any
                                            // other text is sent as typed.
                                            String input = ymd + " " + hMins + ":00";
                                            saveRollcall(entity, position, input);
                                        } else {
                                            ToastUtil.showShort(getActivity(), "格式错误!格式如:时:分");
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        builder.create();
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 迟到，早退处理
     *
     * @param position 处理项
     * @param rcTime   处理时间
     */
    private void saveRollcall(AttendList.ListEntity entity, final int position, String rcTime) {
        // One request map carries the entry's rollcall id, entry id and person id together with
        // the chosen time.
        HashMap map = new HashMap<>();
        map.put("sourceType", "4");
        map.put("terminal", "1");
        map.put("rcId", entity.getRcId());
        map.put("dlId", entity.getDlId());
        map.put("rcTime", rcTime);
        map.put("personId", entity.getPersonId());
        List list = new ArrayList<>();
        list.add(map);
        Gson gson = new Gson();
        String signGson = gson.toJson(list);
        // Gson writes the one-element list as a JSON array, and dropping its first and last
        // characters leaves only the object, so [{...}] becomes {...} for bizParms.
        signGson = signGson.substring(1, signGson.length() - 1);
        HashMap<String, String> param = new HashMap<>();
        param.put("bizParms", signGson);

        final FragmentActivity context = getActivity();
        HttpHelper.postSigned(context, "https://app.rollcall.example/userCenter/API/v3/rollcall/saveRollcallDl.do",
                param, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String str) {
                // An empty response body leads to no message and no reload.
                if (!DataUtil.isEmpty(str)) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        // On errcode 0 the late-list fragment is told to refresh by broadcast, and
                        // this list reloads from page 1.
                        if (errcode == 0) {
                            ToastUtil.showShort(AttendFragment.this.getActivity(), "处理成功");
                            Intent intent = new Intent();
                            intent.setAction(LateAttendFragment.REFRESH_ACTION);
                            context.sendBroadcast(intent);
                            onPullDownToRefresh(refreshList);
                        } else {
                            ToastUtil.showShort(AttendFragment.this.getActivity(), errmsg);
                        }
                        ToastUtil.showShort(AttendFragment.this.getActivity(), errmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures show only a toast; the list is left as it was.
                ToastUtil.showShort(context, R.string.server_is_busy);
            }
        });
    }

    /**
     * 将已点名设为未点名
     */
    private void deleteRollcall(String dlId, int position) {
        // Only the entry id goes inside bizParms; the current user's id is sent as a separate
        // parameter.
        HashMap deleteMap = new HashMap<>();
        deleteMap.put("dlId", dlId);
        List deleteList = new ArrayList<>();
        deleteList.add(deleteMap);
        Gson deleteGson = new Gson();
        String signDelGson = deleteGson.toJson(deleteList);
        // Same trimming as in saveRollcall: the array brackets are removed so bizParms holds a
        // single JSON object.
        signDelGson = signDelGson.substring(1, signDelGson.length() - 1);
        HashMap<String, String> param = new HashMap<>();
        param.put("bizParms", signDelGson);
        param.put("personId", QYApplication.getCurrentUserId());
        final FragmentActivity context = getActivity();
        HttpHelper.postSigned(context, "https://app.rollcall.example/userCenter/API/v3/rollcall/delRollcallDl.do",
                param, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String str) {
                if (!DataUtil.isEmpty(str)) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            ToastUtil.showShort(context, "处理成功");
                            Intent intent = new Intent();
                            // The same Intent is sent twice with its action switched, so both the
                            // unsigned and the late fragments refresh before this list reloads.
                            intent.setAction(UnsignedAttendFragment.REFRESH_ACTION);
                            context.sendBroadcast(intent);
                            intent.setAction(LateAttendFragment.REFRESH_ACTION);
                            context.sendBroadcast(intent);
                            onPullDownToRefresh(refreshList);
                        } else {
                            ToastUtil.showShort(context, errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body here shows a failure toast, whereas saveRollcall shows nothing
                    // in that case.
                    ToastUtil.showShort(context, "删除失败，服务器繁忙。。。");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(context, R.string.server_is_busy);
            }
        });
    }

    private void loadData() {
        HashMap map = new HashMap<>();
        // The rollcall id comes from a static field of DianMingListActivity, so that field must be
        // set before this fragment loads.
        map.put("rcId", DianMingListActivity.listCode);
        // Page size 20 matches the threshold that the handler uses when it sets hasMore.
        map.put("pageSize", "20");
        map.put("pageNow", "" + page);
        List list = new ArrayList<>();
        list.add(map);
        Gson gson = new Gson();
        String signGson = gson.toJson(list);
        signGson = signGson.substring(1, signGson.length() - 1);
        HashMap<String, String> param = new HashMap<>();
        param.put("bizParms", signGson);

        HttpHelper.getAuthenticated(getActivity(), "https://app.rollcall.example/" +
                        "userCenter/API/v3/rollcall/queryRollcallAllJointList.do", param,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String str) {
                        // An empty body leaves the list and flags as they were, but the refresh
                        // animation is still ended below.
                        if (!DataUtil.isEmpty(str)) {
                            // Clearing waits for a non-empty response, so the old rows stay
                            // visible if a reload returns nothing.
                            if (page == 1) {
                                entities.clear();
                            }
                            Gson gson = new Gson();
                            AttendList attendList = null;
                            try {
                                // A parse failure leaves attendList null, which falls through to
                                // the server-busy text.
                                attendList = gson.fromJson(str, AttendList.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (attendList != null && attendList.getErrcode() == 0 && attendList.getList() != null) {
                                int jointCount = attendList.getJointCount();
                                // Writes the joint count into a static TextView of
                                // DianMingListActivity, so a count of 12 is shown as (12).
                                DianMingListActivity.tvHistoryCount.setText("(" + jointCount + ")");
                                List<AttendList.ListEntity> list = attendList.getList();
                                entities.addAll(list);
                                // With 20 rows per page, hasMore is true once 20 or more rows are
                                // held, unless this page was empty. For example, page 1 with 20
                                // rows gives true, page 2 with 5 rows (25 in total) still gives
                                // true, and an empty page 3 gives false.
                                if (entities.size() >= 20) {
                                    hasMore = true;
                                    if (list.size() == 0) {
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }
                                // The empty-state text replaces the list only when no rows are
                                // held after merging this page.
                                if (entities.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText("没有参与人员");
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
                        // Runs for both empty and non-empty bodies and ends the pull animation
                        // either way.
                        QYApplication.finishPullRefresh(refreshList, ATTEND_ACTION);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a request error the list is hidden and the busy text is shown,
                        // whatever rows were loaded before.
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(R.string.server_is_busy);
                        QYApplication.finishPullRefresh(refreshList, ATTEND_ACTION);
                    }
                }
        );
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ATTEND_ACTION triggers a reload; the two other recognised actions are matched
            // but lead to no action.
            if (LateAttendFragment.REFRESH_ACTION.equals(action)) {
            } else if (AttendFragment.ATTEND_ACTION.equals(action)) {
                if (refreshList != null) {
                    onPullDownToRefresh(refreshList);
                }
            } else if (UnsignedAttendFragment.REFRESH_ACTION.equals(action)) {
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to page 1 makes the next non-empty response replace the list instead of
        // appending to it.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (hasMore) {
            page++;
            loadData();
            // Cleared right after the request is issued; only the load handler sets it true again.
            hasMore = false;
        } else {
            // With no more pages, the pull animation is ended here because no request is sent.
            QYApplication.finishPullRefresh(refreshList, ATTEND_ACTION);
            Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that initViews registered on the same activity.
        getActivity().unregisterReceiver(refreshReceiver);
    }
}
