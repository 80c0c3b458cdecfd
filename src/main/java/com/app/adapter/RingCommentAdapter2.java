/*
 * Binds top-level comments, each with its nested replies drawn by an inner ListView adapter.
 * Tapping a comment's reply icon stores the row position in clickPosition and opens a
 * CommentDialog that reports back to this adapter. onCommentSubmitted then reads clickPosition to
 * find the comment the new reply belongs to. On success it parses the reply JSON with Gson and
 * converts it through AccountSaver. It appends the reply to the shown children only while fewer
 * than three are listed, raises the reply count by one and rebinds every row.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.activity.RingCommentHuiFuActivity;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.CommentDialog;
import com.app.view.FlowLayout;
import com.app.view.RoundImageView;
import com.app.view.MyListView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.AddOrgActionComment;
import com.database.bean.OrgActionCommentList;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RingCommentAdapter2 extends BaseRecyclerAdapter<OrgActionCommentList.ListBean> implements CommentDialog.CommentSubmitListener {
    /**
     * Used for inflating nested rows, reading colours and drawables, and showing dialogs through
     * its support fragment manager.
     */
    private FragmentActivity activity;
    /**
     * The same list handed to the base adapter, so entries changed in onCommentSubmitted are what
     * the next bind draws.
     */
    private ArrayList<OrgActionCommentList.ListBean> comments;
    /**
     * Holds the position of the row whose reply icon was tapped last; a later tap overwrites it
     * before the earlier dialog reports back.
     */
    private int clickPosition;
    /**
     * Starts as the constructor value and is replaced on each reply tap by that comment's activity
     * id; nested-row clicks read whatever value it holds at click time.
     */
    private String orgActivityId;

    public RingCommentAdapter2(FragmentActivity activity, ArrayList<OrgActionCommentList.ListBean> comments, int itemLayoutId, String orgActivityId) {
        super(activity, comments, itemLayoutId);
        this.activity = activity;
        this.orgActivityId = orgActivityId;
        this.comments = comments;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final OrgActionCommentList.ListBean item, final int position) {
        final List<OrgActionCommentList.ListBean.ChildReplyBean> childReply = item.getChildReply();
        final LinearLayout commentLayout = holder.getView(R.id.linear_ring_comment);
        RoundImageView img_persion_my = holder.getView(R.id.img_persion_my);
        TextView tv_ring_comment_name = holder.getView(R.id.tv_ring_comment_name);
        TextView tv_ring_comment_time = holder.getView(R.id.tv_ring_comment_time);
        final EmojiconTextView tv_comment_context = holder.getView(R.id.tv_comment_context);
        ImageView img_comment_huifu = holder.getView(R.id.img_comment_huifu);
        ImageView img_del_comment_huifu = holder.getView(R.id.img_del_comment_huifu);
        tv_comment_context.setTextIsSelectable(true);
        final MyListView listview_comment = holder.getView(R.id.listview_comment);
        // getTopReply() must be non-null here and in every later use in convert.
        if (!DataUtil.isEmpty(item.getTopReply().getPersonPhoto())) {
            ImageLoader2.displayAvatar(item.getTopReply().getPersonPhoto(), img_persion_my);
        } else {
            img_persion_my.setImageResource(R.drawable.pic_default_head);
        }
        // The nested list is hidden when there are no child replies; otherwise its items are
        // separated by a 10 px divider in the list item colour.
        if (!DataUtil.isEmpty(childReply)) {
            listview_comment.setVisibility(View.VISIBLE);
            listview_comment.setDivider(activity.getResources().getDrawable(R.color.listview_item));
            listview_comment.setDividerHeight(10);
        } else {
            listview_comment.setVisibility(View.GONE);
        }
        // A fresh inner adapter is built on every bind and keeps the very childReply list object,
        // so replies added to that list show after notifyDataSetChanged; the reply count and
        // position it gets are snapshots from this bind.
        CommentReplyAdapter commentReplyAdapter = new CommentReplyAdapter(childReply, item.getTopReply().getId(), item.getTopReply().getReplyCount(), position);
        listview_comment.setAdapter(commentReplyAdapter);
        if (!DataUtil.isEmpty(item.getTopReply().getPersonName())) {
            tv_ring_comment_name.setText(item.getTopReply().getPersonName());
        } else {
            tv_ring_comment_name.setText("");
        }
        if (!DataUtil.isEmpty(item.getTopReply().getContent())) {
            tv_comment_context.setText(item.getTopReply().getContent());
        } else {
            tv_comment_context.setText("");
        }
        // The reply time is read as epoch milliseconds and shown relative to the current time
        // through DateUtil.getStartDate.
        tv_ring_comment_time.setText(DateUtil.getStartDate(new Date(item.getTopReply().getReplyDateTime()), new Date()));
        // The holder is stored on the same layout that is handed to CommentDialog when the reply
        // icon is tapped.
        commentLayout.setTag(holder);
        img_comment_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered for onCommentSubmitted, which has no other way to know which comment
                // the submitted reply belongs to.
                clickPosition = position;
                orgActivityId = item.getTopReply().getBookOrgActivityId();
                // The dialog title is the reply prefix followed by the commenter's name, and the
                // reply is aimed at this comment's id and author.
                CommentDialog dialog = new CommentDialog(orgActivityId, item.getTopReply().getId(),
                        "回复" + item.getTopReply().getPersonName(), item.getTopReply().getPersonId(), "OGRSnewcomment", commentLayout);
                dialog.setSubmitListener(RingCommentAdapter2.this);
                dialog.show(activity.getSupportFragmentManager(), "commentDialog");
            }
        });

        img_del_comment_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable by back press or outside touch, so one of the two buttons must be
                // chosen; the negative button just cancels.
                final AlertDialog.Builder ad1 = new AlertDialog.Builder(activity);
                ad1.setMessage("您确定要删除该条评论吗?").setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                ad1.show();// 显示提示框
                ad1.create();
            }
        });
    }

    /**
     * The result is either the fixed failure string or the JSON of the created reply; any other
     * text goes to Gson, which throws on malformed JSON.
     */
    @Override
    public void onCommentSubmitted(String result, View view) {
        if (!result.equals("失败")) {
            OrgActionCommentList.ListBean.ChildReplyBean childReplyBean;
            Gson gson = new Gson();
            AddOrgActionComment addOrgActionComment = gson.fromJson(result, AddOrgActionComment.class);
            AddOrgActionComment.ReplyBean reply = addOrgActionComment.getReply();
            // Looks up the comment through the position stored at the last reply tap, not through
            // the view passed in.
            List<OrgActionCommentList.ListBean.ChildReplyBean> childReply = comments.get(clickPosition).getChildReply();
            // at most three replies are shown under a comment
            if (childReply.size() < 3) {
                // The reply is converted to the list-item form and then to the child-reply form
                // stored under a comment.
                childReplyBean = AccountSaver.convertToChildReply(AccountSaver.convertToListBean(reply));
                childReply.add(childReplyBean);
            }
            // The count rises even when the list stays at three, e.g. 7 becomes 8 while three
            // replies stay visible.
            int replyCount = comments.get(clickPosition).getTopReply().getReplyCount() + 1;
            comments.get(clickPosition).getTopReply().setReplyCount(replyCount);
            // Rebinds all rows, which also rebuilds each row's inner adapter from the updated
            // child lists.
            notifyDataSetChanged();
        }
    }


    /**
     * Draws one row per nested reply as a name line followed by the reply text, both placed in a
     * FlowLayout.
     */
    class CommentReplyAdapter extends BaseAdapter {
        /**
         * The same list object as the comment's child replies, so additions made by the outer
         * adapter appear here.
         */
        List<OrgActionCommentList.ListBean.ChildReplyBean> replies;
        String topReplyId;
        int replyCount;
        /**
         * The outer comment row's position, passed on when a nested row is clicked.
         */
        int position;

        public CommentReplyAdapter(List<OrgActionCommentList.ListBean.ChildReplyBean> replies, String topReplyId, int replyCount, int position) {
            this.replies = replies;
            this.topReplyId = topReplyId;
            this.replyCount = replyCount;
            this.position = position;
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its old children, which is why the FlowLayout is cleared below
            // before new views are added.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.ring_comment_persion_item, null);
            }
            RoundImageView img_persion_my = BaseViewHolder.get(convertView, R.id.img_persion_my);
            FlowLayout ring_comment_info = BaseViewHolder.get(convertView, R.id.ring_comment_info);
            TextView tv_more_comment = BaseViewHolder.get(convertView, R.id.tv_more_comment);
            final OrgActionCommentList.ListBean.ChildReplyBean ChildReplyBean = replies.get(position);
            ring_comment_info.removeAllViews();
            img_persion_my.setVisibility(View.GONE);
            // Only the row at index 2, the third reply, shows the link to see all replies.
            if (position == 2) {
                tv_more_comment.setText("查看全部回复");
                tv_more_comment.setVisibility(View.VISIBLE);
            } else {
                tv_more_comment.setVisibility(View.GONE);
            }
            EmojiconTextView contentView140 = new EmojiconTextView(activity);
            contentView140.setTextSize(15);
            contentView140.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
            contentView140.setText(ChildReplyBean.getContent());
            TextView nameTextView = new TextView(activity);
            nameTextView.setTextSize(15);
            // With a target name the line reads sender, the reply word, target and a full-width
            // colon; without one it reads sender and colon.
            if (!DataUtil.isEmpty(ChildReplyBean.getToPersonName())) {
                SpannableString spanName = new SpannableString(ChildReplyBean.getPersonName());
                SpannableString toSpanName = new SpannableString(ChildReplyBean.getToPersonName() + "：");
                // The span only recolours the name and removes its underline; its onClick is
                // empty.
                ClickableSpan nameSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                    }
                };
                // SPAN_EXCLUSIVE_EXCLUSIVE covers the whole name, so the colour does not spread to
                // text appended later.
                spanName.setSpan(nameSpan, 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan toNameSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                    }
                };
                toSpanName.setSpan(toNameSpan, 0, toSpanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameTextView.append(spanName);
                nameTextView.append("回复");
                nameTextView.append(toSpanName);
            } else {
                SpannableString spanName = new SpannableString(ChildReplyBean.getPersonName() + "：");
                ClickableSpan nameSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                        ds.setUnderlineText(false);

                    }
                };
                spanName.setSpan(nameSpan, 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameTextView.append(spanName);
            }
            ring_comment_info.addView(nameTextView);
            ring_comment_info.addView(contentView140);
            // Opens the full reply screen for this comment; CommentReplyAdapter.this.position is
            // the outer row's position, not getView's position parameter.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RingCommentHuiFuActivity.start(activity, orgActivityId, topReplyId, "orgs", "", CommentReplyAdapter.this.position);
                }
            });
            return convertView;
        }
    }

}
