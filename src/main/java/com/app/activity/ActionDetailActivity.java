/*
 * Shows one book-review activity: a header with its cover, theme, date range and entry points,
 * above a paged list of reviews that can be sorted by newest or by hottest. initData reads the
 * activity id from the launching intent, builds the top bar and the list with its header, then
 * sends two independent signed POST requests, one for the activity detail and one for page 1 of
 * "new" reviews. The detail response fills detail and sets detailLoaded, which every header click
 * checks first. The shared comments list, page, hasMore and isNewest fields drive pull-to-refresh,
 * load-more, tab switching and like toggling. A broadcast receiver, registered until onDestroy,
 * edits or removes list items and reloads the detail when other screens send changes.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.app.adapter.BookCommentAdapter3;
import com.app.tools.ActionDispatcher;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.BookActionDetail;
import com.database.bean.BookCommentVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.velsanor.activities.RingTeamInfoActivity;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.AppCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routed by this path as well as by the static start method; both paths must supply the
 * "bookActivityId" extra that initData reads.
 */
@Route(path = "/activity/ActionDetailActivity")
public class ActionDetailActivity extends AppBaseActivity implements View.OnClickListener {

    private ActionDetailActivity activity;
    private Handler handler;
    private AutoLoadRecyclerView recyclerView;
    private BookCommentAdapter3 adapter;
    /**
     * 1-based page number sent as pageNow; it goes back to 1 whenever the list is cleared, and up
     * by one on each load-more that runs.
     */
    private int page = 1;
    /**
     * Set by each list response (true when the page had items) and cleared by the load-more
     * handler right after it asks for a page.
     */
    private boolean hasMore;
    /**
     * Chooses "new" or "hot" as the sort for refresh and load-more; the tab handler changes it.
     */
    private boolean isNewest = true;
    private TextView hotLine;
    private TextView newLine;

    private TextView actText, hotTab, newTab;
    private ImageView coverImage, addWriteImage;
    private TextView nameText, dateText;
    /**
     * 内容数据
     */
    private ArrayList<BookCommentVo.DataBean.ListBean> comments = new ArrayList<>();
    /**
     * Taken from the intent in initData and sent with every detail and list request; also forms
     * part of the scoring page URL.
     */
    private String activityId;
    private ActionReceiver receiver;
    private Button myCommentButton ;
    private View limitLine;
    private RelativeLayout limitLayout;
    /**
     * Detail stays null until the first successful detail response; onClick reads it only after
     * detailLoaded is true, so header clicks before then just show a toast.
     */
    private BookActionDetail.DataBean detail;
    private boolean detailLoaded = false ;

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The loading indicator is hidden only by the list callback, so it stays up until the
        // first review page answers, whatever the detail request does.
        showLoading();
        activity = this;
        handler = new Handler();
        // May be null if the launcher left out the extra; the requests then send a null activityId
        // value.
        activityId = getIntent().getStringExtra("bookActivityId");
        initTopBar();
        initRecyclerView();
        // The two requests run in parallel and may finish in either order; header fields and the
        // list are filled separately, so neither relies on the other.
        loadDetail();  //加载书评活动详情
        loadComments("new"); //加载new类型的评论列表
        // Registered last and removed in onDestroy; the receiver indexes into comments, so it is
        // only useful once the list exists.
        registerActionReceiver();
    }

    /**
     * 初始化评论列表
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rcv_book_comments);//主页面评论内容
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        //适配器
        adapter = new BookCommentAdapter3(activity, comments, R.layout.new_com_item, "ActionDetailActivity");
        recyclerView.setAdapter(adapter);
        //添加头部
        final View headerView = createHeaderView();
        recyclerView.addHeaderView(headerView);
        //设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs after a fixed 1 s delay on the main-thread handler; onDestroy removes such
                // pending runnables.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and going back to page 1 first means the coming response
                        // replaces the list instead of adding to it.
                        comments.clear();
                        page = 1;
                        if (isNewest) {
                            loadComments("new");
                        } else {
                            loadComments("hot");
                        }
                        // Called right after the request is sent, so the refresh indicator stops
                        // before the new page arrives.
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });

        // Load-more starts off disabled; the first list response turns it back on when it brings
        // 10 or more items.
        recyclerView.setNoMore(true);
        //设置上拉加载监听
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int loadCount) {
                // The 10 ms post runs the paging logic on the main thread, where comments and page
                // are also changed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            //当前页数加一
                           page ++ ;
                            if (isNewest) {
                                loadComments("new");
                            } else {
                                loadComments("hot");
                            }
                            // Cleared at once so that a second load event before the response
                            // comes back falls into the else branch; the response sets it true
                            // again if it brings items.
                            hasMore = false;
                        } else {

                            // No known next page, so the footer is switched to its no-more state
                            // instead of sending a request.
                            recyclerView.setNoMore(true);
                        }

                        recyclerView.loadComplete();
                    }
                }, 10);
            }
        });
        //布局分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, R.color.sl_mine_false, 1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        addWriteImage = findViewById(R.id.img_add_write);
        addWriteImage.setOnClickListener(this);
    }

    /**
     * Switching tabs recolours the labels, moves the underline, then clears the list and fetches
     * page 1 of the chosen sort with the loading indicator shown.
     */
    public void onTabClicked(View v) {

        switch (v.getId()) {
            case R.id.tab_hot://热门tab点击
                hotTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                newTab.setTextColor(getResources().getColor(R.color.comment_false));
                hotLine.setVisibility(View.VISIBLE);
                newLine.setVisibility(View.INVISIBLE);
                isNewest = false;
                comments.clear();
                page = 1;
                showLoading();
                loadComments("hot");
                break;
            case R.id.tab_new://最新tab按钮点击
                newTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                hotTab.setTextColor(getResources().getColor(R.color.comment_false));
                hotLine.setVisibility(View.INVISIBLE);
                newLine.setVisibility(View.VISIBLE);
                isNewest = true;
                comments.clear();
                page = 1;
                showLoading();
                loadComments("new");
                break;
        }
    }

    /**
     * 标题栏点击事件
     */
    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        myCommentButton = (Button) findViewById(R.id.top_bar_next);
        // Sets the title text and the right-hand button label; the button opens the current user's
        // own reviews.
        title.setText("书评活动");
        myCommentButton.setText("我的书评");

        myCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyBookCommentNewActivity.start(activity, AppCache.getPersonId2());
            }
        });
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 创建头布局
     */
    private View createHeaderView() {
        // Inflated with the recycler view as parent but not attached, so the header gets its
        // layout params while addHeaderView does the attaching.
        View headerView = getLayoutInflater().inflate(R.layout.action_detail_top, recyclerView, false);
        hotLine = headerView.findViewById(R.id.tv_hot_line);
        actText = (TextView) headerView.findViewById(R.id.tv_act) ;
        newLine = headerView.findViewById(R.id.tv_new_line);
        hotTab = headerView.findViewById(R.id.tv_com_hot);
        newTab = headerView.findViewById(R.id.tv_com_new);
        coverImage = headerView.findViewById(R.id.img_action_detail_cover);
        nameText = headerView.findViewById(R.id.tv_action__detail_name);
        dateText = headerView.findViewById(R.id.tv_action_detail_date);

        // All header entry points share this activity's onClick, which first checks detailLoaded.
        headerView.findViewById(R.id.tv_action_detail_from).setOnClickListener(this);
        headerView.findViewById(R.id.tv_action_detail_jiangxiang).setOnClickListener(this);
        headerView.findViewById(R.id.tv_action_detail_huojiang).setOnClickListener(this);
        headerView.findViewById(R.id.tv_action_detail_taolun).setOnClickListener(this);
        headerView.findViewById(R.id.rel_action_team).setOnClickListener(this);
        limitLayout = headerView.findViewById(R.id.rel_zhiding_book);
        limitLine = headerView.findViewById(R.id.view_linew_book);
        limitLayout.setOnClickListener(this);
        actText.setOnClickListener(this);
        return headerView;
    }

    /**
     * 加载书评活动详情
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        // Signed POST with the activity id; the response is a JSON string mapped onto
        // BookActionDetail.
        HttpHelper.postSigned(activity, "http://app.bookclub.example/userCenter/API/v3/bookReview/getBRActivityDetail.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    // An empty or null response is ignored without a toast, leaving detailLoaded
                    // false.
                    BookActionDetail bookActionDetail = new Gson().fromJson(response, BookActionDetail.class);
                    // errcode 0 means success; any other code shows the server's errmsg.
                    if (bookActionDetail.getErrcode() == 0) {
                        detailLoaded = true ;
                        detail = bookActionDetail.getData();
                        if (!DataUtil.isEmpty(detail.getImage())) {
                            ImageLoader2.display(detail.getImage(), coverImage);
                        }
                        if (!DataUtil.isEmpty(detail.getTheme())) {
                            nameText.setText(detail.getTheme());
                        }
                        // The my-reviews button is made visible only when the activity's creator
                        // is the current user; it is never hidden here.
                        if (detail.getCreatePersonId().equals(AppCache.getPersonId2())) {
                            myCommentButton.setVisibility(View.VISIBLE);
                        }
                        //判断此活动是否限定某本书评
                        if (detail.isLimit() == false) {
                            limitLayout.setVisibility(View.GONE);
                            limitLine.setVisibility(View.GONE);
                        }
                        ///判断此活动是否有活动手册
                        if (!DataUtil.isEmpty(detail.getOperationUrl())) {
                            actText.setVisibility(View.VISIBLE);
                        } else {
                            actText.setVisibility(View.GONE);
                        }
                        //活动时间段
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Long starttime = detail.getStartDate();
                        Long endtime = detail.getEndDate();
                        String start = simpleDateFormat.format(new Date(starttime));
                        Log.e("starttime", start);
                        String end = simpleDateFormat.format(new Date(endtime));
                        Log.e("endtime", end);
                        dateText.setText(start + "至" + end);
                        //判断是否在活动发起时间范围之内
                        final long currentTimeMillis = System.currentTimeMillis();
                        String msg = simpleDateFormat.format(new Date(currentTimeMillis));
                        long ctime = 0;
                        try {
                            Date date = simpleDateFormat.parse(msg);
                            ctime = date.getTime();
                            Log.e("ctime", ctime + "");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // True when the activity has not started yet (start after today's
                        // midnight) or has already ended; an activity that started at exactly
                        // today's midnight counts as running.
                        if (starttime > ctime || endtime < ctime) {
                            // Outside the date range, the write button is shown only for the one
                            // activity id written here; every other case, running activities
                            // included, hides it.
                            if ("79e801c9-56ad-4ce7-8017-2b6ae9fa026d".equals(activityId)) {
                                addWriteImage.setVisibility(View.VISIBLE);
                            } else {
                                addWriteImage.setVisibility(View.GONE);
                            }
                        } else {
                            addWriteImage.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showShort(activity, bookActionDetail.getErrmsg());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a toast; detailLoaded stays false, so header clicks
                // keep showing the load-failure message.
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }
        });

    }

    /**
     * 加载数据列表
     */
    private void loadComments(final String queryBookReviewStyle) {

        // The sort style and activity id go into a map that is serialised separately as the
        // bizParms value.
        Map<String, String> contentMap = new HashMap<>();
        contentMap.put("queryBookReviewStyle", queryBookReviewStyle);
        contentMap.put("activityId", activityId);

        List<Map<String, String>> list = new ArrayList<>();
        list.add(contentMap);

        String json = new Gson().toJson(list);
        int start = json.indexOf("{");
        int end = json.lastIndexOf("}");
        // Gson writes the one-element list as [{...}]; cutting from the first '{' to the last '}'
        // leaves only the object, e.g. {"queryBookReviewStyle":"new","activityId":"42"}.
        String bizParms = json.substring(start, end + 1);

        HashMap<String, String> map = new HashMap<>();
        map.put("bizParms", bizParms);
        // pageNow is the current page field, so the caller must set page before calling.
        map.put("pageNow", page + "");
        map.put("pageSize", "20");
        HttpHelper.postSigned(activity, "http://app.bookclub.example/userCenter/API/v3/bookReview/getBRList.do?", map, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            // The loading indicator is hidden only when a non-empty body arrives;
                            // the error callback also hides it.
                            hideLoading();
                            BookCommentVo bookCommentVo = new Gson().fromJson(response, BookCommentVo.class);
                            if (bookCommentVo.getErrcode() == 0) {
                                if (!DataUtil.isEmpty(bookCommentVo.getData())) {
                                    BookCommentVo.DataBean dataBean = bookCommentVo.getData();
                                    if (!DataUtil.isEmpty(dataBean.getList())) {
                                        List<BookCommentVo.DataBean.ListBean> list = dataBean.getList();
                                        // Results are appended to the shared list; replacing them
                                        // relies on callers clearing comments and resetting page
                                        // first.
                                        comments.addAll(list);
                                        // An empty page turns off further loads through hasMore;
                                        // any non-empty page allows one more.
                                        if (list.size() == 0) {
                                            hasMore = false;
                                        } else {
                                            hasMore = true;
                                        }
                                        recyclerView.setNoMore(false);
                                        // Load-more stays enabled only when this page held at
                                        // least 10 items; a page of 9 marks the end even though 20
                                        // were asked for.
                                        if (list.size() < 10) {
                                            recyclerView.setNoMore(true);
                                        }
                                        // The listener is set again on every successful page; the
                                        // position it receives indexes straight into comments.
                                        adapter.setPraiseListener(new BookCommentAdapter3.OnPraiseClickListener() {
                                            @Override
                                            public void onPraiseClick(int position) {
                                                toggleDigg(comments.get(position));
                                            }
                                        });
                                    } else {
                                        // A missing list, missing data or a non-zero errcode all
                                        // end paging the same way, with nothing added.
                                        recyclerView.setNoMore(true);
                                    }
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        recyclerView.setNoMore(true);
                        hideLoading();
                    }
                }
        );
    }

    /**
     * 书评点赞
     */
    private void toggleDigg(final BookCommentVo.DataBean.ListBean item) {
        HashMap<String, String> params = new HashMap<>();
        // The like request sends only the review id; the server toggles the state, and the item is
        // updated locally afterwards.
        params.put("reviewId", item.getReviewId());
        HttpHelper.postSigned(activity, "http://app.bookclub.example/userCenter/API/v3/bookReview/modifyBRDiggStatus.do?", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int errcode = jsonObject.getInt("errcode");
                                String errmsg = jsonObject.getString("errmsg");
                                if (errcode == 0) {
                                    // Updated from the item's current state after success: 5 likes
                                    // with hasDigg true becomes 4 and false, 5 with false becomes
                                    // 6 and true.
                                    int diggNumber = item.getDiggNumber();
                                    if (item.isHasDigg()) {
                                        diggNumber--;
                                    } else {
                                        diggNumber++;
                                    }
                                    item.setDiggNumber(diggNumber);
                                    item.setHasDigg(!item.isHasDigg());
                                    adapter.notifyDataSetChanged();
                                }
                                // The server's errmsg is shown whether the toggle worked or not.
                                ToastUtil.showShort(activity, errmsg);
                            } catch (JSONException e) {
                                // A body that is not JSON or lacks errcode or errmsg changes
                                // nothing and shows no toast.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );

    }

    @Override
    protected int getLayoutId() {
        // Inflated by AppBaseActivity; it must contain the top bar views, the recycler view and
        // img_add_write looked up in initRecyclerView.
        return R.layout.activity_action_detail;
    }

    /**
     * 入口
     */
    public static void start(Context context, String bookActivityId) {
        Intent intent = new Intent(context, ActionDetailActivity.class);
        intent.putExtra("bookActivityId", bookActivityId);
        context.startActivity(intent);
    }
    /**
     * Builds a non-cancelable in-place dialog that is closed only by tapping its image; the image
     * is picked by the from label.
     */
    private void showDialog(String content, String from)
    {
        View view = getLayoutInflater().inflate(R.layout.action_detail_dialog,null);
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
        ImageView img = (ImageView) view.findViewById(R.id.img_ac_dialog_close);
        TextView textView = (TextView) view.findViewById(R.id.tv_ac_dialog_context);
        textView.setText(content);
        if (from.equals("活动起由")) {
            img.setImageResource(R.drawable.img_action_qiyou);
        }
        else if (from.equals("奖项设置"))
        {
            img.setImageResource(R.drawable.img_action_jiang);
        }
        else
        {
            img.setImageResource(R.drawable.img_action_pingteam);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click here needs the detail, including the write button, whose URL only uses
        // activityId.
        if (detailLoaded)
        {
            switch (v.getId()) {
                case R.id.rel_zhiding_book:
                    // 限定指定图书
                    if (!DataUtil.isEmpty(detail.getLimitTo())) {
                        BookListIsbnActivity.start(activity, detail.getLimitTo());
                    } else
                        ToastUtil.showShort(activity, "未限定书籍");
                    break;
                //活动起由
                case R.id.tv_action_detail_from:
                    // The introduction opens in ActionDetailDialog without an empty check, unlike
                    // prize and rater.
                    ActionDetailDialog.start(activity, "活动起由", detail.getIntroductionStr());
                    break;
                //奖项设置
                case R.id.tv_action_detail_jiangxiang:
                    if (!DataUtil.isEmpty(detail.getPrize())) {
                        ActionDetailDialog.start(activity, "奖项设置", detail.getPrize());
                    } else {
                        ToastUtil.showShort(activity, "未设奖项");
                    }
                    break;
                //获奖书评
                case R.id.tv_action_detail_huojiang:
                    // Winning reviews need only the activity id, not the detail fields.
                    if (!DataUtil.isEmpty(activityId)) {
                        WinningBookCommentActivity.start(activity, activityId);
                    } else {
                        ToastUtil.showShort(activity, "活动详情获取失败");
                    }
                    break;
                // 评审团队
                case R.id.rel_action_team:
                    if (!DataUtil.isEmpty(detail.getRater())) {
                        ActionDetailDialog.start(activity, "评审团队", detail.getRater());
                    } else {
                        ToastUtil.showShort(activity, "未设评审团队");
                    }
                    break;
                case R.id.tv_action_detail_taolun:
                    RingTeamInfoActivity.start(activity, detail.getRingThemeId());
                    break;
                case R.id.tv_act:
                    if (!DataUtil.isEmpty(detail.getOperationUrl())) {
                        QYWebviewAvtivity.start(this, detail.getOperationUrl());
                    }
                    else
                    {
                        ToastUtil.showShort(activity, "无活动手册");
                    }
                    break;
                case R.id.img_add_write:
                    // The scoring page URL carries the activity id and the current user's person
                    // id as query parameters; ActionDispatcher decides how it is opened.
                    String url = "http://shuping.bookclub.example/index.php?m=&c=index&a=scorelist&activity_id=" + activityId + "&personId=" + AppCache.getPersonId2();
                    ActionDispatcher.openUrl(this, url);
                    break;

            }
        }
        else
        {
            ToastUtil.showShort(activity,"活动详情获取失败");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed refresh and load-more runnables so they cannot touch the list after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the registration in initData; this call would throw if registration had not
        // happened.
        unregisterReceiver(receiver);
    }

    /**
     * 注册广播,修改评论和回复列表
     */
    private void registerActionReceiver() {
        // Listens for three actions: remove an item, update an item's counts, and reload the
        // detail after an edit.
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELActionDetailActivity");
        intentFilter.addAction("ActionDetailActivity");
        intentFilter.addAction("BIANJIBOOKACTION");//修改书评活动
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 广播接收器
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("DELActionDetailActivity".equals(action)) {
                // A missing index defaults to 0, and an index outside the list is ignored instead
                // of throwing.
                int itemIndex = intent.getIntExtra("itemIndex", 0);
                if (itemIndex < 0 || itemIndex >= comments.size()) {
                    return;
                }
                comments.remove(itemIndex);
                adapter.notifyDataSetChanged();
            } else if ("ActionDetailActivity".equals(action)) {
                int itemIndex = intent.getIntExtra("itemIndex", 0);
                if (itemIndex < 0 || itemIndex >= comments.size()) {
                    return;
                }
                // The sender's counts replace the item's reply count, like count and like state,
                // keeping the list in step with the detail screen.
                int conmmentCount = intent.getIntExtra("conmmentCount", 0);
                int pointCount = intent.getIntExtra("pointCount", 0);
                boolean isPoint = intent.getBooleanExtra("isPoint", false);
                BookCommentVo.DataBean.ListBean listBean = comments.get(itemIndex);
                listBean.setReplyNumber(conmmentCount);
                listBean.setDiggNumber(pointCount);
                listBean.setHasDigg(isPoint);
                adapter.notifyDataSetChanged();
            }else if ("BIANJIBOOKACTION".equals(action)){
                // Reloads the header only; the review list is left as it is.
                loadDetail();
            }
        }
    }

}
