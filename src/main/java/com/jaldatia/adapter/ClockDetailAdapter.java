/*
 * Renders reply rows from BookReviewDetailReplyEntity data: avatar, name, time and text, with a
 * nested RecyclerView of sub-replies drawn by ClockReplyItemAdapter. MyViewHolder creates that
 * nested list once, and convertReply only feeds it each row's list. Delete and more-replies views
 * are toggled per row and their clicks go to the outer adapter.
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
import com.jaldatia.entity.BookReviewDetailReplyEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.user.AppCache;

import java.text.SimpleDateFormat;

public class ClockDetailAdapter extends BaseQuickAdapter<BookReviewDetailReplyEntity,
        ClockDetailAdapter.MyViewHolder> {
    public ClockDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(MyViewHolder helper, BookReviewDetailReplyEntity item) {
        convertReply(helper, item);
    }

    protected void convertReply(MyViewHolder helper, BookReviewDetailReplyEntity item) {
        // Blank values are skipped rather than cleared, so a recycled row keeps whatever it showed
        // before.
        if (!StringUtils.isTrimEmpty(item.getPersonPhotoPath())) {
            ImageLoader2.loadImage(helper.itemView.getContext(),
                    (ImageView) helper.getView(R.id.avatar_civ),
                    item.getPersonPhotoPath());
        }
        if (!StringUtils.isTrimEmpty(item.getPersonName())) {
            helper.setText(R.id.username_tv, item.getPersonName());
        }
        if (!StringUtils.isTrimEmpty(item.getCreateDateTime())) {
            // createDateTime must hold epoch milliseconds as digits, formatted month-day
            // hour:minute in the default zone; other text throws NumberFormatException.
            helper.setText(R.id.time_tv,
                    TimeUtils.millis2String(Long.parseLong(item.getCreateDateTime()),
                    new SimpleDateFormat("MM-dd HH:mm")));
        }
        if (!StringUtils.isTrimEmpty(item.getContent())) {
            helper.setText(R.id.reply_tv, item.getContent());
        }
        if (CollectionUtils.isNotEmpty(item.getList())) {
            // An empty or absent list only hides the nested view; replyAdapter keeps its previous
            // data until a non-empty row replaces it.
            helper.replyItemRv.setVisibility(View.VISIBLE);
            helper.replyAdapter.setNewData(item.getList());
        } else {
            helper.replyItemRv.setVisibility(View.GONE);
        }
        // setGone(id, true) makes the view visible, so del_iv shows only when the cached person id
        // equals the reply's; a null cached id throws.
        helper.setGone(R.id.del_iv, AppCache.getPersonId2().equals(item.getPersonId()));
        if (!StringUtils.isTrimEmpty(item.getReplyCount())) {
            // E.g. replyCount 7 shows the label and reveals it, replyCount 2 hides it; a
            // non-integer count throws NumberFormatException.
            helper.setText(R.id.more_reply_tv, "查看全部（" + item.getReplyCount() + "）条回复");
            //回复超过3条时才显示查看全部
            helper.setGone(R.id.more_reply_tv, Integer.parseInt(item.getReplyCount()) > 3);
        }
        // Clicks on these two views go to the outer adapter's item-child click listener.
        helper.addOnClickListener(R.id.more_reply_tv)
                .addOnClickListener(R.id.del_iv);
    }

    public static class ClockReplyItemAdapter extends BaseQuickAdapter<BookReviewDetailReplyEntity.ReplyItem,
            BaseViewHolder> {
        public ClockReplyItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, BookReviewDetailReplyEntity.ReplyItem item) {
            convertItem(helper, item);
        }

        /**
         * Name plus full-width colon are coloured colorPrimary, then the content follows in the
         * default colour; blank content leaves the row untouched.
         */
        protected void convertItem(BaseViewHolder helper, BookReviewDetailReplyEntity.ReplyItem item) {
            if (!StringUtils.isTrimEmpty(item.getContent())) {
                helper.setText(R.id.text, new SpanUtils()
                        .append(item.getPersonName() + "：")
                        .setForegroundColor(helper.itemView.getResources().getColor(R.color.colorPrimary))
                        .append(item.getContent())
                        .create());
            }

        }
    }

    public static class MyViewHolder extends BaseViewHolder {
        @Bind(R.id.reply_rv)
        RecyclerView replyItemRv;
        ClockReplyItemAdapter replyAdapter;

        /**
         * Setup of the nested list happens once per holder, so rebinding a recycled row only swaps
         * data.
         */
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            replyItemRv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            replyAdapter = new ClockReplyItemAdapter(R.layout.item_reply_item);
            replyItemRv.setAdapter(replyAdapter);
            replyItemRv.setHasFixedSize(true);
            RecyclerView.RecycledViewPool pool = replyItemRv.getRecycledViewPool();
            pool.setMaxRecycledViews(0, 10);//设置布局的缓存
            replyItemRv.setRecycledViewPool(pool);//设置RecycleView的缓存
            replyItemRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // 6dp below every sub-reply and 6dp above only the first, so neighbours are
                    // 6dp apart and both ends get 6dp.
                    int space = SizeUtils.dp2px(6);
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = space;
                    }
                    outRect.bottom = space;
                }
            });
        }
    }
}
