/*
 * Shows the status of each red bag of a book review: the user name in a fixed color, the title,
 * and an icon that tells whether bags remain to be opened.
 */
package com.jaldatia.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.BookReviewDetailEntity;

import java.util.List;

public class RedBagStatusAdapter extends BaseQuickAdapter<BookReviewDetailEntity.RedBag, BaseViewHolder> {

    public RedBagStatusAdapter(int layoutResId, @Nullable List<BookReviewDetailEntity.RedBag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookReviewDetailEntity.RedBag item) {
        bindStatus(helper, item);
    }

    protected void bindStatus(BaseViewHolder helper, BookReviewDetailEntity.RedBag item) {
        if (!StringUtils.isTrimEmpty(item.getUserName())) {
            helper.setText(R.id.username_tv, new SpanUtils()
                    .append(item.getUserName())
                    .setForegroundColor(Color.parseColor("#F7AF0B"))
                    .create());
        }

        if (!StringUtils.isTrimEmpty(item.getTitle())) {
            helper.setText(R.id.title_tv, new SpanUtils()
                    .append(item.getTitle())
                    .create());
        }

        // As in the red bag list, remaining is count minus receivedCount. With 2 of 5 received, 3
        // remain and the waiting icon shows; with 5 of 5, 0 remain and the disabled icon shows.
        // The state's value itself is not read, and both counts must be integer strings.
        if (!StringUtils.isTrimEmpty(item.getState())) {
            int count = Integer.parseInt(item.getCount()) - Integer.parseInt(item.getReceivedCount());
            helper.setImageResource(R.id.image_view, count > 0 ? R.mipmap.ic_wait_open_red_packets : R.mipmap.ic_diasble_red_packets);
        }
    }
}
