/*
 * Fills the reply preview nested under one book comment, showing at most three rows even when the
 * full list is longer. Each row is rebuilt from scratch: a colored name label, either one name or
 * "name, a reply marker, target name", followed by an emoji text view with the reply content, both
 * placed in a FlowLayout. The third row also shows a "view all" line built from the server's total
 * reply count. Tapping any row opens RingCommentHuiFuActivity with the same review id and bookId
 * for all rows.
 */
package com.app.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.RingCommentHuiFuActivity;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.view.FlowLayout;
import com.app.view.RoundImageView;
import com.database.bean.BookCommentToReplyVo;
import com.emoji.util.EmojiconTextView;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyPreviewAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor argument; getView indexes it directly by position.
     */
    private List<BookCommentToReplyVo.DataBean.ListBean> replies = new ArrayList<>();
    /**
     * BookCommentAdapter2 passes the review id as reviewId and the parent comment's own id as
     * bookId; both go unchanged to RingCommentHuiFuActivity.start.
     */
    private String bookId, reviewId;
    /**
     * The total reply count reported by the server, which can exceed the number of replies in the
     * list; it is shown only on the third row.
     */
    private int replyCount;

    public CommentReplyPreviewAdapter(Activity context, List<BookCommentToReplyVo.DataBean.ListBean> replies, String reviewId, String bookId, int replyCount) {
        this.activity = context;
        inflater = LayoutInflater.from(context);
        this.replies = replies;
        this.reviewId = reviewId;
        this.bookId = bookId;
        this.replyCount = replyCount;
    }

    @Override
    public int getCount() {
        // only the first three replies are previewed
        if (replies.size() > 3) {
            return 3;
        } else {
            return replies.size();
        }
    }

    /**
     * getView reads replies by position directly, so getItem and getItemId return fixed values.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is, which is why its dynamically added children are cleared
        // below.
        if (view == null) {
            view = inflater.inflate(R.layout.ring_comment_persion_item, null);
        }
        RoundImageView avatar = (RoundImageView) BaseViewHolder.get(view, R.id.img_persion_my);
        FlowLayout linearLayout = (FlowLayout) BaseViewHolder.get(view, R.id.ring_comment_info);
        TextView moreComment = (TextView) BaseViewHolder.get(view, R.id.tv_more_comment);
        final BookCommentToReplyVo.DataBean.ListBean bean = replies.get(position);
        // Without this, each rebind of a recycled row would stack another name label and content
        // view onto the old ones.
        linearLayout.removeAllViews();
        avatar.setVisibility(View.GONE);
        // Index 2 is the last row getCount allows. For example, with 5 replies and a count of 5,
        // rows 0 to 2 are shown and the third reads "all (5)". With only 2 replies the line never
        // appears.
        if (position == 2) {
            moreComment.setText("查看全部(" + replyCount + ")条回复");
            moreComment.setVisibility(View.VISIBLE);
        } else {
            moreComment.setVisibility(View.GONE);
        }
        final EmojiconTextView tv_context = new EmojiconTextView(activity);
        tv_context.setTextSize(15);
        tv_context.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
        tv_context.setText(bean.getContent());
        final TextView tv_name = new TextView(activity);
        tv_name.setTextSize(15);
        // A reply aimed at someone gets the two-name form; otherwise only the author's name
        // followed by a full-width colon is shown.
        if (!DataUtil.isEmpty(bean.getToPersonName())) {
            SpannableString ss = new SpannableString(bean.getPersonName());
            SpannableString ss1 = new SpannableString(bean.getToPersonName() + "：");
            // The spans only set the app_top_bar color and remove the underline; their onClick
            // bodies do nothing.
            ClickableSpan clickableSpan = new ClickableSpan() {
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
            ClickableSpan clickableSpan1 = new ClickableSpan() {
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
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto the text appended after
            // each name.
            ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(clickableSpan1, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The append order gives "author", then the reply marker in default color, then
            // "target：", all in one TextView.
            tv_name.append(ss);
            tv_name.append("回复");
            tv_name.append(ss1);
        } else {
            SpannableString ss = new SpannableString(bean.getPersonName() + "：");
            ClickableSpan clickableSpan = new ClickableSpan() {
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
            ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_name.append(ss);
        }
        linearLayout.addView(tv_name);
        linearLayout.addView(tv_context);

        // Every previewed row, the "view all" row included, opens the same screen with the same
        // ids; nothing specific to the tapped reply is passed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RingCommentHuiFuActivity.start(activity, reviewId, bookId, "book", "", -1);
            }
        });
        return view;
    }


}
