/*
 * Shows the book-drift pool screen: a header with navigation shortcuts, a pending-items badge, a
 * search entry, a display switch and a status filter, above a paged list of drift books. The list
 * is first filled from a per-user JSON cache in the local database and then reloaded from the
 * server. Each successful first page, whether from the initial load, a pull-to-refresh or a filter
 * change, replaces that cache row. The shared fields loadMode, pageNow, hasMore and bookStatus
 * decide how each network response is merged into poolList. A background thread can also post
 * ticks to a handler that rotates drift-log remarks in a text view until onStop clears its flag.
 */
package com.velsanor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.DriftingPoolActivity;
import com.app.activity.MesActivity;
import com.app.activity.MyDonateActivity;
import com.app.activity.MyDriftingBookActivity;
import com.app.activity.MyPiaoShuActivity;
import com.app.activity.NearDriftingActivity;
import com.app.activity.PiaoYiBenActivity;
import com.app.activity.TakeBookTravleActivity;
import com.app.adapter.DriftingPoolAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.database.bean.DataSupPublic;
import com.database.bean.DriftingLogVo;
import com.database.bean.DriftingPoolListVo;
import com.database.bean.MyDrifintgNums;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.velsanor.activities.HistoryOldBookActivity;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookFilterAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.DriftBookFilterEntity;
import com.jaldatia.lib.util.CollectionUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.litepal.crud.DataSupport;

/**
 * Fragment that implements View.OnClickListener itself, so every header shortcut routes through
 * onClick and is matched by view id.
 */
public class DriftingPoolFragment extends BaseFragment implements View.OnClickListener {
    private DriftingPoolAdapter adapter;
    private AutoLoadRecyclerView recyclerView;
    /**
     * Backing list handed to the adapter by reference. It is cleared and refilled in place, and
     * every change must be followed by an adapter notify call so the rows show up.
     */
    private ArrayList<DriftingPoolListVo.ListBean> poolList = new ArrayList<>();
    /**
     * 1-based page index sent as pageNow. Refresh and filter changes reset it to 1, and load-more
     * increments it before requesting.
     */
    private int pageNow = 1;
    /**
     * True only after a page came back with items. Load-more sets it back to false right after
     * firing a request, so a second scroll before the response cannot request the next page again.
     */
    private boolean hasMore;
    private Handler delayHandler;
    private ImageView tipImage;
    private TextView filterView;
    private TextView commentPointView;
    /**
     * Selects how a list response is merged. 0 is the initial or filter load and 1 is
     * pull-to-refresh; both clear the list and rewrite the cache on success. 2 is load-more and
     * appends. 3 is set on a network error so the cache reload does not trigger another request.
     */
    private int loadMode = 0;
    private TextView driftingLogView;
    private SharedPreferences prefs;
    private boolean switchChecked = false;
    private CheckBox switchBox;
    private ImmersionBar immersionBar;
    /**
     * Filter state sent to the server, equal to the index of the chosen filter title, 0 to 4. It
     * starts at 0, the first title.
     */
    private int bookStatus = 0;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read anywhere in this
     * class.
     */
    public static DriftingPoolFragment newInstance() {
        Bundle args = new Bundle();
        DriftingPoolFragment fragment = new DriftingPoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.piaoshu_activity;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Order matters: the adapter and header must exist before loadPoolFromCache fills poolList and
     * notifies the adapter.
     */
    @Override
    protected void initView(View view) {
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary).init();
        delayHandler = new Handler();
        initTopBar();
        initRecyclerView();
        // loadMode is still 0 here, so after showing cached rows this also starts the first
        // network request.
        loadPoolFromCache();
    }

    private void initTopBar() {
        TextView tipView = getContentView().findViewById(R.id.top_bar_content);
        Button clearSearch = getContentView().findViewById(R.id.top_bar_next);
        tipView.setText("漂书");
        clearSearch.setVisibility(View.GONE);
        getContentView().findViewById(R.id.top_back_bg).setVisibility(View.GONE);
    }

    /**
     * Wires the list with the header, a delayed pull-to-refresh that reloads page 1, and a delayed
     * load-more guarded by hasMore.
     */
    private void initRecyclerView() {
        recyclerView = getContentView().findViewById(R.id.rcv_piaoshu);
        WZMGridLayoutManager gridLayoutManager = new WZMGridLayoutManager(1, 1, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new DriftingPoolAdapter(getActivity(), poolList, R.layout.pool_item);
        // This easy-mode value is overwritten straight away, because createHeaderView calls
        // hideCheckboxes while the switch starts unchecked.
        adapter.setEasyMode(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second after the pull gesture, and completeRefresh is called
                // once the requests are started, not when they answer.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With loadMode 1, loadPoolFromCache shows the cached page but does not
                        // request itself. The explicit loadPoolList call below does, and its
                        // success clears the cached rows before adding page 1.
                        loadMode = 1;
                        pageNow = 1;
                        poolList.clear();
                        loadPendingCount();
                        loadPoolFromCache();
                        loadPoolList();
                        recyclerView.completeRefresh();
                    }
                }, 1000);

            }
        });

        // Load-more stays disabled until a response with a full page of 10 items turns it back on.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int i) {
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after page 1 returned 10 items, hasMore is true, so this
                        // requests page 2 in append mode. Otherwise it only marks the list as
                        // having no more pages.
                        if (hasMore) {
                            loadMode = 2;
                            pageNow++;
                            loadPoolList();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoadMore();
                    }
                }, 1000);
            }
        });
        //分割线
        recyclerView.addDivider(new DividerItemDecoration(getActivity(), R.color.listview_item, 10));
        recyclerView.setFocusable(false);
    }

    /**
     * Inflates the list header, routes its shortcut ids to onClick, and sets up search, the
     * display switch and the status filter. Its view fields are used later by loadPendingCount and
     * loadDriftLog.
     */
    @SuppressLint("CheckResult")
    private View createHeaderView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.drifting_fragment, null);
        view.findViewById(R.id.tv_piaoyiben).setOnClickListener(this);
        view.findViewById(R.id.rel_daichuli).setOnClickListener(this);
        view.findViewById(R.id.tv_my_drifting).setOnClickListener(this);
        view.findViewById(R.id.tv_my_shenqing).setOnClickListener(this);
        view.findViewById(R.id.tv_my_juanshu).setOnClickListener(this);
        view.findViewById(R.id.img_pool).setOnClickListener(this);
        view.findViewById(R.id.img_fujin).setOnClickListener(this);
        view.findViewById(R.id.img_travle).setOnClickListener(this);
        view.findViewById(R.id.img_book_myself).setOnClickListener(this);
        view.findViewById(R.id.tv_one_book).setOnClickListener(this);
        view.findViewById(R.id.tv_bookview).setOnClickListener(this);
        view.findViewById(R.id.tv_me).setOnClickListener(this);
        commentPointView = view.findViewById(R.id.tv_comment_point_num);
        tipImage = view.findViewById(R.id.main_piaoliu_tip);
        driftingLogView = view.findViewById(R.id.tv_drifting_log);

        view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入搜索界面。
                DriftingPoolActivity.startWithType(getActivity(), 1);
            }
        });

        // 是否需要展示交互框
        switchBox = view.findViewById(R.id.cb_switch);
        switchBox.setChecked(switchChecked);
        // The switch starts unchecked, so the adapter begins with easy mode off.
        hideCheckboxes();
        switchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox box = (CheckBox) v;
                // The field, not the CheckBox's own toggled state, is the source of truth; it is
                // flipped and pushed back to the box before switching the adapter mode.
                switchChecked = !switchChecked;
                box.setChecked(switchChecked);
                if (switchChecked) {
                    showCheckboxes();
                } else {
                    hideCheckboxes();
                }
            }
        });

        filterView = ButterKnife.findById(view, R.id.filter_tv);
        List<DriftBookFilterEntity> filterList = new ArrayList<>();
        // Each title's list index becomes its state, so choosing the third title sends bookStatus
        // 2. Only the first entry starts checked.
        List<String> titleList = Arrays.asList("综合", "首漂", "续漂", "阅读中", "已结束");
        for (int i = 0; i < titleList.size(); i++) {
            DriftBookFilterEntity entity = new DriftBookFilterEntity();
            entity.setTitle(titleList.get(i));
            entity.setCheck(i == 0);
            entity.setState(i);
            filterList.add(entity);
        }
        // throttleFirst drops further clicks within one second of the first, so a double tap opens
        // a single popup. filterList is captured here, so check marks persist between popups.
        com.jakewharton.rxbinding2.view.RxView.clicks(filterView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showFilterPopup(filterList);
                    }
                });
        return view;
    }

    /**
     * Builds a new dropdown each time, listing filterList under the filter view. A tap marks one
     * entry as checked, closes the popup and reloads page 1 with that entry's state.
     */
    private void showFilterPopup(List<DriftBookFilterEntity> filterList) {
        RecyclerView contentView = new RecyclerView(getHostContext());
        // In ViewGroup.LayoutParams, -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup
        // list spans the width and wraps its height.
        com.zyyoona7.popup.EasyPopup popup = com.zyyoona7.popup.EasyPopup.create()
                .setContentView(contentView, -1, -2)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .apply();
        contentView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        DriftBookFilterAdapter adapter = new DriftBookFilterAdapter(R.layout.item_drift_book_filter);
        contentView.setAdapter(adapter);
        adapter.setNewData(filterList);
        popup.showAsDropDown(filterView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every check mark first, so only the tapped entry stays checked.
                for (DriftBookFilterEntity entity : filterList) {
                    entity.setCheck(false);
                }
                DriftBookFilterEntity entity = filterList.get(position);
                entity.setCheck(true);
                adapter.notifyItemChanged(position);
                if (popup.isShowing()) {
                    popup.dismiss();
                }

                if (!StringUtils.isEmpty(entity.getTitle())) {
                    filterView.setText(entity.getTitle());
                }
                // 根据书籍状态刷新列表数据
                bookStatus = entity.getState();
                pageNow = 1;
                loadMode = 0;
                loadPoolList();
            }
        });
    }

    private void showCheckboxes() {
        adapter.setEasyMode(true);
        adapter.notifyDataSetChanged();

    }

    private void hideCheckboxes() {
        adapter.setEasyMode(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces poolList with the first cached row for the current user under the pool key, parsed
     * as a DriftingPoolListVo. If no row exists the list is left empty. It then requests the
     * server only when loadMode is 0.
     */
    private void loadPoolFromCache() {
        poolList.clear();
        List<DataSupPublic> driftingLogVoss = DataSupport.where("persionid=? and parentmodel=?", QYApplication.getCurrentUserId(), "漂流池")
                .find(DataSupPublic.class);
        if (!DataUtil.isEmpty(driftingLogVoss)) {
            Gson gson = new Gson();
            DriftingPoolListVo driftingPoolListVo = gson.fromJson(driftingLogVoss.get(0).getJson(), DriftingPoolListVo.class);
            List<DriftingPoolListVo.ListBean> list = driftingPoolListVo.getList();
            poolList.addAll(list);
            adapter.notifyDataSetChanged();
        }

        // This guard stops loops: after an error loadMode is 3, and during refresh it is 1, which
        // already requests separately.
        if (loadMode == 0) {
            loadPoolList();
        }
    }

    /**
     * Posts a signed request for one page of 10 items with pageNow and bookStatus. The response is
     * then merged into poolList according to loadMode.
     */
    private void loadPoolList() {
        HashMap<String, String> hashMap = new HashMap<>(16);
        hashMap.put("pageSize", "10");
        hashMap.put("pageNow", "" + pageNow);
        hashMap.put("bookStatus", "" + bookStatus);
        HttpHelper.postSigned(getActivity(), "http://api.example/userCenter/API/v3/bookDrift/queryDriftList.do?", hashMap, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path keeps what is shown during refresh or load-more, except in mode
                // 0. It then sets mode 3 and reloads from the cache, which avoids a second
                // request.
                if (loadMode == 0) {
                    poolList.clear();
                }
                recyclerView.setNoMore(true);
                loadMode = 3;
                loadPoolFromCache();
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }

            public void handleResponse(String s) {
                if (!DataUtil.isEmpty(s)) {
                    try {
                        Gson gson = new Gson();
                        DriftingPoolListVo driftingPoolListVo = gson.fromJson(s, DriftingPoolListVo.class);
                        if (driftingPoolListVo.getErrcode() == 0) {
                            // A successful, non-empty answer in mode 0 or 1 clears the list and
                            // replaces the single cache row with the raw response text. In mode 2
                            // the page is only appended.
                            if (CollectionUtils.isNotEmpty(driftingPoolListVo.getList())) {
                                // update db
                                if (loadMode == 0 || loadMode == 1) {
                                    // 清空原有的缓存，插入新的数据。
                                    poolList.clear();
                                    DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",
                                            QYApplication.getCurrentUserId(), "漂流池");
                                    DataSupPublic logPublic = new DataSupPublic();
                                    logPublic.setJson(s);
                                    logPublic.setPersionId(QYApplication.getCurrentUserId());
                                    logPublic.setParentModel("漂流池");
                                    logPublic.saveThrows();
                                }
                                List<DriftingPoolListVo.ListBean> list = driftingPoolListVo.getList();
                                poolList.addAll(list);
                                // A short page ends paging. Example: 7 items sets hasMore to true
                                // but setNoMore to true, so no further load is offered; 10 items
                                // leaves load-more enabled.
                                hasMore = list.size() != 0;
                                recyclerView.setNoMore(false);
                                if (list.size() < 10) recyclerView.setNoMore(true);
                            } else {
                                // An empty successful page clears the list only for a first-page
                                // load; in append mode it just stops paging.
                                if (loadMode == 0 || loadMode == 1) poolList.clear();
                                recyclerView.setNoMore(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-zero error code stops paging and shows the server message.
                            // Parse failures are caught below and leave the list unchanged.
                            recyclerView.setNoMore(true);
                            hasMore = false;
                            ToastUtil.showShort(getActivity(), driftingPoolListVo.getErrmsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * The pending badge is refreshed every time the fragment becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadPendingCount();
    }

    /**
     * Drift-log remarks rotated in driftingLogView. Responses are appended, never cleared.
     */
    private List<DriftingLogVo.ListBean> driftLogList = new ArrayList<>();
    private boolean logLoaded = true;
    /**
     * Sent as the log page size, and also the cycle length used by logHandler to pick an index.
     */
    private int logPageSize = 5;

    /**
     * Requests drift-log entries and, if any exist, shows the log view and starts the ticker
     * thread.
     */
    private void loadDriftLog() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageSize", logPageSize);
        List<HashMap<String, Object>> list = new ArrayList<>();
        list.add(hashMap);
        String json = new Gson().toJson(list);
        // Strips the outer brackets of the one-element JSON array, so bizParms gets the bare
        // object, for example {"pageSize":5}.
        String realJson = json.substring(1, json.length() - 1);
        HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("bizParms", realJson);
        HttpHelper.postSigned(getActivity(), "http://api.example/userCenter/API/v3/bookDrift/findDriftLogList.do?", hashMap1, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                driftingLogView.setVisibility(View.GONE);
            }

            public void handleResponse(String s) {
                if (!DataUtil.isEmpty(s)) {
                    Gson gson = new Gson();
                    DriftingLogVo driftingLogVo = gson.fromJson(s, DriftingLogVo.class);
                    if (driftingLogVo.getErrcode() == 0) {
                        List<DriftingLogVo.ListBean> list = driftingLogVo.getList();
                        driftLogList.addAll(list);
                    }
                    // The check runs on the accumulated list, so an error code still shows the
                    // view if earlier entries were kept.
                    if (driftLogList.size() != 0) {
                        driftingLogView.setVisibility(View.VISIBLE);
                        logLoaded = false;
                        logRunning = true;
                        // Each successful non-empty response starts a new thread running the
                        // shared logRunnable.
                        new Thread(logRunnable).start();
                    } else {
                        driftingLogView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shared flag polled by the ticker thread and cleared by onStop or after 500 ticks. It is not
     * volatile.
     */
    private boolean logRunning = true;

    private int logTick = 0;

    /**
     * Stops the log ticker and, if the adapter's player is playing, detaches its listeners and
     * releases it before clearing the reference.
     */
    @Override
    public void onStop() {
        // The ticker thread sees this at its next loop check, so it may post one more tick within
        // its 4-second sleep.
        logRunning = false;
        super.onStop();
        if (adapter.player != null && adapter.player.isPlaying()) {
            adapter.player.setOnCompletionListener(null);
            adapter.player.setOnErrorListener(null);
            adapter.player.stop();
            adapter.player.reset();
            adapter.player.release();
            adapter.player = null;
            adapter.playing = false;
        }
        // When the adapter holds a timer, message 0 is sent to the adapter's own handler.
        if (adapter.timer != null) {
            adapter.handler.sendEmptyMessage(0);
        }
    }

    /**
     * Runs on the thread that created the fragment, so the text view is updated off the ticker
     * thread. It maps the tick count to a list index.
     */
    private Handler logHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            logTick++;
            // Trace with logPageSize 5: tick 1 gives 1 % 5 = 1, which equals the tick, so index 0;
            // tick 5 gives 0, so index 4; tick 7 gives 2, so index 1.
            int index = logTick % logPageSize;
            if (index == 0) {
                index = logPageSize - 1;
            } else if (index == logTick) {
                index = 0;
            } else {
                index = index - 1;
            }
            driftingLogView.setText(driftLogList.get(index).getRemark());
            // After 500 ticks, roughly 2000 seconds at 4 seconds each, the flag is cleared and the
            // thread exits.
            if (logTick == 500) {
                logRunning = false;
            }
        }
    };

    /**
     * Background loop that posts one tick every 4 seconds while logRunning stays true.
     */
    private Runnable logRunnable = new Runnable() {
        @Override
        public void run() {
            while (logRunning) {
                logHandler.sendEmptyMessage(0);
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the four pending counts and shows their sum as a badge on the header. Errors are
     * ignored, so the previous badge stays.
     */
    private void loadPendingCount() {
        HashMap<String, String> hashMap = new HashMap<>();
        HttpHelper.postSigned(getActivity(), "http://api.example/userCenter/API/v3/bookDrift/queryWaitHandleCount.do?", hashMap, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String s) {
                if (!DataUtil.isEmpty(s)) {
                    Gson gson = new Gson();
                    MyDrifintgNums myDrifintgNums = gson.fromJson(s, MyDrifintgNums.class);
                    if (myDrifintgNums.getErrcode() == 0) {
                        MyDrifintgNums.DataBean data = myDrifintgNums.getData();
                        // The badge total is request, waiting-to-receive, waiting-to-send and
                        // give-back counts added together.
                        int pendingNums = data.getReqNum() + data.getWaitRecvNum() + data.getWaitSendNum() +
                                data.getGiveBackNum();
                        if (pendingNums != 0) {
                            tipImage.setVisibility(View.VISIBLE);
                            // Example: counts 60, 30, 10 and 5 sum to 105, so the badge reads 99+;
                            // a sum of 0 hides both the badge and the tip image.
                            if (pendingNums > 99) {
                                commentPointView.setText("99+");
                            } else {
                                commentPointView.setText(pendingNums + "");
                            }
                            commentPointView.setVisibility(View.VISIBLE);
                        } else {
                            commentPointView.setVisibility(View.GONE);
                            tipImage.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Maps each header shortcut id to the screen it opens. Several ids open the same screen, and
     * unmatched ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_piaoyiben:// 飘一本
                PiaoYiBenActivity.start(getActivity());
                break;
            case R.id.tv_my_drifting:// 我的漂书
                MyPiaoShuActivity.start(getActivity());
                break;
            case R.id.tv_my_shenqing:// 申请图书
                startActivity(new Intent(getActivity(), HistoryOldBookActivity.class));
                break;
            case R.id.tv_my_juanshu:// 我的捐书
                MyDonateActivity.start(getActivity());
                break;
            case R.id.rel_daichuli:// 待处理
                MyDriftingBookActivity.start(getActivity());
                break;
            case R.id.tv_bookview:// 书影交流
                TakeBookTravleActivity.start(getActivity());
                break;
            case R.id.tv_me:// 我的
                MesActivity.launch(getActivity(), MesActivity.class);
                break;
            case R.id.img_pool:
                DriftingPoolActivity.start(getActivity());
                break;
            case R.id.img_fujin:
                NearDriftingActivity.start(getActivity());
                break;
            case R.id.img_travle:
                TakeBookTravleActivity.start(getActivity());
                break;
            case R.id.img_book_myself:
                PiaoYiBenActivity.start(getActivity());
                break;
            case R.id.tv_one_book:
                PiaoYiBenActivity.start(getActivity());
                break;
        }
    }

    /**
     * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at the
     * origin, builds the drawing cache and returns a copy of that cache as a Bitmap.
     */
    private Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View
                .MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                .UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * The immersion bar set up in initView is released with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (immersionBar != null)
            immersionBar.destroy();
    }
}
