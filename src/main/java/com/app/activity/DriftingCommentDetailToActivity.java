/*
 * Shows one comment as a list header, loads its replies page by page below it, and lets the user
 * post a reply. The comment bean and a source string come from the starting Intent (see start).
 * onCreate sets up the top bar, then the list and header, then calls loadComments. Each response
 * appends replies, updates the static reply count and its title view, and sets hasMore for
 * load-more. The top-bar button opens CommentDialog, and onCommentSubmitted turns the returned
 * JSON into a reply bean. That bean is appended locally, the count goes up by one and a
 * "newDriftingComment" broadcast is sent.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.DriftingCommentAdapter2;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.BookShareCommentVo;
import com.database.bean.DriftingCommentList;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.adapter.PictureGridAdapter;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DriftingCommentDetailToActivity extends BaseActivity implements View.OnClickListener, CommentDialog.CommentSubmitListener {
    /**
     * Same object as this, kept as a typed reference for listeners and callbacks.
     */
    private DriftingCommentDetailToActivity context;
    private Button sendButton;
    /**
     * Static, so the title view and count outlive this instance and hold whatever the most
     * recently created instance last set.
     */
    public static TextView replyCountView;
    private AutoLoadRecyclerView commentList;
    private Handler handler;
    /**
     * True after a response with at least one reply; load-more consumes it by requesting pageNo +
     * 1 and clearing it.
     */
    private boolean hasMore;
    /**
     * 1-based page index sent as pageNo; reset on refresh, incremented on load-more.
     */
    private int pageNo = 1;
    public static int replyCount;
    /**
     * Top-level comment taken from the Intent; its sharedId and id are sent with every request,
     * and it fills the header and the reply dialog. loadComments and onClick call methods on it,
     * so the extra must be present.
     */
    private DriftingCommentList.ListBean comment;
    private ArrayList<DriftingCommentList.ListBean> comments = new ArrayList<>();
    private DriftingCommentAdapter2 adapter;
    /**
     * Source string from the "from" extra; passed to the adapter, used in the dialog tag and
     * compared in loadComments.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drifting_comment_detail_to);
        context = this;
        handler = new Handler();
        comment = (DriftingCommentList.ListBean) getIntent().getSerializableExtra("DriftingCommentList");
        source = getIntent().getStringExtra("from");
        // Order matters: initTopBar assigns replyCountView and initList assigns commentList, and
        // both are used by the loadComments response.
        initTopBar();
        initList();
        loadComments();
    }

    private void initTopBar() {
        replyCountView = ((TextView) findViewById(R.id.top_bar_content));
        // The title stays blank until the first response supplies the reply count.
        replyCountView.setText("");
        sendButton = ((Button) findViewById(R.id.top_bar_next));
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText("评论");
        sendButton.setOnClickListener(this);
        findViewById(R.id.top_back_bg).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void initList() {
        commentList = (AutoLoadRecyclerView) findViewById(R.id.rcv_drifting_comment_to);
        commentList.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new DriftingCommentAdapter2(context, comments, source, R.layout.ring_comment_persion_info_item);
        commentList.setAdapter(adapter);
        // The header is built once from the passed comment; refresh clears only the reply list,
        // not the header.
        commentList.addHeaderView(createHeaderView());
        commentList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // One second later, on the main thread, replies are cleared and the page reset
                // before refetching page 1. refreshComplete runs as soon as the request is sent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comments.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        loadComments();
                        commentList.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more starts disabled and is enabled only when a response returns a full page of 10
        // replies.
        commentList.setNoMore(true);
        commentList.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int position) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returns 10 replies, so hasMore is true and load-more is
                        // enabled; reaching the end requests page 2; if page 2 returns 3 replies,
                        // no-more is set.
                        if (hasMore) {
                            pageNo++;
                            loadComments();
                            hasMore = false;
                        } else {
                            commentList.setNoMore(true);
                        }
                        commentList.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        commentList.addItemDecoration(new DividerItemDecoration(context, R.color.listview_item, 10));
    }

    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.dirfting_comment_to_head, null);
        RoundImageView img = (RoundImageView) view.findViewById(R.id.img_my_heard);
        TextView name = (TextView) view.findViewById(R.id.tv_pl_dt_my_name);
        TextView date = (TextView) view.findViewById(R.id.tv_pl_dt_my_date);
        EmojiconTextView detailContext = (EmojiconTextView) view.findViewById(R.id.tv_comment_detail_context);
        NoScrollGridView commentImages = (NoScrollGridView) view.findViewById(R.id.tv_drifting_comment_pics);

        detailContext.setTextIsSelectable(true);

        // When the comment is empty every field is skipped, leaving the inflated layout's
        // defaults.
        if (!DataUtil.isEmpty(comment)) {
            if (!DataUtil.isEmpty(comment.getPersonPhotoPath())) {
                ImageLoader2.displayAvatar(comment.getPersonPhotoPath(), img);
            } else {
                img.setImageResource(R.drawable.pic_default_head);
            }
            // Relative time from the comment's createTime, a millisecond value wrapped in a Date,
            // to now.
            date.setText(DateUtil.getStartDate(new Date(comment.getCreateTime()), new Date()));
            if (!DataUtil.isEmpty(comment.getPersonName())) {
                name.setText(comment.getPersonName());
            } else {
                name.setText("");
            }
            if (!DataUtil.isEmpty(comment.getContent())) {
                detailContext.setText(comment.getContent());
            } else {
                detailContext.setText("");
            }

            if (!DataUtil.isEmpty(comment.getImgList())) {
                //设置GridView的列数
                if (comment.getImgList().size() == 1) {
                    commentImages.setNumColumns(1);
                } else if (comment.getImgList().size() == 2 || comment.getImgList().size() == 4) {
                    commentImages.setNumColumns(2);
                } else {
                    commentImages.setNumColumns(3);
                }
                commentImages.setVisibility(View.VISIBLE);
                commentImages.setAdapter(new PictureGridAdapter(context, comment.getImgList()));
                commentImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Copies the image list into a new ArrayList for ImagePagerActivity, which
                        // opens at the tapped position.
                        ArrayList<String> urls=new ArrayList<String>();
                        urls.addAll(comment.getImgList());
                        ImagePagerActivity.start(context,urls,position);
                    }
                });
            } else {
                commentImages.setVisibility(View.GONE);
            }

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPersonInfoDetailActivity.start(context, comment.getPersonId());
                }
            });
        }
        return view;
    }

    /**
     * Posts a signed request for page pageNo of 10 replies under the comment (sharedId plus
     * topParentId = comment id); the body is parsed into DriftingCommentList.
     */
    private void loadComments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "10");
        params.put("sharedId", comment.getSharedId());
        params.put("topParentId", comment.getId());
        // shareType 1 is sent only when source equals this literal; equals is called on source, so
        // a null source throws here.
        if (source.equals("漂书足迹")) {
            params.put("shareType", "1");
        }

        HttpHelper.postSigned(context, "https://app.example/userCenter/API/v3/bookDrift/getMyBookShareCommentById.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                parseResponse((String) result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only disable load-more; no message is shown and loaded replies
                // stay.
                commentList.setNoMore(true);
            }

            private void parseResponse(String result) {
                if (DataUtil.isEmpty(result))
                    return;
                Gson gson = new Gson();
                DriftingCommentList driftingCommentList = gson.fromJson(result, DriftingCommentList.class);
                if (driftingCommentList.getErrcode() == 0) {
                    // The server total replaces any count raised locally by onCommentSubmitted.
                    replyCount = driftingCommentList.getCount();
                    replyCountView.setText(replyCount + "条回复");

                    if (!DataUtil.isEmpty(driftingCommentList.getList())) {
                        List<DriftingCommentList.ListBean> listBeans = driftingCommentList.getList();
                        comments.addAll(listBeans);
                        adapter.notifyDataSetChanged();
                        // hasMore is true for any non-empty page, while no-more is set only for
                        // pages shorter than 10.
                        hasMore = listBeans.size() == 0 ? false : true;
                        commentList.setNoMore(false);
                        if (listBeans.size() < 10)
                            commentList.setNoMore(true);
                    } else {
                        commentList.setNoMore(true);
                    }
                } else {
                    // A non-zero errcode disables load-more, clears hasMore and shows the server's
                    // errmsg.
                    commentList.setNoMore(true);
                    hasMore = false;
                    ToastUtil.showShort(context, driftingCommentList.getErrmsg());
                }
            }
        });
    }

    /**
     * The bean is stored as a Serializable extra that onCreate reads back with
     * getSerializableExtra; source is stored under "from".
     */
    public static void start(Context context, DriftingCommentList.ListBean comment, String source) {
        Intent intent = new Intent(context, DriftingCommentDetailToActivity.class);
        intent.putExtra("DriftingCommentList", comment);
        intent.putExtra("from", source);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_next) {
            // The dialog gets the shared id, this comment's id as the parent, a prompt built from
            // the commenter's name, the commenter's person id, a tag made of a fixed prefix plus
            // source, and the send button. Its result returns through onCommentSubmitted because
            // this activity is the submit listener.
            CommentDialog dialog = new CommentDialog(comment.getSharedId(), comment.getId(), "回复" + comment.getPersonName(), comment.getPersonId(), "PIAOnewcomment" + source, sendButton);
            dialog.setSubmitListener(context);
            dialog.show(getSupportFragmentManager(), "commentDialog");
        }
    }

    @Override
    public void onCommentSubmitted(String newComment, View v) {
        // The dialog passes either the literal marker checked here or text shaped as JSON +
        // "toPerSon=" + name. Splitting gives the JSON at index 0 and the replied-to name at index
        // 1; for example "{...}toPerSon=Name" becomes ["{...}", "Name"].
        if (!newComment.equals("失败")) {
            // The current user's local record, looked up by the cached person id, supplies the new
            // reply's displayed name and avatar.
            UserInfo userInfo = DBHelper.getInstance().getUserById(AppCache.getPersonId2());
            String[] commentContent = newComment.split("toPerSon=");
            BookShareCommentVo bookShareCommentVo = new Gson().fromJson(commentContent[0], BookShareCommentVo.class);

            DriftingCommentList.ListBean c = new DriftingCommentList.ListBean();
            if (!DataUtil.isEmpty(bookShareCommentVo.getBookShareComment())) {
                BookShareCommentVo.BookShareCommentBean bean = bookShareCommentVo.getBookShareComment();
                if (!DataUtil.isEmpty(bean.getContent())) {
                    c.setContent(bean.getContent());
                }
                c.setCreateTime(bean.getCreateTime());
                if (!DataUtil.isEmpty(bean.getId())) {
                    c.setId(bean.getId());
                }
                c.setNum(bean.getNum());
                if (!DataUtil.isEmpty(bean.getParentId())) {
                    c.setId(bean.getParentId());
                }
                if (!DataUtil.isEmpty(bean.getParentPersonId())) {
                    c.setParentPersonId(bean.getParentPersonId());
                }
                c.setParentPersonName(commentContent[1]);
                if (!DataUtil.isEmpty(bean.getPersonId())) {
                    c.setPersonId(bean.getPersonId());
                }
                if (!DataUtil.isEmpty(userInfo.getUserName())) {
                    c.setPersonName(userInfo.getUserName());
                }
                if (!DataUtil.isEmpty(userInfo.getPhotoPath())) {
                    c.setPersonPhotoPath(userInfo.getPhotoPath());
                }
                if (!DataUtil.isEmpty(bean.getSharedId())) {
                    c.setSharedId(bean.getSharedId());
                }

                // The local increment keeps the title in step without a refetch. The new reply is
                // appended at the end of the loaded list, whatever page that list has reached.
                replyCount++;
                replyCountView.setText(replyCount + "条回复");
                comments.add(c);
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.setAction("newDriftingComment");
                // Broadcast with only the "newDriftingComment" action and no extras; receivers get
                // no data about the reply itself.
                context.sendBroadcast(intent);//通知其他界面有新评论
            }
        }
    }
}
