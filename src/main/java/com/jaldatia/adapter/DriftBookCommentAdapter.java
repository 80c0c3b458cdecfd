/*
 * Renders comment rows: avatar, user name, status text, content and time, plus a nested
 * RecyclerView of replies drawn by DriftCommentReplyAdapter. Each MyViewHolder builds the nested
 * list once, and convertComment only supplies the current item's sub-comment list. The only child
 * click registered is reply_iv, which reaches the outer adapter's item-child click listener.
 */
package com.jaldatia.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookCommentEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.StringUtils2;

import java.text.SimpleDateFormat;

public class DriftBookCommentAdapter extends BaseQuickAdapter<DriftBookCommentEntity,
        DriftBookCommentAdapter.MyViewHolder> {

    public DriftBookCommentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(MyViewHolder helper, DriftBookCommentEntity item) {
        convertComment(helper, item);
    }

    protected void convertComment(MyViewHolder helper, DriftBookCommentEntity item) {
        // Fields go through StringUtils2.isNotEmpty; a failing value is skipped, not cleared,
        // leaving what a recycled row showed.
        if (StringUtils2.isNotEmpty(item.getPhotoPath())) {
            ImageLoader2.displayImage((ImageView) helper.getView(R.id.avatar_civ),
                    item.getPhotoPath());
        }
        if (StringUtils2.isNotEmpty(item.getUserName())) {
            helper.setText(R.id.username_tv, item.getUserName());
        }
        if (StringUtils2.isNotEmpty(item.getNodeTypeText())) {
            helper.setText(R.id.status_tv, item.getNodeTypeText());
        }
        if (StringUtils2.isNotEmpty(item.getContent())) {
            helper.setText(R.id.reply_tv, item.getContent());
        }
        if (StringUtils2.isNotEmpty(item.getCreateTime())) {
            // createTime must be a numeric string of epoch milliseconds, shown as month and day
            // with 月/日 suffixes and hour:minute in the default zone; other text throws
            // NumberFormatException.
            helper.setText(R.id.time_tv,
                    TimeUtils.millis2String(Long.valueOf(item.getCreateTime()),
                    new SimpleDateFormat("MM月dd日 HH:mm")));
        }
        // getSubCommon() is dereferenced without a check, so each item needs a sub-comment object
        // even when it has no replies.
        if (CollectionUtils.isNotEmpty(item.getSubCommon().getList())) {
            // Data is set before the list is shown; when empty the nested list is hidden without
            // clearing the adapter.
            helper.replyAdapter.setNewData(item.getSubCommon().getList());
            helper.replyItemRv.setVisibility(View.VISIBLE);
        } else {
            helper.replyItemRv.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.reply_iv);
    }

    public static class DriftCommentReplyAdapter extends BaseQuickAdapter<DriftBookCommentEntity.ReplyBean.ListBean,
            BaseViewHolder> {
        public DriftCommentReplyAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, DriftBookCommentEntity.ReplyBean.ListBean item) {
            convertItem(helper, item);
        }

        /**
         * Draws a reply as user name plus full-width colon in colorPrimary, then the content;
         * blank content leaves the row untouched.
         */
        protected void convertItem(BaseViewHolder helper, DriftBookCommentEntity.ReplyBean.ListBean item) {
            if (!StringUtils.isTrimEmpty(item.getContent())) {
                helper.setText(R.id.text, new SpanUtils()
                        .append(item.getUserName() + "：")
                        .setForegroundColor(helper.itemView.getResources().getColor(R.color.colorPrimary))
                        .append(item.getContent())
                        .create());
            }
        }
    }

    public static class MyViewHolder extends BaseViewHolder {
        @Bind(R.id.reply_rv)
        RecyclerView replyItemRv;
        DriftCommentReplyAdapter replyAdapter;

        /**
         * Binding, layout manager, adapter and spacing are created once per holder; convertComment
         * only supplies data.
         */
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            replyItemRv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            replyAdapter = new DriftCommentReplyAdapter(R.layout.item_drift_book_comment_reply);
            replyItemRv.setAdapter(replyAdapter);
            replyItemRv.setHasFixedSize(true);
            RecyclerView.RecycledViewPool pool = replyItemRv.getRecycledViewPool();
            pool.setMaxRecycledViews(0, 10);//设置布局的缓存
            replyItemRv.setRecycledViewPool(pool);//设置RecycleView的缓存
            replyItemRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds 3dp above every sub-reply except the first and nothing below, so three
                    // items get 0, 3 and 3dp on top: gaps only between neighbours.
                    int space = SizeUtils.dp2px(3);
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.top = space;
                    }
                }
            });
        }
    }
}
