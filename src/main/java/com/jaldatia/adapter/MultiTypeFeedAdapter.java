/*
 * Feeds a mixed list in which each wrapper entity carries a type and one of three payloads. The
 * type picks both the layout, through the multi-type delegate, and the bind method, through
 * bindEntity, so the two mappings must stay in step: 0 is a clock-in record, 1 a book review and 2
 * a drift book. Each bind method reads only the payload that matches the type.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jaldatia.R;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.entity.ClockRecordEntity;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.entity.UserInfoZipEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class MultiTypeFeedAdapter extends BaseQuickAdapter<UserInfoZipEntity, BaseViewHolder> {
    public MultiTypeFeedAdapter() {
        // Layouts come from the delegate for each type, not from a single id.
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<UserInfoZipEntity>() {
            @Override
            protected int getItemType(UserInfoZipEntity userInfoZipEntity) {
                return userInfoZipEntity.getType();
            }
        });
        // These type numbers must match the cases in bindEntity, so a new type needs both a layout
        // here and a case there.
        getMultiTypeDelegate().registerItemType(0, R.layout.item_clock_new)
                .registerItemType(1, R.layout.item_book_review)
                .registerItemType(2, R.layout.item_my_drift_book);

    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoZipEntity item) {
        bindEntity(helper, item);
    }

    protected void bindEntity(BaseViewHolder helper, UserInfoZipEntity item) {
        // Any other type falls through without binding, leaving the row as it was inflated or
        // recycled.
        switch (item.getType()) {
            case 0:
                bindClockRecordItem(helper, item.getClockRecordEntity());
                break;
            case 1:
                bindBookReviewItem(helper, item.getBookReviewEntity());
                break;
            case 2:
                bindDriftBookItem(helper, item.getDriftBookEntity());
                break;
        }
    }

    private void bindBookReviewItem(BaseViewHolder helper, BookReviewEntity entity) {
        if (StringUtils2.isNotEmpty(entity.getBookCover())) {
            ImageLoader2.loadImage((ImageView) helper.getView(R.id.book_pic_iv),
                    entity.getBookCover());
        }
        if (StringUtils2.isNotEmpty(entity.getBookTitile())) {
            helper.setText(R.id.title_tv,
                    entity.getBookTitile());
        }
        if (StringUtils2.isNotEmpty(entity.getContent())) {
            helper.setText(R.id.content_tv,
                    entity.getContent());
        }
        if (StringUtils2.isNotEmpty(entity.getPersonName())) {
            // Builds the name, the fixed marker "评" and the title in book quotes. Only the person
            // name is checked before this line is written.
            helper.setText(R.id.author_tv,
                    entity.getPersonName() + " 评 " + "《" + entity.getBookTitile() + "》");
        }
        if (StringUtils2.isNotEmpty(entity.getReviewCount())) {
            // Shows the review count after the fixed label.
            helper.setText(R.id.view_num_tv,
                    "浏览量" + entity.getReviewCount());
        }
    }

    private void bindDriftBookItem(BaseViewHolder helper, DriftBookEntity entity) {
        if (StringUtils2.isNotEmpty(entity.getThumbnailPath())) {
            ImageLoader2.loadImage((ImageView) helper.getView(R.id.pic_iv),
                    entity.getThumbnailPath());
        }
        if (StringUtils2.isNotEmpty(entity.getTitle())) {
            helper.setText(R.id.book_name_tv,
                    entity.getTitle());
        }
        if (StringUtils2.isNotEmpty(entity.getAuthors())) {
            helper.setText(R.id.author_tv,
                    entity.getAuthors());
        }
        if (StringUtils2.isNotEmpty(entity.getDriftStateText())) {
            helper.setText(R.id.status_tv,
                    entity.getDriftStateText());
        }

        // The day count and the person count are each placed between a fixed prefix and a unit
        // suffix.
        if (StringUtils2.isNotEmpty(entity.getDayNum())) {
            helper.setText(R.id.read_time_tv,
                    "建议阅读时间：" + entity.getDayNum() + "天");
        }
        if (StringUtils2.isNotEmpty(entity.getPersonNum())) {
            helper.setText(R.id.plan_join_num_tv,
                    "计划参与人数：" + entity.getPersonNum() + "人");
        }
        // Converting the count to text always yields a non-empty string, so the join count line is
        // written for every drift book, and getJoinPerson() must return non-null.
        if (StringUtils2.isNotEmpty(entity.getJoinPerson().getCount() + "")) {
            helper.setText(R.id.join_num_tv,
                    entity.getJoinPerson().getCount() + "人参与漂书");
        }
        if (StringUtils2.isNotEmpty(entity.getDriftState())) {
            // The option icon is visible for any non-zero drift state and collapsed for state 0:
            // "0" hides it and "2" shows it. The state must be an integer string, or
            // Integer.valueOf throws.
            helper.setGone(R.id.opt_iv,
                    Integer.valueOf(entity.getDriftState()).intValue() != 0);
        }
        // Taps on the option icon reach the adapter's item child click listener.
        helper.addOnClickListener(R.id.opt_iv);
    }

    private void bindClockRecordItem(BaseViewHolder helper, ClockRecordEntity entity) {
        if (StringUtils2.isNotEmpty(entity.getBookThumbnailPath())) {
            ImageLoader2.loadImage((ImageView) helper.getView(R.id.book_pic_iv),
                    entity.getBookThumbnailPath());
        }
        if (StringUtils2.isNotEmpty(entity.getHighlights())) {
            // In this layout the highlight fills the content view and the experience fills the
            // title view.
            helper.setText(R.id.content_tv,
                    entity.getHighlights());
        }
        if (StringUtils2.isNotEmpty(entity.getExperience())) {
            helper.setText(R.id.title_tv,
                    entity.getExperience());
        }
        if (StringUtils2.isNotEmpty(entity.getUserName())) {
            // Uses the same author line format as the book review row, with the clock-in user's
            // name and the record's book title.
            helper.setText(R.id.author_tv,
                    entity.getUserName() + " 评 " + "《" + entity.getBookTitle() + "》");
        }
        if (StringUtils2.isNotEmpty(entity.getViewCount())) {
            helper.setText(R.id.view_num_tv,
                    "浏览量" + entity.getViewCount());
        }
    }

}
