/*
 * Shows the comments on a drifting book as rows in a recycler view, and adds replies that the user
 * submits through a comment dialog. convert fills each row with the avatar, the relative time, a
 * clickable name header and the emoji-capable body. Tapping a row opens a CommentDialog that has
 * this adapter as its submit listener. When the dialog reports back, onCommentSubmitted builds a
 * new ListBean from the JSON part of the result and the logged-in user's stored profile. It
 * appends that bean to the shared list, raises the static reply counter on
 * DriftingCommentDetailToActivity and sends a "newDriftingComment" broadcast, so that activity's
 * static fields must be set before any reply arrives.
 */
package com.app.adapter;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.QYApplication;
import com.app.activity.DriftingCommentDetailToActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.CommentDialog;
import com.app.view.FlowLayout;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.BookShareCommentVo;
import com.database.bean.DriftingCommentList;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;

public class DriftingCommentAdapter2 extends BaseRecyclerAdapter<DriftingCommentList.ListBean> implements CommentDialog.CommentSubmitListener {

    /**
     * The same list instance is given to the base adapter, so appending to it here is what makes a
     * new reply appear once the adapter is notified.
     */
    private ArrayList<DriftingCommentList.ListBean> comments;
    private FragmentActivity activity;
    /**
     * Suffix joined onto the fixed tag string that is handed to every CommentDialog this adapter
     * opens.
     */
    private String sourceTag;

    /**
     * layoutCommnet is the row layout passed through to the base adapter; it must contain every
     * view id that convert looks up.
     */
    public DriftingCommentAdapter2(FragmentActivity activity, ArrayList<DriftingCommentList.ListBean> comments, String sourceTag, int layoutCommnet) {
        super(activity, comments, layoutCommnet);
        this.activity = activity;
        this.comments = comments;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onCommentSubmitted(String commentContent, View view) {
        // The fixed marker string signals a failed submit, so nothing is added or counted in that
        // case.
        if (commentContent.equals("失败"))
            return;
        // The name and photo of the new row come from the locally stored profile of the current
        // user, not from the server response.
        UserInfo current_userInfo = DBHelper.getInstance()
                .getUserById(QYApplication.getCurrentUserId());

        // Example: a result of "{json}toPerSon=xxBob" splits into "{json}" and "xxBob", and
        // substring(2) below turns the second part into the name "Bob".
        String[] temp = commentContent.split("toPerSon=");
        BookShareCommentVo driftingCommentVo = new Gson().fromJson(temp[0], BookShareCommentVo.class);
        DriftingCommentList.ListBean commentBean = new DriftingCommentList.ListBean();
        // Without the inner comment object there is nothing to show, so the method returns before
        // any counter or list change.
        if (DataUtil.isEmpty(driftingCommentVo.getBookShareComment()))
            return;
        BookShareCommentVo.BookShareCommentBean bean = driftingCommentVo.getBookShareComment();
        // Most fields are copied only when they are non-empty, which keeps the new bean's default
        // otherwise; createTime and num are copied unconditionally.
        if (!DataUtil.isEmpty(bean.getContent()))
            commentBean.setContent(bean.getContent());
        commentBean.setCreateTime(bean.getCreateTime());
        if (!DataUtil.isEmpty(bean.getId()))
            commentBean.setId(bean.getId());
        commentBean.setNum(bean.getNum());
        if (!DataUtil.isEmpty(bean.getParentId()))
            commentBean.setId(bean.getParentId());
        if (!DataUtil.isEmpty(bean.getParentPersonId()))
            commentBean.setParentPersonId(bean.getParentPersonId());
        commentBean.setParentPersonName(temp[1].substring(2));
        if (!DataUtil.isEmpty(bean.getPersonId()))
            commentBean.setPersonId(bean.getPersonId());
        if (!DataUtil.isEmpty(current_userInfo.getUserName()))
            commentBean.setPersonName(current_userInfo.getUserName());
        if (!DataUtil.isEmpty(current_userInfo.getPhotoPath()))
            commentBean.setPersonPhotoPath(current_userInfo.getPhotoPath());
        if (!DataUtil.isEmpty(bean.getSharedId()))
            commentBean.setSharedId(bean.getSharedId());
        // The counter and its label are static fields on DriftingCommentDetailToActivity, so every
        // instance of this adapter shares them.
        DriftingCommentDetailToActivity.replyCount++;
        DriftingCommentDetailToActivity.replyCountView.setText(DriftingCommentDetailToActivity.replyCount + "条回复");
        // The reply goes at the end of the list, and the whole list is rebound rather than a
        // single item being inserted.
        comments.add(commentBean);
        notifyDataSetChanged();
        // The broadcast carries no extras; receivers only learn that a new comment exists.
        Intent intent = new Intent();
        intent.setAction("newDriftingComment");
        activity.sendBroadcast(intent);
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, final DriftingCommentList.ListBean bean, int position) {
        LinearLayout linearlayout = (LinearLayout) viewHolder.getView(R.id.linear_huifu_ring_comment);
        RoundImageView rimage = (RoundImageView) viewHolder.getView(R.id.img_persion_my);
        FlowLayout floawLayout = (FlowLayout) viewHolder.getView(R.id.ring_comment_info);
        ImageView img_del = (ImageView) viewHolder.getView(R.id.img_del_huifu);
        TextView tv_date = (TextView) viewHolder.getView(R.id.comment_list_info_time);
        // The delete icon is hidden for every row in this adapter.
        img_del.setVisibility(View.GONE);
        floawLayout.removeAllViews();
        if (!DataUtil.isEmpty(bean.getPersonPhotoPath())) {
            ImageLoader2.loadHeadImage(bean.getPersonPhotoPath(), rimage);
        } else {
            rimage.setImageResource(R.drawable.pic_default_head);
        }
        tv_date.setText(DateUtil.getStartDate(new Date(bean.getCreateTime()), new Date()));

        // A fresh text view is made on each bind; selection and auto-linking of web URLs and phone
        // numbers apply to the comment body only.
        EmojiconTextView emoji_tv = new EmojiconTextView(activity);
        emoji_tv.setTextIsSelectable(true);
        emoji_tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        emoji_tv.setTextSize(15);
        emoji_tv.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
        emoji_tv.setText(bean.getContent());
        TextView tv_name = new TextView(activity);
        tv_name.setTextSize(15);
        // When a parent person name is present, the header reads author, the reply word, then
        // target with a trailing colon, and both names are clickable; otherwise only the author
        // and a colon are shown.
        if (!DataUtil.isEmpty(bean.getParentPersonName())) {
            SpannableStringBuilder span1 = new SpannableStringBuilder(bean.getPersonName());
            SpannableStringBuilder span2 = new SpannableStringBuilder(bean.getParentPersonName() + "：");
            // Each name span opens the profile of its own person and is drawn in the top-bar
            // colour with no underline.
            span1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, bean.getPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
            }, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, bean.getParentPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
            }, 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_name.append(span1);
            tv_name.append("回复");
            tv_name.append(span2);
            // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
            tv_name.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            SpannableStringBuilder span1 = new SpannableStringBuilder(bean.getPersonName() + "：");
            span1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, bean.getPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
            }, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_name.append(span1);
            tv_name.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The name is added before the body so that the FlowLayout places the body after it.
        floawLayout.addView(tv_name);
        floawLayout.addView(emoji_tv);

        // Tapping the row opens a reply dialog aimed at this comment's author and its shared
        // record; the result comes back to onCommentSubmitted on this adapter.
        linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog commentDialog = new CommentDialog(bean.getSharedId(), bean.getId(), "回复" + bean.getPersonName(), bean.getPersonId(), "PIAOnewcomment" + sourceTag, linearlayout);
                commentDialog.setSubmitListener(DriftingCommentAdapter2.this);
                commentDialog.show(activity.getSupportFragmentManager(), "commentDialog");
            }
        });
        rimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPersonInfoDetailActivity.start(activity, bean.getPersonId());
            }
        });

    }

}
