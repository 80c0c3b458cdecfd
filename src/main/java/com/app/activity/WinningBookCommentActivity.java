/*
 * Shows a paged list of award-winning book reviews for one activity, whose id arrives as the
 * intent extra that start sets. onCreate sets up the title bar and the auto-loading list, requests
 * page 1, then registers a broadcast receiver. Pull-to-refresh clears the list and requests page 1
 * again. Load-more requests the next page only when the last response set hasMore. All screen
 * state lives in the items list: response callbacks append to it, the like toggle changes entries
 * in place, and the receiver deletes rows or rewrites counts. Tapping a row opens the review
 * detail route.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.BookCommentVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.NavigationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获奖书评
 */
@Route(path = "/activity/WinningBookCommentActivity")
public class WinningBookCommentActivity extends BaseActivity {

    /**
     * Rows shown by the adapter, which is built from this list; every change below is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private ArrayList<BookCommentVo.DataBean.ListBean> items = new ArrayList<BookCommentVo.DataBean.ListBean>();

    private WinningBookCommentActivity activity;
    // 活动id
    private String bookActivityId;

    private AutoLoadRecyclerView recyclerView;
    private CommentAdapter adapter;
    private LinearLayout emptyLayout;


    // 页数
    private int page = 1;
    // 页面大小
    private int pageSize = 10;
    // 是否有更多
    private boolean hasMore;
    /**
     * Created in onCreate with no looper argument, so it posts to the main thread's looper; the
     * refresh and load-more work is delayed 1000 ms through it.
     */
    private Handler handler;

    /**
     * Kept in a field so onDestroy can unregister the same instance that registerActionReceiver
     * registered.
     */
    private CommentActionReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winning_book_comment);
        activity = this;
        handler = new Handler();
        // Set only by callers such as start; it is sent as the activityId filter in every list
        // request.
        bookActivityId = getIntent().getStringExtra("bookActivityId");
        initTitleBar();
        initRecyclerView();
        loadComments();
        registerActionReceiver();
    }

    private void initTitleBar() {
        TextView tvContent = (TextView) findViewById(R.id.top_bar_content);
        Button btnNext = (Button) findViewById(R.id.top_bar_next);
        tvContent.setText("获奖书评");
        btnNext.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_huojiang_listView);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new CommentAdapter(activity, items, R.layout.winning_bookcomment_item);
        recyclerView.setAdapter(adapter);


        //下拉刷新设置此项
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After the 1000 ms delay, items is cleared and page reset to 1 so the next
                // response replaces the list instead of appending. completeRefresh runs right
                // after the request is sent, not after it returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        loadComments();
                        recyclerView.completeRefresh();
                    }
                }, 1000);
            }
        });
        //控制是否有更多

        recyclerView.setNoMore(true);
        //上拉加载设置此项
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int currentPage) {

                // currentPage from the listener is not used; the page field tracks paging. hasMore
                // is cleared right after sending the request, so a second trigger before the
                // response cannot ask for the same page again. The response then sets it again.
                // Example: page 1 returns 10 rows, hasMore becomes true, and load-more asks for
                // page 2.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            page += 1;
                            loadComments();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoad();
                    }
                }, 1000);
            }
        });
        // Adds a divider between rows using the new_fenge color resource and a size argument of
        // 10.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.new_fenge, 10));
    }


    /**
     * 获取书评
     */
    private void loadComments() {
        // bizParms 为去掉外层方括号的 JSON 字符串
        Map<String, String> parms = new HashMap<>();
        parms.put("queryBookReviewStyle", "win");
        parms.put("activityId", bookActivityId);
        // The filter map is wrapped in a one-element list and serialized. The outer characters are
        // then cut, so [{...}] becomes the single object {...} sent as bizParms.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.add(parms);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        String bizParms = json.substring(1, json.length() - 1);
        Map<String, String> map = new HashMap<>();
        map.put("bizParms", bizParms);
        // pageNow counts from 1, matching the initial value of page and the reset on refresh.
        map.put("pageSize", pageSize + "");
        map.put("pageNow", page + "");

        HttpHelper.postSigned(activity, "http://app.bookreview.example/userCenter/API/v3/bookReview/getBRList.do?", map, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                // The callback hands back an Object; this path expects the raw response body as a
                // String.
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {

                    Gson gson = new Gson();
                    // The whole body is mapped onto BookCommentVo; errcode 0 marks success and any
                    // other value leads to the error branch.
                    BookCommentVo dataList = gson.fromJson(response, BookCommentVo.class);

                    if (dataList.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(dataList.getData())) {
                            BookCommentVo.DataBean data = dataList.getData();

                            if (!DataUtil.isEmpty(data.getList())) {
                                List<BookCommentVo.DataBean.ListBean> itemsData = data.getList();
                                items.addAll(itemsData);
                                adapter.notifyDataSetChanged();
                                // hasMore is judged from the accumulated items count against
                                // pageSize. Example: a first page of 4 rows gives 4 < 10, so
                                // hasMore is false.
                                if (items.size() >= pageSize) {

                                    hasMore = true;//还有更多
                                    if (data.getList().size() == 0) { //没有更多
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }
                                // The footer is first reopened, then closed again when this page
                                // held fewer than pageSize rows. A full page of 10 keeps load-more
                                // available.
                                recyclerView.setNoMore(false);
                                //控制是否有更多
                                if (data.getList().size() < pageSize) {

                                    recyclerView.setNoMore(true);

                                }

                            } else {
                                // An empty page ends paging; existing rows stay.
                                hasMore = false;
                                recyclerView.setNoMore(true);
                            }

                        }

                        // Uses the whole list, so after a refresh that returns no rows the empty
                        // layout is shown.
                        if (items.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a non-zero errcode, paging stops and the server's errmsg is shown;
                        // items is not changed.
                        recyclerView.setNoMore(true);
                        ToastUtil.showShort(activity, dataList.getErrmsg());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, paging stops and a busy message is shown; the list keeps
                // what it had.
                recyclerView.setNoMore(true);
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }
        });


    }

    /**
     * Puts the id under the same "bookActivityId" key that onCreate reads.
     */
    public static void start(Context context, String bookActivityId) {
        Intent starter = new Intent(context, WinningBookCommentActivity.class);
        starter.putExtra("bookActivityId", bookActivityId);
        context.startActivity(starter);
    }

    /**
     * Binds each ListBean to winning_bookcomment_item. It is an inner class, so it reads the
     * activity's items and calls toggleDigg.
     */
    class CommentAdapter extends BaseRecyclerAdapter<BookCommentVo.DataBean.ListBean> {

        public CommentAdapter(Context context, ArrayList<BookCommentVo.DataBean.ListBean> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override

        protected void convert(RecyclerViewHolder viewHolder, final BookCommentVo.DataBean.ListBean item, final int position) {
            RelativeLayout layoutRoot = viewHolder.getView(R.id.rel_winning);
            RoundImageView img_replyAvatar = viewHolder.getView(R.id.img_hj_heard);
            TextView tv_hj_name = viewHolder.getView(R.id.tv_hj_name);
            TextView tv_comment_hj_name = viewHolder.getView(R.id.tv_comment_hj_name);
            TextView tv_comment_hj_date = viewHolder.getView(R.id.tv_comment_hj_date);
            TextView tv_comment_hj_contexts = viewHolder.getView(R.id.tv_comment_hj_contexts);
            TextView tv_comment_count = viewHolder.getView(R.id.tv_commentCount);
            TextView tv_praiseCount = viewHolder.getView(R.id.tv_praiseCount);
            ImageView btn_winHead = viewHolder.getView(R.id.img_head_hj);
            TextView btn_winName = viewHolder.getView(R.id.tv_head_hj);

            // Data comes from items at this position, and the click listeners below capture this
            // same object.
            BookCommentVo.DataBean.ListBean info = items.get(position);

            //设置头像
            if (!DataUtil.isEmpty(info.getPersonPhotoPath())) {
                ImageLoader2.loadImage(info.getPersonPhotoPath(), img_replyAvatar);
            } else {
                img_replyAvatar.setImageResource(R.drawable.pic_default_head);
            }
            //设置name
            if (!DataUtil.isEmpty(info.getPersonName())) {
                tv_hj_name.setText(info.getPersonName());
            } else {
                tv_hj_name.setText("");
            }
            //设置书名
            if (!DataUtil.isEmpty(info.getTitle())) {
                tv_comment_hj_name.setText("《" + info.getTitle() + "》");
            } else {
                tv_comment_hj_name.setText("");
            }
            //时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // createTime is unboxed for new Date, so it must be non-null. It is read as epoch
            // milliseconds and formatted in the device's default time zone.
            Long timeT = info.getCreateTime();
            String d = format.format(new Date(timeT));
            tv_comment_hj_date.setText(d);
            //设置内容
            if (!DataUtil.isEmpty(info.getContent())) {
                tv_comment_hj_contexts.setText(info.getContent());
            } else {
                tv_comment_hj_contexts.setText("");
            }
            //点赞个数
            tv_praiseCount.setText(info.getDiggNumber() + "");
            //评论个数
            tv_comment_count.setText(info.getReplyNumber() + "");
            // Codes "1" to "3" pick a rank-specific head image and name background. Any other code
            // hides the head image and uses the fourth background; INVISIBLE keeps the head's
            // space in the layout. prizeCode must be non-null for equals.
            String prizeCode = info.getPrizeCode();
            if (prizeCode.equals("1")) {
                btn_winHead.setVisibility(View.VISIBLE);
                btn_winHead.setImageResource(R.drawable.img_winning_head1);
                btn_winName.setBackgroundResource(R.drawable.img_winning_1);
            } else if (prizeCode.equals("2")) {
                btn_winHead.setVisibility(View.VISIBLE);
                btn_winHead.setImageResource(R.drawable.img_winning_head2);
                btn_winName.setBackgroundResource(R.drawable.img_winning_2);
            } else if (prizeCode.equals("3")) {
                btn_winHead.setVisibility(View.VISIBLE);
                btn_winHead.setImageResource(R.drawable.img_winning_head3);
                btn_winName.setBackgroundResource(R.drawable.img_winning_3);
            } else {
                btn_winHead.setVisibility(View.INVISIBLE);
                btn_winName.setBackgroundResource(R.drawable.img_winning_4);
            }
            // The prize name is shown for every code, including the fallback case.
            btn_winName.setText(info.getPrizeName());
            //点赞
            tv_praiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the like count sends a network toggle; the count changes only after
                    // the server replies.
                    toggleDigg(info);
                }
            });

            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("bookReviewId", info.getReviewId());
                    // Opens the detail screen through the router, passing this row's review id as
                    // "bookReviewId".
                    NavigationHelper.navigateWithBundle("/activity/BookReviewDetailActivity", bundle);
                }
            });
        }
    }

    // 点赞、取消点赞
    private void toggleDigg(final BookCommentVo.DataBean.ListBean item) {

        // Only the review id is sent, and the same endpoint serves both like and unlike. The local
        // result is derived from the row's current hasDigg flag.
        Map<String, String> map = new HashMap<>();
        map.put("reviewId", item.getReviewId());

        HttpHelper.postSigned(activity, "http://app.bookreview.example/userCenter/API/v3/bookReview/modifyBRDiggStatus.do?", map, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {

                    try {
                        JSONObject object = new JSONObject(response);
                        int result = object.getInt("errcode");
                        String msg = object.getString("errmsg");
                        if (result == 0) {
                            // Example: diggNumber 5 with hasDigg true becomes 4 with hasDigg
                            // false; with hasDigg false it becomes 6 and true.
                            int supportNumber = item.getDiggNumber();
                            if (item.isHasDigg()) {
                                supportNumber -= 1;
                            } else {
                                supportNumber += 1;
                            }
                            item.setDiggNumber(supportNumber);
                            item.setHasDigg(!item.isHasDigg());
                            adapter.notifyDataSetChanged();
                        }
                        // The server's errmsg is shown on success and on failure alike.
                        ToastUtil.showShort(activity, msg);

                    } catch (JSONException e) {
                        // A body that is not JSON, or lacks errcode or errmsg, lands here and
                        // leaves the row unchanged.
                        e.printStackTrace();
                    }

                }
            }

            // A network failure leaves the row as it was and shows nothing.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * 注册刷新通知的广播接收器
     */
    private void registerActionReceiver() {
        receiver = new CommentActionReceiver();
        IntentFilter filter = new IntentFilter();
        // One action removes a row; the other rewrites a row's reply and like counts.
        filter.addAction("DELWinningBookCommentActivity");
        filter.addAction("WinningBookCommentActivity");

        registerReceiver(receiver, filter);
    }


    /**
     * 自定义的广播接收器
     */
    private class CommentActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("DELWinningBookCommentActivity")) {
                // itemIndex is a position in items; a missing extra gives -1, and any out-of-range
                // value is ignored.
                int position = intent.getIntExtra("itemIndex", -1);//这里是第几个位置被删除了
                if (position < 0 || position >= items.size()) {
                    return;
                }
                items.remove(position);
                adapter.notifyDataSetChanged();
            } else if (action.equals("WinningBookCommentActivity")) {
                int itemIndex = intent.getIntExtra("itemIndex", -1);//位置
                if (itemIndex < 0 || itemIndex >= items.size()) {
                    return;
                }
                // Missing extras default to 0, which then overwrites the stored counts. Example:
                // an update carrying only "pointCount" of 7 sets diggNumber to 7 and replyNumber
                // to 0.
                int conmmentCount = intent.getIntExtra("conmmentCount", 0);//评论个数
                int pointCount = intent.getIntExtra("pointCount", 0);//点赞个数
                BookCommentVo.DataBean.ListBean item = items.get(itemIndex);
                item.setReplyNumber(conmmentCount);
                item.setDiggNumber(pointCount);
                adapter.notifyDataSetChanged();
            }

        }
    }
}
