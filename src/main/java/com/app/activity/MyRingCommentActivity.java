/*
 * Shows the current user's own ring-theme notes in a paged list with pull-to-refresh, and lets the
 * user select notes and delete them in bulk on the server. initData resets the static selection
 * state, wires up the top bar and the list, requests page one and registers a broadcast receiver
 * that removes single rows by index. Each page response is appended to commentList, which the
 * adapter also renders, and the response handler then applies the current delete-mode and
 * select-all flags to the new rows. In delete mode, deleteSelected joins the chosen note ids with
 * underscores and posts them, and a successful delete reloads the list from page one.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.adapter.RingCommentAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.RingCommentList;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under a router path, so it can be opened by that path as well as through launch.
 */
@Route(path = "/activity/MyRingCommentActivity")
public class MyRingCommentActivity extends AppBaseActivity implements View.OnClickListener {
    private MyRingCommentActivity activity;
    private Handler handler;
    private Button topNextButton;
    private RelativeLayout deleteBar;
    /**
     * Static so the select-all icon can be reached without an instance reference; onDestroy nulls
     * it so the destroyed view is not kept alive.
     */
    public static ImageView chooseAllView;
    /**
     * These statics outlive any single instance, which is why initData resets both; chosenCount is
     * set to the full list size on select-all and to zero when the selection is cleared here.
     */
    public static boolean allChosen = false;
    public static int chosenCount = 0;


    private AutoLoadRecyclerView recyclerView;
    private RingCommentAdapter adapter;
    /**
     * The adapter is given this same list instance, so changes made here are what it renders after
     * notifyDataSetChanged; reassigning the field would detach it from the adapter.
     */
    private ArrayList<RingCommentList.ListEntity> commentList = new ArrayList<>();
    /**
     * One-based page index, always reset to 1 together with clearing the list before a fresh load.
     */
    private int pageNow = 1;
    /**
     * Set after a successful non-empty page and cleared as soon as the load listener uses it, so
     * each response allows at most one further page request.
     */
    private boolean hasMore;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * The button label doubles as the delete-mode flag: the delete label means normal mode and the
     * cancel label means selection mode, and the handlers compare against these exact strings.
     */
    private String actionLabel = "删除";
    private CommentDeleteReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_ring_comment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The spinner shown here is dismissed by the first page's response or error callback.
        showProgress();
        // Must be set before initViews, because the adapter, the divider and the requests all take
        // this reference.
        activity = this;
        allChosen = false;
        chosenCount = 0;
        handler = new Handler();
        initTopBar();
        initViews();
        loadCommentList();
        initReceiver();
    }

    private void initReceiver() {
        receiver = new CommentDeleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("myringcomment");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed refresh, load and reload runnables so they cannot touch views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        chooseAllView = null;
    }

    private void initTopBar() {
        TextView textView = (TextView) findViewById(R.id.top_bar_content);
        textView.setText("组圈动态");
        topNextButton = (Button) findViewById(R.id.top_bar_next);
        topNextButton.setText(actionLabel);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible;
                // Flips between the two modes, shows or hides the delete bar, and then updates
                // every loaded row's checkbox visibility to match.
                if (actionLabel.equals("删除")) {
                    actionLabel = "取消";
                    isVisible = true;
                    deleteBar.setVisibility(View.VISIBLE);
                } else {
                    deleteBar.setVisibility(View.GONE);
                    actionLabel = "删除";
                    isVisible = false;
                }

                for (int i = 0; i < commentList.size(); i++) {
                    commentList.get(i).setVisible(isVisible);
                }

                adapter.notifyDataSetChanged();
                topNextButton.setText(actionLabel);

            }
        });
    }


    private void initViews() {

        deleteBar = (RelativeLayout) findViewById(R.id.relat_del_comment);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        emptyText = (TextView) findViewById(R.id.tv_no_jilu);

        chooseAllView = (ImageView) findViewById(R.id.img_myring_choose_all);
        chooseAllView.setOnClickListener(this);
        findViewById(R.id.tv_comment_del).setOnClickListener(this);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_ring_comment_my);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new RingCommentAdapter(activity, commentList, R.layout.myring_comment_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then clears the list and resets to page 1 so the reload
                // replaces the rows instead of appending to them; stopRefresh runs once the
                // request is sent, not when the response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentList.clear();
                        pageNow = 1;
                        loadCommentList();
                        recyclerView.stopRefresh();

                    }
                }, 1 * 1000);
            }
        });

        // Load-more stays disabled until a full page arrives and the response handler re-enables
        // it.
        recyclerView.setNoMore(true);

        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int currPage) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances the page only if the last response had rows, e.g. page 2 loads
                        // only after page 1 returned rows; otherwise loading is marked finished.
                        if (hasMore) {
                            pageNow++;
                            loadCommentList();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.stopLoad();
                    }
                }, 1 * 1000);
            }
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.sl_mine_false, 1));
    }


    /**
     * Requests page pageNow with ten rows per page; the "< 10" check in the handler relies on this
     * page size.
     */
    private void loadCommentList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNow", pageNow + "");
        params.put("pageSize", "10");
        String url = "https://app.quanyoo.com/userCenter/API/v3/ringTheme/getRingThemeNoteByPerson.do?";

        HttpHelper.postAuthenticated(activity, url, params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure stops further paging, and the busy message is shown only when
                // nothing has been loaded yet.
                recyclerView.setNoMore(true);
                if (commentList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.server_is_busy);
                }
                dismissProgress();
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    dismissProgress();
                    // fastjson maps the body onto RingCommentList, and errCode 0 marks success.
                    RingCommentList list = JSON.parseObject(response, RingCommentList.class);
                    int errCode = list.getErrCode();
                    if (errCode == 0) {
                        if (!DataUtil.isEmpty(list.getList())) {
                            /** 当当前页数据>0行时 */
                            List<RingCommentList.ListEntity> listEntities = list.getList();
                            commentList.addAll(listEntities);
                            // This branch runs only for a non-empty page; a short page, e.g. 7
                            // rows against a page size of 10, turns load-more off, while a full
                            // page of 10 leaves it on.
                            hasMore = listEntities.size() != 0;
                            recyclerView.setNoMore(false);
                            if (listEntities.size() < 10) {
                                recyclerView.setNoMore(true);
                            }
                            /** 处于删除模式时，新加载的数据也显示选择框 */
                            if (actionLabel.equals("取消")) {
                                for (int i = 0; i < commentList.size(); i++) {
                                    commentList.get(i).setVisible(true);
                                }
                            }
                            // Select-all also applies to newly appended rows, so chosenCount grows
                            // with the list, e.g. from 10 to 20 after a second full page.
                            if (allChosen) {
                                for (int i = 0; i < commentList.size(); i++) {
                                    commentList.get(i).setChoose(allChosen);
                                }
                                chosenCount = commentList.size();
                            }
                        } else {
                            /** 当前页没有数据时 */
                            recyclerView.setNoMore(true);
                        }
                        // With no rows at all, the screen falls back to normal mode: the delete
                        // bar is hidden and the button label is restored.
                        if (commentList.size() == 0) {
                            /** 当adapter数据为0行 */
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("没有组圈动态");
                            deleteBar.setVisibility(View.GONE);
                            actionLabel = "删除";
                            topNextButton.setText(actionLabel);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }

                    } else {
                        // A non-zero errCode stops paging and shows the server's errMsg as a
                        // toast.
                        recyclerView.setNoMore(true);
                        hasMore = false;
                        ToastUtil.showShort(activity, list.getErrMsg());
                        if (commentList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(R.string.server_is_busy);
                        }
                    }

                }
            }
        });
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context, MyRingCommentActivity.class);
        context.startActivity(intent);

    }

    /**
     * Removes one row locally, using the index from the "itemIndex" extra; a missing extra
     * defaults to -1 and, like any out-of-range index, is ignored, and no server call is made.
     */
    private class CommentDeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int itemIndex = intent.getIntExtra("itemIndex", -1);
            if (itemIndex < 0 || itemIndex >= commentList.size()) {
                return;
            }
            commentList.remove(itemIndex);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects underscore-joined ids; an empty string means nothing was selected, so it dismisses
     * the spinner shown by the confirmation dialog and asks the user to select notes.
     */
    private void deleteNotes(String noteIds) {
        if (DataUtil.isEmpty(noteIds)) {
            dismissProgress();
            ToastUtil.showShort(activity, "请选择要删除的动态");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("noteId", noteIds);
        String url = "https://app.quanyoo.com/userCenter/API/v3/ringTheme/deleteRingThemeNoteByNoteId.do?";
        HttpHelper.postAuthenticated(activity, url, params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            // Reads errCode and errMsg with org.json, and errMsg is shown as a toast whether or
            // not the delete succeeded; a missing key throws JSONException, which is only printed.
            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.getInt("errCode");
                    String msg = jsonObject.getString("errMsg");
                    if (errorCode == 0) {
                        // On success, waits one second and reloads from page 1; the spinner is
                        // then dismissed by that load's response.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                commentList.clear();
                                pageNow = 1;
                                loadCommentList();
                                recyclerView.stopLoad();

                            }
                        }, 1 * 1000);
                    } else {
                        dismissProgress();
                    }
                    ToastUtil.showShort(activity, msg);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_myring_choose_all:
                // Toggles the selection of every loaded row, keeps chosenCount in line with it,
                // and swaps the icon between its chosen and unchosen images.
                allChosen = !allChosen;
                for (int i = 0; i < commentList.size(); i++) {
                    commentList.get(i).setChoose(allChosen);
                }
                adapter.notifyDataSetChanged();
                if (allChosen) {
                    chosenCount = commentList.size();
                    chooseAllView.setImageResource(R.drawable.img_ring_ischoose);
                } else {
                    chosenCount = 0;
                    chooseAllView.setImageResource(R.drawable.img_ring_nochoose);
                }
                break;
            case R.id.tv_comment_del:
                showDeleteConfirm();
                break;
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; confirming shows the spinner and
     * starts the delete, and cancelling only closes the dialog.
     */
    private void showDeleteConfirm() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog;
        builder.setMessage("您确定要删除该条动态吗?")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                showProgress();
                                deleteSelected();
                            }
                        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 删除已选中的动态
     */
    public void deleteSelected() {
        // Collects the ids of chosen rows in list order, skipping repeats, e.g. chosen ids "12",
        // "1", "12" give "12_1", since "_1_" is not found inside "_12_".
        StringBuffer sbNoteIds = new StringBuffer();
        for (int i = 0; i < commentList.size(); i++) {
            RingCommentList.ListEntity entity = commentList.get(i);
            String noteId = entity.getNoteId();
            if (entity.isChoose()) {
                // 按完整的id去重，避免"1"被"12"之类的id误判为已添加
                if (("_" + sbNoteIds + "_").indexOf("_" + noteId + "_") < 0) {
                    // The separator goes only between ids, so the result has no leading or
                    // trailing underscore.
                    if (sbNoteIds.length() > 0) {
                        sbNoteIds.append("_");
                    }
                    sbNoteIds.append(noteId);
                }
            }
        }
        // Called even when nothing is selected; deleteNotes handles the empty string.
        deleteNotes(sbNoteIds.toString());
    }
}
