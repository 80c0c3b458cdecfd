/*
 * Binds a calendar clock-in record: book cover, book title, group theme and start date, each set
 * only when the entity's value is non-empty.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.CalendarClockRecordEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class CalendarRecordAdapter extends BaseQuickAdapter<CalendarClockRecordEntity, BaseViewHolder> {
    public CalendarRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarClockRecordEntity item) {
        bindCalendarRecord(helper, item);
    }

    protected void bindCalendarRecord(BaseViewHolder helper, CalendarClockRecordEntity item) {

        if (StringUtils2.isNotEmpty(item.getBookThumbnailPath()))
            ImageLoader2.loadImage(helper.itemView.getContext(), (ImageView) helper.getView(R.id.pic_iv), item.getBookThumbnailPath());
        if (StringUtils2.isNotEmpty(item.getBookTitle()))
            helper.setText(R.id.book_name_tv, item.getBookTitle());
        if (StringUtils2.isNotEmpty(item.getRingthemeTheme()))
            helper.setText(R.id.group_circle_tv, item.getRingthemeTheme());
        if (StringUtils2.isNotEmpty(item.getStartDate()))
            helper.setText(R.id.time_tv, item.getStartDate());

        // BaseViewHolder.setGone shows the view when its flag is true. So the theme label is
        // visible only for records that have a theme and is collapsed otherwise, even though its
        // text above is left untouched when empty.
        helper.setGone(R.id.group_circle_tv, StringUtils2.isNotEmpty(item.getRingthemeTheme()));

    }
}
