/*
 * Renders review reply rows: avatar, name, time and text, plus a nested RecyclerView of
 * sub-replies drawn by BookReviewReplyItemAdapter. Each MyViewHolder builds its nested list once,
 * and convertReply only swaps the sub-reply data on rebind. The delete icon and the more-replies
 * label are toggled per row, and their clicks go to the outer adapter.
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

public class BookReviewDetailReplyAdapter extends BaseQuickAdapter<BookReviewDetailReplyEntity,
        BookReviewDetailReplyAdapter.MyViewHolder> {
    public BookReviewDetailReplyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(MyViewHolder helper, BookReviewDetailReplyEntity item) {
        convertReply(helper, item);
    }

    protected void convertReply(MyViewHolder helper, BookReviewDetailReplyEntity item) {
        // Each field is set only when non-blank; a blank value is skipped, not cleared, so a
        // recycled row keeps its previous text or image.
        if (!StringUtils.isTrimEmpty(item.getPersonPhotoPath())) {
            ImageLoader2.loadImage(helper.itemView.getContext(),
                    (ImageView) helper.getView(R.id.avatar_civ),
                    item.getPersonPhotoPath());
        }
        if (!StringUtils.isTrimEmpty(item.getPersonName())) {
            helper.setText(R.id.username_tv, item.getPersonName());
        }
        if (!StringUtils.isTrimEmpty(item.getCreateDateTime())) {
            // createDateTime must be a numeric string of epoch milliseconds, shown as month-day
            // hour:minute in the device's default zone; a non-numeric value throws
            // NumberFormatException.
            helper.setText(R.id.time_tv,
                    TimeUtils.millis2String(Long.parseLong(item.getCreateDateTime()),
                    new SimpleDateFormat("MM-dd HH:mm")));
        }
        if (!StringUtils.isTrimEmpty(item.getContent())) {
            helper.setText(R.id.reply_tv, item.getContent());
        }
        if (CollectionUtils.isNotEmpty(item.getList())) {
            // The holder's own replyAdapter gets the new list; when empty the nested list is only
            // hidden, its old data left in place.
            helper.replyItemRv.setVisibility(View.VISIBLE);
            helper.replyAdapter.setNewData(item.getList());
        } else {
            helper.replyItemRv.setVisibility(View.GONE);
        }
        // setGone shows the view when its flag is true, so del_iv is visible only when
        // AppCache.getPersonId2() equals the reply's person id; a null cached id throws here.
        helper.setGone(R.id.del_iv, AppCache.getPersonId2().equals(item.getPersonId()));
        if (!StringUtils.isTrimEmpty(item.getReplyCount())) {
            // E.g. replyCount 5 shows the label with 5 while 3 hides it; replyCount must parse as
            // an int.
            helper.setText(R.id.more_reply_tv, "查看全部（" + item.getReplyCount() + "）条回复");
            //回复超过3条时才显示查看全部
            helper.setGone(R.id.more_reply_tv, Integer.parseInt(item.getReplyCount()) > 3);
        }
        // These child clicks reach the outer adapter's item-child click listener with the row
        // position.
        helper.addOnClickListener(R.id.more_reply_tv)
                .addOnClickListener(R.id.del_iv);
    }

    /**
     * Draws one sub-reply as a styled line: name and full-width colon in colorPrimary, then the
     * content in the default colour.
     */
    public static class BookReviewReplyItemAdapter extends BaseQuickAdapter<BookReviewDetailReplyEntity.ReplyItem,
            BaseViewHolder> {
        public BookReviewReplyItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, BookReviewDetailReplyEntity.ReplyItem item) {
            convertItem(helper, item);
        }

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
        BookReviewReplyItemAdapter replyAdapter;

        /**
         * The nested list, adapter and spacing are set up once per holder rather than on every
         * bind.
         */
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            replyItemRv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            replyAdapter = new BookReviewReplyItemAdapter(R.layout.item_reply_item);
            replyItemRv.setAdapter(replyAdapter);
            replyItemRv.setHasFixedSize(true);
            RecyclerView.RecycledViewPool pool = replyItemRv.getRecycledViewPool();
            pool.setMaxRecycledViews(0, 10);//设置布局的缓存
            replyItemRv.setRecycledViewPool(pool);//设置RecycleView的缓存
            replyItemRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each sub-reply gets 6dp below and only the first also 6dp above; three items
                    // give 6dp at the top, 6dp between each pair and 6dp at the bottom.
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
