/*
 * Binds the comments of a footprint post into RecyclerView rows, each with avatar, name, text,
 * time and a nested list of replies loaded through AccountSaver.loadReplies. Tapping the reply
 * button stores the comment's feedId and commentId in fields and opens a CommentDialog with this
 * adapter as its submit listener. When the dialog reports a submission, refreshComments reloads
 * the replies for the stored pair into the listView found through the holder kept in the view's
 * tag. The delete button, visible only on the current user's own comments, confirms and then posts
 * a signed delete. On success it removes the row and broadcasts "del_comment_foot".
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.RoundImageView;
import com.app.view.MyListView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.FootCommentHuifu;
import com.database.bean.FootCommentList;
import com.emoji.util.EmojiconTextView;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FootCommentAdapter extends BaseRecyclerAdapter<FootCommentList.ListEntity> implements CommentDialog.CommentSubmitListener {

    /**
     * Replaced in the constructor by the list given to the adapter. deleteComment removes entries
     * from it.
     */
    private ArrayList<FootCommentList.ListEntity> items = new ArrayList<>();

    private FragmentActivity activity;
    /**
     * feedId and commentId are set by the most recent reply-button tap and read by
     * refreshComments. They stay null until some reply button has been tapped, so a refresh
     * depends on that tap happening first.
     */
    private String feedId;
    private String commentId;

    public FootCommentAdapter(FragmentActivity activity, ArrayList<FootCommentList.ListEntity> items, int layoutResId) {
        super(activity, items, layoutResId);
        this.activity = activity;
        this.items = items;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final FootCommentList.ListEntity item, final int position) {
        final LinearLayout linear_ring_comment;// 评论条目大背景
        RoundImageView img_persion_my; // 评论人头像
        TextView tv_ring_comment_name; // 评论人名称
        TextView tv_ring_comment_time; // 评论时间
        EmojiconTextView tv_comment_context; // 评论内容
        ImageView img_comment_huifu;//回复评论按钮
        ImageView img_del_comment_huifu;// 删除评论按钮
        final MyListView listView;// 回复评论listview

        linear_ring_comment = (LinearLayout) holder.findView(R.id.linear_ring_comment);
        img_persion_my = (RoundImageView) holder.findView(R.id.img_persion_my);
        tv_ring_comment_name = (TextView) holder.findView(R.id.tv_ring_comment_name);
        tv_ring_comment_time = (TextView) holder.findView(R.id.tv_ring_comment_time);
        tv_comment_context = (EmojiconTextView) holder.findView(R.id.tv_comment_context);
        img_comment_huifu = (ImageView) holder.findView(R.id.img_comment_huifu);
        img_del_comment_huifu = (ImageView) holder.findView(R.id.img_del_comment_huifu);
        listView = (MyListView) holder.findView(R.id.listview_comment);
        // Makes the comment text selectable, so it can be long-pressed and copied.
        tv_comment_context.setTextIsSelectable(true);
        //头像
        if (!DataUtil.isEmpty(item.getPersonPhotoPath())) {
            // Without a photo path, the default head image is set. This also replaces any avatar
            // left over from a recycled row.
            ImageLoader2.display(item.getPersonPhotoPath(), img_persion_my);
        } else {
            img_persion_my.setImageResource(R.drawable.pic_default_head);
        }
        // 姓名
        if (!DataUtil.isEmpty(item.getPersonName())) {
            tv_ring_comment_name.setText(item.getPersonName());
        } else {
            tv_ring_comment_name.setText("");
        }
        // 内容
        if (!DataUtil.isEmpty(item.getContent())) {
            tv_comment_context.setText(item.getContent());
        } else {
            tv_comment_context.setText("");
        }

        // 评论时间
        Long createTime = item.getAddTime() * 1000L;
        // addTime is in seconds and is multiplied by 1000 to get milliseconds before building the
        // Date. For example, 1,700,000 s becomes 1,700,000,000 ms. DateUtil.getStartDate receives
        // that Date together with the current date.
        String nowTime = DateUtil.getStartDate(new Date(createTime), new Date());
        tv_ring_comment_time.setText(nowTime);

        // 删除评论的按钮显示
        if (item.getPersonId().equals(QYApplication.getCurrentUserId()) || item.getPersonId().equals(QYApplication.getCurrentUserId())) {
            img_del_comment_huifu.setVisibility(View.VISIBLE);
        } else {
            img_del_comment_huifu.setVisibility(View.GONE);
        }

        // The row background carries its holder as tag and is handed to CommentDialog.
        // refreshComments casts the tag of the view it receives back to RecyclerViewHolder to
        // reach this row's listView.
        linear_ring_comment.setTag(holder);

        // Replies are fetched on every bind. The callback fills the listView captured at bind
        // time if it is still bound to this comment; an empty reply list hides it.
        listView.setTag(item);
        AccountSaver.loadReplies(activity, item.getFeedId(), item.getId(), new AccountSaver.ReplyCallback() {

            @Override
            public void onLoaded(FootCommentHuifu replies) {
                if (listView.getTag() != item) {
                    return;
                }
                if (!DataUtil.isEmpty(replies.getList())) {
                    listView.setVisibility(View.VISIBLE);
                    // The divider uses the listview_item colour. setDividerHeight takes pixels, so
                    // the gap is 10 px whatever the screen density.
                    listView.setDivider(activity.getResources().getDrawable(R.color.listview_item));
                    listView.setDividerHeight(10);
                    // The nested adapter receives the source "foot", the feed and comment ids, and
                    // the total count reported in the reply response.
                    RingReplyAdapter2 myAdapter = new RingReplyAdapter2(activity, null, replies.getList(), "foot", item.getFeedId(), item.getId(), replies.getCount());
                    listView.setAdapter(myAdapter);
                } else {
                    listView.setVisibility(View.GONE);
                }
            }
        });

        img_comment_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in fields because onCommentSubmitted only gets back a message and a view,
                // not the comment it belongs to.
                commentId = item.getId();
                feedId = item.getFeedId();
                CommentDialog dialog2 = new CommentDialog(item.getFeedId(), item.getId(), "回复" + item.getPersonName(), item.getPersonId(), "FOOT", linear_ring_comment);
                dialog2.setSubmitListener(FootCommentAdapter.this);
                dialog2.show(activity.getSupportFragmentManager(), "commentDialog");

            }
        });

        img_del_comment_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder
                        .setMessage("您确定要删除该条评论吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which) {
                                        // Deletes by the id and the bind-time position of this
                                        // row.
                                        deleteComment(item.getId(), position);
                                    }
                                }
                        )
                        .setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which) {
                                        dialog.cancel();
                                    }
                                }
                        ).show();
                builder.create();
            }
        });
    }

    /**
     * Sends only feedCommentId. The reply is parsed for errcode and errmsg like the roll-call
     * delete, but without a check for an empty body.
     */
    private void deleteComment(String id, final int position) {
        HashMap<String, String> param = new HashMap<>();

        param.put("feedCommentId", id);

        HttpHelper.postSigned(activity, "https://app.campus.example/userCenter/API/v3/feed/delFeedComment.do?", param, new StringCallback() {
            @Override
            public void onResponse(Object responseStr) {
                handleResponse((String) responseStr);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String text) {
                try {
                    // A body that is not a JSON object, or that lacks errcode or errmsg, throws
                    // JSONException. That exception is only printed, so the user sees nothing.
                    JSONObject jsonObject = new JSONObject(text);
                    int errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode == 0) {
                        items.remove(position);
                        notifyDataSetChanged();
                        Intent intent = new Intent();
                        // The broadcast is sent only on success. Any receiver registered for
                        // "del_comment_foot" can react to the removal.
                        intent.setAction("del_comment_foot");
                        activity.sendBroadcast(intent);
                    }
                    // Runs for success and failure alike, so the server's errmsg is always the
                    // feedback shown.
                    ToastUtil.showShort(activity, errmsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCommentSubmitted(String msg, View view) {
        // Any message other than the exact string "失败" triggers a reload. msg must not be null
        // here.
        if (!msg.equals("失败")) {
            refreshComments(view);
        }
    }

    //定义一个去访问网络的方法，然后让其他的地方刷新
    public void refreshComments(View view) {
        // The view's tag must be a RecyclerViewHolder, which convert stores on
        // linear_ring_comment. Replies are loaded for the feedId and commentId fields, and the
        // listView is filled without the tag check that convert's callback makes.
        RecyclerViewHolder holder = (RecyclerViewHolder) view.getTag();
        final MyListView listView = holder.findView(R.id.listview_comment);

        AccountSaver.loadReplies(activity, feedId, commentId, new AccountSaver.ReplyCallback() {
            @Override
            public void onLoaded(FootCommentHuifu replies) {

                if (!DataUtil.isEmpty(replies.getList())) {
                    listView.setVisibility(View.VISIBLE);
                    listView.setDivider(activity.getResources().getDrawable(R.color.listview_item));
                    listView.setDividerHeight(10);
                    RingReplyAdapter2 myAdapter = new RingReplyAdapter2(activity, null, replies.getList(), "foot", feedId, commentId, replies.getCount());
                    listView.setAdapter(myAdapter);
                } else {
                    listView.setVisibility(View.GONE);
                }

            }
        });
    }
}
