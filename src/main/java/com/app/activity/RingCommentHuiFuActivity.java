/*
 * Loads the replies to one comment according to the type extra and installs a type-specific
 * adapter, which also serves as the reply dialog's submit listener. The screen's title shows the
 * reply count. The count and the title view live in static fields so the adapters can change them.
 * onActivityResult removes a deleted reply by position and lowers the count. The reply button does
 * nothing until a load has installed a listener.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BookCommentReplyAdapter;
import com.app.adapter.FootCommentReplyAdapter;
import com.app.adapter.RingCommentReplyAdapter;
import com.app.adapter.RingReplyAdapter;
import com.app.http.AccountSaver;
import com.app.view.CommentDialog;
import com.database.DBHelper;
import com.database.bean.BookCommentToReplyVo;
import com.database.bean.FootCommentHuifu;
import com.database.bean.OrgActionCommentListVo;
import com.database.bean.RingCommentHuiFu;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * All replies to one comment, with the count in the title and a button to reply to the comment.
 * "type" says whose comment it is: "ring" (a ring post's), "foot" (a footprint's), "book" (a
 * book review's) or "orgs" (an organisation's activity's). The reply adapters keep the count and
 * its title view up to date through the static fields.
 */
public class RingCommentHuiFuActivity extends BaseActivity {
    /**
     * Request codes accepted by onActivityResult; either one, together with RESULT_OK, removes a
     * reply.
     */
    public static final int commentType = 11;
    public static final int deleteReplyCode = 12;
    /**
     * Shared reply count, set by show and lowered on each delete.
     */
    public static int replyCount;
    /**
     * Set only when a book review's replies load.
     */
    public static int commentCount;
    /**
     * replyCountView, tvReplyCount and countView all point to the same title view; see onCreate.
     */
    public static TextView replyCountView;
    public static TextView tvReplyCount;
    public static TextView countView;

    private String targetId;
    private String commentId;
    private String type;
    private String toPersonId;
    private RecyclerView replyList;
    /**
     * Starts empty and is replaced by the loaded list in show; onActivityResult removes from it by
     * index.
     */
    private List<?> replies = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;
    /**
     * Null until a load completes, which is why the reply button checks it.
     */
    private CommentDialog.CommentSubmitListener submitListener;

    /**
     * @param targetId  the post, footprint or review the comment belongs to
     * @param commentId the comment whose replies are shown
     * @param toPersonId the person a reply is addressed to
     * @param position  the comment's place in the list that opened this screen
     */
    public static void start(Activity activity, String targetId, String commentId, String type, String toPersonId, int position) {
        Intent intent = new Intent(activity, RingCommentHuiFuActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("type", type);
        intent.putExtra("toPersonId", toPersonId);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_comment_hui_fu);
        targetId = getIntent().getStringExtra("targetId");
        commentId = getIntent().getStringExtra("commentId");
        type = getIntent().getStringExtra("type");
        toPersonId = getIntent().getStringExtra("toPersonId");
        // One view under three static names, left blank until the count is known.
        replyCountView = tvReplyCount = countView = (TextView) findViewById(R.id.top_bar_content);
        replyCountView.setText("");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button replyButton = (Button) findViewById(R.id.top_bar_next);
        replyButton.setText("回复");
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener == null) {
                    return;
                }
                // type is non-null here because the listener is set only after a matching branch
                // in loadReplies. It is upper-cased, e.g. "foot" becomes "FOOT".
                CommentDialog dialog = new CommentDialog(targetId, commentId, "回复", toPersonId, type.toUpperCase(), v);
                dialog.setSubmitListener(submitListener);
                dialog.show(getSupportFragmentManager(), "commentDialog");
            }
        });
        replyList = (RecyclerView) findViewById(R.id.rcv_ring_comment_huifu);
        replyList.setLayoutManager(new LinearLayoutManager(this));
        loadReplies();
    }

    /**
     * Exactly one branch runs per type. An unrecognised or missing type loads nothing, so the
     * title stays blank and replying stays disabled. Every branch copies the result into a new
     * ArrayList before handing it to its adapter.
     */
    private void loadReplies() {
        if ("ring".equals(type)) {
            AccountSaver.loadReplyList(this, commentId, new AccountSaver.ReplyListCallback() {
                @Override
                public void onRepliesLoaded(RingCommentHuiFu.DataEntity data) {
                    ArrayList<RingCommentHuiFu.DataEntity.ListEntity> list = new ArrayList<>(data.getList());
                    RingCommentReplyAdapter ringAdapter = new RingCommentReplyAdapter(RingCommentHuiFuActivity.this, list, R.layout.ring_comment_persion_item);
                    // The same adapter is passed twice: once as the list's adapter and once as the
                    // reply dialog's submit listener.
                    show(list, ringAdapter, ringAdapter, data.getCount());
                }
            });
        } else if ("foot".equals(type)) {
            AccountSaver.loadReplies(this, targetId, commentId, new AccountSaver.ReplyCallback() {
                @Override
                public void onLoaded(FootCommentHuifu data) {
                    ArrayList<FootCommentHuifu.ListEntity> list = new ArrayList<>(data.getList());
                    FootCommentReplyAdapter footAdapter = new FootCommentReplyAdapter(RingCommentHuiFuActivity.this, list, R.layout.ring_comment_persion_item,
                            DBHelper.getInstance().getUserById(AppCache.getPersonId2()), toPersonId);
                    show(list, footAdapter, footAdapter, data.getCount());
                }
            });
        } else if ("orgs".equals(type)) {
            AccountSaver.loadOrgReplies(targetId, commentId, new Consumer<OrgActionCommentListVo.ListBeanX>() {
                @Override
                public void accept(OrgActionCommentListVo.ListBeanX data) {
                    ArrayList<OrgActionCommentListVo.ListBeanX.ListBean> list = new ArrayList<>(data.getList());
                    RingReplyAdapter orgAdapter = new RingReplyAdapter(RingCommentHuiFuActivity.this, list, R.layout.ring_comment_persion_item,
                            DBHelper.getInstance().getUserById(AppCache.getPersonId2()), getIntent().getIntExtra("position", 0));
                    // No server count is used for organisation replies; the count is the number of
                    // items loaded.
                    show(list, orgAdapter, orgAdapter, list.size());
                }
            });
        } else if ("book".equals(type)) {
            AccountSaver.loadReviewReplies(this, targetId, commentId, new AccountSaver.ReviewRepliesCallback() {
                @Override
                public void onLoaded(BookCommentToReplyVo vo) {
                    ArrayList<BookCommentToReplyVo.DataBean.ListBean> list = new ArrayList<>(vo.getData().getList());
                    BookCommentReplyAdapter bookAdapter = new BookCommentReplyAdapter(RingCommentHuiFuActivity.this, list, R.layout.ring_comment_persion_item);
                    commentCount = vo.getData().getCount();
                    // Stored in the static commentCount before display.
                    show(list, bookAdapter, bookAdapter, commentCount);
                }
            });
        }
    }

    /**
     * Keeps the list, adapter and listener for later use by onActivityResult and the reply button.
     * For example, a count of 5 shows "5条回复".
     */
    private void show(List<?> list, RecyclerView.Adapter<?> listAdapter, CommentDialog.CommentSubmitListener listener, int count) {
        replies = list;
        adapter = listAdapter;
        submitListener = listener;
        replyCount = count;
        replyCountView.setText(count + "条回复");
        replyList.setAdapter(listAdapter);
    }

    /**
     * A reply deleted with a reason (DelCommentDialogActivity) leaves the list here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code leaves the list untouched.
        if (resultCode == RESULT_OK && (requestCode == commentType || requestCode == deleteReplyCode)) {
            // The returned position indexes replies, so it must be the deleted reply's place in
            // this list. notifyDataSetChanged then redraws every row.
            replies.remove(data.getIntExtra("position", -1));
            adapter.notifyDataSetChanged();
            // Lowered by one per delete, e.g. 5 becomes 4 and the title reads "4条回复".
            replyCount--;
            replyCountView.setText(replyCount + "条回复");
        }
    }
}
