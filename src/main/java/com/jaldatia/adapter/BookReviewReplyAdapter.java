/*
 * Binds one reply under a book review: its content, a header naming who replied to whom, and the
 * creation time.
 */
package com.jaldatia.adapter;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.BookReviewReplyChildEntity;

import java.text.SimpleDateFormat;

public class BookReviewReplyAdapter extends BaseQuickAdapter<BookReviewReplyChildEntity, BaseViewHolder> {

    public BookReviewReplyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookReviewReplyChildEntity item) {
        bindReply(helper, item);
    }

    protected void bindReply(BaseViewHolder helper, BookReviewReplyChildEntity item) {
        if (!StringUtils.isTrimEmpty(item.getContent())) {
            helper.setText(R.id.content_tv, item.getContent());
        }
        // The header is built only when both names are non-blank. Each setForegroundColor applies
        // to the piece appended just before it. So the replier name and the target name with its
        // colon get the primary color, while "回复" between them keeps the default color.
        if (!StringUtils.isTrimEmpty(item.getToPersonName()) && !StringUtils.isTrimEmpty(item.getPersonName())) {
            helper.setText(R.id.username_tv, new SpanUtils()
                    .append(item.getPersonName()).setForegroundColor(helper.itemView.getResources().getColor(R.color.colorPrimary))
                    .append("回复").append(item.getToPersonName() + "：").setForegroundColor(helper.itemView.getResources().getColor(R.color.colorPrimary))
                    .create());
        }

        if (!StringUtils.isTrimEmpty(item.getCreateDateTime())) {
            // The creation time arrives as text holding epoch milliseconds and is parsed to a
            // long, so a non-numeric value throws NumberFormatException. It is shown as month-day
            // and hour:minute in the device's default time zone.
            helper.setText(R.id.time_tv, TimeUtils.millis2String(Long.parseLong(item.getCreateDateTime()), new SimpleDateFormat("MM-dd HH:mm")));
        }
    }
}
