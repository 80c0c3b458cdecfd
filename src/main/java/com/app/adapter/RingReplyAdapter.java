/*
 * Binds the flat reply list of one comment, showing an avatar, a relative time and a FlowLayout
 * with a name line and a content line. The name line holds clickable names that open profiles, and
 * the content line links web URLs and phone numbers. Tapping a row opens CommentDialog to reply to
 * that reply, and its result comes back to onCommentSubmitted. On success that method appends the
 * parsed reply, rebinds the list and raises the static reply count and its label on
 * RingCommentHuiFuActivity. It then broadcasts the new reply together with topPosition.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.activity.MyPersonInfoDetailActivity;
import com.app.activity.RingCommentHuiFuActivity;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.CommentDialog;
import com.app.view.FlowLayout;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.vo.UserInfo;
import com.database.bean.AddOrgActionComment;
import com.database.bean.OrgActionCommentListVo;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;

public class RingReplyAdapter extends BaseRecyclerAdapter<OrgActionCommentListVo.ListBeanX.ListBean> implements CommentDialog.CommentSubmitListener {
    /**
     * The same list given to the base adapter; new replies are appended to its end.
     */
    private ArrayList<OrgActionCommentListVo.ListBeanX.ListBean> replies;
    private FragmentActivity activity;
    /**
     * Position of the parent comment in the previous list, sent with each broadcast so the
     * receiver can match the reply to it.
     */
    private int topPosition;
    private UserInfo userInfo;

    public RingReplyAdapter(FragmentActivity activity, ArrayList<OrgActionCommentListVo.ListBeanX.ListBean> replies, int itemLayoutId, UserInfo userInfo, int topPosition) {
        super(activity, replies, itemLayoutId);
        this.activity = activity;
        this.replies = replies;
        this.userInfo = userInfo;
        this.topPosition = topPosition;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final OrgActionCommentListVo.ListBeanX.ListBean item,final int position) {
         final LinearLayout huifuLayout = holder.getView(R.id.linear_huifu_ring_comment);
         RoundImageView img_persion_my = holder.getView(R.id.img_persion_my);
        FlowLayout ring_comment_info = holder.getView(R.id.ring_comment_info);
        ImageView img_del_huifu = holder.getView(R.id.img_del_huifu);
        TextView comment_list_info_time = holder.getView(R.id.comment_list_info_time);
        // Recycled rows keep the views added on their last bind, so the FlowLayout is emptied
        // before new ones are added.
        ring_comment_info.removeAllViews();
        if (!DataUtil.isEmpty(item.getPersonPhoto())) {
            ImageLoader2.displayAvatar(item.getPersonPhoto(), img_persion_my);
        } else {
            img_persion_my.setImageResource(R.drawable.pic_default_head);
        }
        // getReplyDateTime is converted with Long.valueOf and read as epoch milliseconds, then
        // shown relative to the current time.
        comment_list_info_time.setText(DateUtil.getStartDate(new Date(Long.valueOf(item.getReplyDateTime())), new Date()));
        EmojiconTextView contentView140 = new EmojiconTextView(activity);
        contentView140.setTextIsSelectable(true);
        // Web URLs and phone numbers inside the reply text become tappable links.
        contentView140.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        contentView140.setTextSize(15);
        contentView140.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
        contentView140.setText(item.getContent());
        TextView nameTextView = new TextView(activity);
        nameTextView.setTextSize(15);
        // With a target name the line reads sender, the reply word, target and a full-width colon,
        // and each name opens its own person's profile; otherwise only the sender name and colon
        // are shown.
        if (!DataUtil.isEmpty(item.getToPersonName())) {
            SpannableStringBuilder spanName = new SpannableStringBuilder(item.getPersonName());
            SpannableStringBuilder toSpanName = new SpannableStringBuilder(item.getToPersonName() + "：");
            ClickableSpan nameSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, item.getPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
            };
            spanName.setSpan(nameSpan, 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan toNameSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, item.getToPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
            };
            toSpanName.setSpan(toNameSpan, 0, toSpanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTextView.append(spanName);
            nameTextView.append("回复");
            nameTextView.append(toSpanName);
            // ClickableSpan taps only fire when the TextView has a LinkMovementMethod set.
            nameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            SpannableStringBuilder spanName = new SpannableStringBuilder(item.getPersonName() + "：");
            ClickableSpan nameSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, item.getPersonId());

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
            nameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        ring_comment_info.addView(nameTextView);
        ring_comment_info.addView(contentView140);
        huifuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog replies to this reply's id and author within its activity, with the
                // reply prefix and the author's name as its title.
                CommentDialog dialog = new CommentDialog(item.getBookOrgActivityId(), item.getId(), "回复" + item.getPersonName(), item.getPersonId(), "OGRS", huifuLayout);
                dialog.setSubmitListener(RingReplyAdapter.this);
                dialog.show(activity.getSupportFragmentManager(), "commentDialog");
            }
        });

        img_persion_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPersonInfoDetailActivity.start(activity, item.getPersonId());
            }
        });

        // The confirm dialog cannot be dismissed by back press or outside touch; the negative
        // button cancels it.
        img_del_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder ad1 = new AlertDialog.Builder(activity);
                ad1.setMessage("您确定要删除该条评论吗?").setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {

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

    @Override
    public void onCommentSubmitted(String result, View view) {
        // Any result other than the fixed failure string is parsed as reply JSON, and Gson throws
        // if it is malformed.
        if (!result.equals("失败")) {
            Gson gson = new Gson();
            AddOrgActionComment addOrgActionComment = gson.fromJson(result,AddOrgActionComment.class);
            AddOrgActionComment.ReplyBean reply = addOrgActionComment.getReply();
            // The created reply is converted to the same item type the list holds, so it can be
            // appended and broadcast directly.
            OrgActionCommentListVo.ListBeanX.ListBean listBean = AccountSaver.convertToListBean(reply);
            replies.add(listBean);
            notifyDataSetChanged();
            // Reaches static fields on RingCommentHuiFuActivity, so replyCountView must already be
            // set there; a count of 4 becomes 5 and the label reads 5 followed by the replies
            // suffix.
            RingCommentHuiFuActivity.replyCount ++;
            RingCommentHuiFuActivity.replyCountView.setText(RingCommentHuiFuActivity.replyCount+"条回复");
            // The broadcast carries the parent position and the new reply under the action
            // "huifuinfo_org" for any registered receiver.
            Intent intent = new Intent();
            intent.putExtra("topposition", topPosition);
            intent.putExtra("OrgActionCommentListVo", listBean);
            intent.setAction("huifuinfo_org");
            activity.sendBroadcast(intent);
        }
    }
}
