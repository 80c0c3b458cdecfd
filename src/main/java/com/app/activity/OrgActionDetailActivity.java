/*
 * Shows one organisation activity's detail, a paged comment list, a like toggle and a comment box,
 * and keeps a list screen in step through broadcasts. onCreate reads noteId, itemIndex and
 * broadFrom from the intent. It then starts loadDetail and loadComments one after the other and
 * registers a receiver for reply and delete events. Comments are paged by the reply time of the
 * last loaded comment, which is held in lastTime, and a refresh resets it to 0. commentCount,
 * pointCount and isPointed are first set from loadDetail and then adjusted locally. Each change is
 * broadcast on the broadFrom action with itemIndex, so whatever listens on it can update the
 * matching row.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.RingCommentAdapter2;
import com.app.dialog.DialogHelper;
import com.app.http.AccountSaver;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.AddOrgActionCommentVo;
import com.database.bean.OrgActionCommentList;
import com.database.bean.OrgActionCommentListVo;
import com.database.bean.OrgActionDetailVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgActionDetailActivity extends BaseActivity implements View.OnClickListener, CommentDialog.CommentSubmitListener {

    private OrgActionDetailActivity activity;
    private Handler handler;

    private TextView titleView;
    private Button deleteButton;
    private TextView markView;
    private TextView dateView;
    private ImageView pointIcon;
    private TextView commentCountView;
    private TextView pointCountView;
    private AutoLoadRecyclerView listView;

    private ProgressDialog loadingDialog;

    /**
     * Activity id, sent as "id", "actId" or "activityId" depending on the request.
     */
    private String noteId;
    /**
     * itemIndex and broadFrom are never used here except to be echoed back in broadcasts.
     */
    private int itemIndex;
    private String broadFrom;
    /**
     * Set after each comment page: true when that page returned at least one comment. The load
     * listener reads it and clears it.
     */
    private boolean hasMore;

    private int commentCount = 0;//评论数量
    private int pointCount = 0;//点赞数量
    private boolean isPointed;//是否点过赞

    private RingCommentAdapter2 adapter;
    private ArrayList<OrgActionCommentList.ListBean> comments = new ArrayList<>();
    private ActionReceiver receiver;
    /**
     * Paging cursor. 0 means the first page, and then no lastTime parameter is sent.
     */
    private long lastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_action_detail);
        activity = this;
        handler = new Handler();
        loadingDialog = DialogHelper.createSpinnerDialog(activity, "加载中···", false);
        noteId = getIntent().getStringExtra("noteId");
        // start() always supplies all three extras. A bundle without "itemIndex" yields 0.
        itemIndex = getIntent().getExtras().getInt("itemIndex");
        broadFrom = getIntent().getStringExtra("broadFrom");
        initTopBar();
        initViews();
        loadDetail();
        loadComments();
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the screen.
        registerActionReceiver();
    }

    private void initViews() {
        final RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.ral_action_comment_bottom);
        pointIcon = (ImageView) findViewById(R.id.img_ispoint);
        findViewById(R.id.rlayout_comment_point).setOnClickListener(this);
        commentCountView = (TextView) findViewById(R.id.tv_comment_num);
        pointCountView = (TextView) findViewById(R.id.tv_comment_point_num);
        listView = (AutoLoadRecyclerView) findViewById(R.id.rcv_action_comment);
        bottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog reports its result through onCommentSubmitted, because this activity
                // is set as its submit listener on the next line.
                CommentDialog dialog = new CommentDialog(noteId, "", "", "", "OGRSnewcomment", bottomLayout);
                dialog.setSubmitListener(activity);
                dialog.show(getSupportFragmentManager(), "commentDialog");
            }
        });
        initList();
    }

    private void initList() {
        listView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new RingCommentAdapter2(activity, comments, R.layout.ring_comment_item, noteId);
        listView.setAdapter(adapter);
        View header = createHeader();
        // createHeader assigns markView and dateView. It runs inside initViews, before loadDetail
        // is called, so the detail callback always finds them set.
        listView.addHeaderView(header);


        listView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // After a one-second delay, the list and cursor are cleared so that loadComments
                // fetches the first page again. completeRefresh is called straight after the
                // request is sent, not when the reply arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comments.clear();
                        lastTime = 0;
                        loadComments();
                        listView.completeRefresh();
                    }
                }, 1000);
            }
        });
        // Load-more starts disabled. loadComments enables it only when a page arrives with 10 or
        // more items.
        listView.setNoMore(true);
        listView.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad(int pageNo) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hasMore is cleared as soon as one page is requested. A second load
                        // before the reply arrives therefore marks the list as having no more,
                        // until the reply sets hasMore again.
                        if (hasMore) {
                            loadComments();
                            hasMore = false;
                        } else {
                            listView.setNoMore(true);
                        }
                        listView.completeLoad();
                    }
                }, 1000);
            }
        });
        // The divider uses the sl_mine_false colour with a size of 1.
        listView.addItemDecoration(new DividerItemDecoration(activity, R.color.sl_mine_false, 1));//列表显示的分割线

    }

    private View createHeader() {
        View view = getLayoutInflater().inflate(R.layout.org_action_detail_top, null);
        markView = (TextView) view.findViewById(R.id.tv_action_detail_marke);
        dateView = (TextView) view.findViewById(R.id.tv_action_detail_date);
        return view;
    }

    private void initTopBar() {
        titleView = (TextView) findViewById(R.id.top_bar_content);
        titleView.setText("");
        deleteButton = (Button) findViewById(R.id.top_bar_next);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setText("删除");
        deleteButton.setOnClickListener(this);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadDetail() {
        loadingDialog.show();
        String url = "http://app.service.example/userCenter/API/v3/bookOrg/getBookOrgActDetail.do?";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", noteId);
        HttpHelper.postSigned(activity, url, map, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    OrgActionDetailVo detailVo = new Gson().fromJson(response, OrgActionDetailVo.class);
                    int errcode = detailVo.getErrcode();
                    if (errcode == 0) {
                        OrgActionDetailVo.DetailBean detail = detailVo.getDetail();
                        // When the detail has no name, a fixed fallback title is shown instead.
                        if (!DataUtil.isEmpty(detail.getName())) {
                            titleView.setText(detail.getName());
                        } else {
                            titleView.setText("活动详情");
                        }
                        if (!DataUtil.isEmpty(detail.getRemark())) {
                            markView.setText(detail.getRemark());
                        }
                        // createTime is treated as epoch milliseconds. DateUtil.getStartDate
                        // formats it against the current time.
                        Date date = new Date(detail.getCreateTime());
                        dateView.setText(DateUtil.getStartDate(date, new Date()));
                        commentCount = detail.getReplyCount();
                        pointCount = detail.getDiggCount();
                        if (detail.isHasDigg()) {
                            isPointed = true;
                            pointIcon.setImageResource(R.drawable.img_ringcomment_point);
                        } else {
                            isPointed = false;
                            pointIcon.setImageResource(R.drawable.img_ringcomment_point_no);
                        }
                        // Zero counts are hidden rather than shown as "0". The same rule is
                        // reapplied wherever a count changes.
                        if (commentCount == 0) {
                            commentCountView.setVisibility(View.GONE);
                        } else {
                            commentCountView.setVisibility(View.VISIBLE);
                        }
                        if (pointCount == 0) {
                            pointCountView.setVisibility(View.GONE);
                        } else {
                            pointCountView.setVisibility(View.VISIBLE);
                        }
                        commentCountView.setText(commentCount + "");
                        pointCountView.setText(pointCount + "");
                    }
                    // Any non-empty reply dismisses the spinner, including one with a nonzero
                    // errcode. In that case the views keep their initial values.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }
        });
    }

    private void loadComments() {
        String url = "http://app.service.example/userCenter/API/v3/bookOrg/getBookOrgActReplyList.do?";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("actId", noteId);
        if (lastTime != 0) {
            param.put("lastTime", "" + lastTime);
        }
        // The parameters are wrapped in a one-element list, serialised, and then the outer
        // brackets are stripped. For example, [{"actId":"7"}] becomes {"actId":"7"}, so bizParms
        // carries a single JSON object.
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        list.add(param);
        String json = new Gson().toJson(list);
        json = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizParms", json);
        HttpHelper.postSigned(activity, url, params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    OrgActionCommentList svo = new Gson().fromJson(response, OrgActionCommentList.class);
                    int errcode = svo.getErrcode();
                    if (errcode == 0) {
                        List<OrgActionCommentList.ListBean> list = svo.getList();
                        // Pages are appended, not replaced. Only a refresh, which clears comments
                        // first, starts the list over.
                        comments.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (!DataUtil.isEmpty(comments)) {
                            // The next page is requested with the reply time of the last top-level
                            // comment. For example, if it is 1700, the following call sends
                            // lastTime=1700.
                            lastTime = comments.get(comments.size() - 1).getTopReply().getReplyDateTime();
                        }
                        // hasMore is true for any non-empty page, but the footer is closed when
                        // the page has fewer than 10 items. A page of 10 leaves load-more open,
                        // while a page of 4 closes it even though hasMore is true.
                        hasMore = list.size() == 0 ? false : true;
                        listView.setNoMore(false);
                        if (list.size() < 10) {
                            listView.setNoMore(true);
                        }
                    } else {
                        // A nonzero errcode or a network error closes load-more, so a failed page
                        // is not retried automatically.
                        listView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
                listView.setNoMore(true);
            }
        });
    }

    private void togglePoint() {
        String url = "http://app.service.example/userCenter/API/v3/bookOrg/setBookOrgActDigg.do?";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("activityId", noteId);
        HttpHelper.postSigned(activity, url, map, new StringCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int errcode = object.getInt("errcode");
                        String errmsg = object.getString("errmsg");
                        if (errcode == 0) {
                            // The local state flips only after errcode 0. The count moves by
                            // exactly one rather than being reloaded from the server. For example,
                            // 5 liked becomes 4 unliked.
                            isPointed = !isPointed;
                            if (isPointed) {
                                pointIcon.setImageResource(R.drawable.img_ringcomment_point);
                                pointCount++;
                            } else {
                                pointIcon.setImageResource(R.drawable.img_ringcomment_point_no);
                                pointCount--;
                            }
                            if (pointCount == 0) {
                                pointCountView.setVisibility(View.GONE);
                            } else {
                                pointCountView.setVisibility(View.VISIBLE);
                            }
                            pointCountView.setText(pointCount + "");
                            // This broadcast carries the full state (comment count, like count and
                            // like flag) for row itemIndex, using the same extra keys as the other
                            // broadcasts in this class.
                            Intent intent = new Intent();
                            intent.setAction(broadFrom);
                            intent.putExtra("itemIndex", itemIndex);
                            intent.putExtra("conmmentCount", commentCount);
                            intent.putExtra("pointCount", pointCount);
                            intent.putExtra("isPoint", isPointed);
                            sendBroadcast(intent);
                        }
                        // The server's errmsg is shown as a toast for both success and failure.
                        ToastUtil.showShort(activity, errmsg);
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks errcode or errmsg, is logged and
                        // ignored, and the like state stays as it was.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the like area is handled here. The delete button is hidden in initTopBar, and
            // its click also lands here but matches no case.
            case R.id.rlayout_comment_point:
                togglePoint();
                break;
            default:
                break;
        }
    }

    public static void start(Context context, String noteId, int itemIndex, String broadFrom) {
        Intent intent = new Intent(context, OrgActionDetailActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("itemIndex", itemIndex);
        intent.putExtra("broadFrom", broadFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * 注册回复与删除评论的广播
     */
    private void registerActionReceiver() {
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("huifuinfo_org");
        intentFilter.addAction("del_comment_org");
        registerReceiver(receiver, intentFilter);
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("huifuinfo_org")) {
                int topposition = intent.getIntExtra("topposition", 0);
                // An out-of-range position is ignored. This includes every position while the list
                // is empty, for example just after a refresh cleared it.
                if (topposition < 0 || topposition >= comments.size()) {
                    return;
                }
                List<OrgActionCommentList.ListBean.ChildReplyBean> childReply = comments.get(topposition).getChildReply();
                // At most three child replies are kept inline under a top comment. The top reply's
                // replyCount is still increased for every reply. For example, with three children
                // shown, a fourth reply only raises the count from 3 to 4.
                if (childReply.size() < 3) {
                    OrgActionCommentListVo.ListBeanX.ListBean childVo = (OrgActionCommentListVo.ListBeanX.ListBean) intent.getSerializableExtra("OrgActionCommentListVo");
                    childReply.add(AccountSaver.toChildReply(childVo));
                    adapter.notifyDataSetChanged();
                }
                int count = comments.get(topposition).getTopReply().getReplyCount() + 1;
                comments.get(topposition).getTopReply().setReplyCount(count);

            } else if (action.equals("del_comment_org")) {
                // The delete event carries no position, so only the total is decremented and
                // rebroadcast. The list contents are not changed here.
                commentCount--;
                commentCountView.setText(commentCount + "");
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(broadFrom);
                broadcastIntent.putExtra("itemIndex", itemIndex);
                broadcastIntent.putExtra("conmmentCount", commentCount);
                broadcastIntent.putExtra("isPoint", isPointed);
                context.sendBroadcast(broadcastIntent);
            }
        }

    }

    @Override
    public void onCommentSubmitted(String json, View bottom) {
        // The dialog reports failure with a fixed marker string. Any other value is parsed as the
        // JSON of the newly added comment.
        if (!json.equals("失败")) {
            AddOrgActionCommentVo commentVo = new Gson().fromJson(json, AddOrgActionCommentVo.class);
            AddOrgActionCommentVo.ReplyBean reply = commentVo.getReply();
            OrgActionCommentList.ListBean bean = new OrgActionCommentList.ListBean();
            ArrayList<OrgActionCommentList.ListBean.ChildReplyBean> arrayList = new ArrayList<>();
            bean.setTopReply(AccountSaver.toTopReply(reply));
            bean.setChildReply(arrayList);
            // The new comment is added at the end with an empty child list, without reloading.
            // lastTime is left unchanged.
            comments.add(bean);
            adapter.notifyDataSetChanged();
            commentCount++;
            commentCountView.setText(commentCount + "");
            // Visibility is rechecked so that the first comment reveals a count that loadDetail
            // had hidden at zero.
            if (commentCount == 0) {
                commentCountView.setVisibility(View.GONE);
            } else {
                commentCountView.setVisibility(View.VISIBLE);
            }

            Intent intent = new Intent();
            intent.setAction(broadFrom);
            intent.putExtra("itemIndex", itemIndex);
            intent.putExtra("conmmentCount", commentCount);
            intent.putExtra("pointCount", pointCount);
            intent.putExtra("isPoint", isPointed);
            sendBroadcast(intent);
        }

    }
}
