/*
 * Shows past check-ins as a mixed list of heading rows and book rows. A multi-type delegate reads
 * each entity's item type: 1 uses the heading layout and 2 uses the book layout. bindHistoryClock
 * switches on the same type to fill the views that layout holds. Book rows hide the participant
 * count that the book layout contains.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jaldatia.R;
import com.jaldatia.entity.HistoryClockEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

/**
 * @ClassName: HistoryClockAdapter
 * @Description: 往期打卡
 */

public class HistoryClockAdapter extends BaseQuickAdapter<HistoryClockEntity,
        BaseViewHolder> {


    public HistoryClockAdapter() {
        // No single layout is passed; the delegate set below supplies one per item type, so it is
        // installed in the constructor before any row is bound.
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<HistoryClockEntity>() {
            @Override
            protected int getItemType(HistoryClockEntity historyClockEntity) {
                return historyClockEntity.getItemType();
            }
        });
        // Only types 1 and 2 get layouts, and the switch in bindHistoryClock handles exactly those
        // two numbers.
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_history_clock_head)
                .registerItemType(2, R.layout.item_clock_book);
    }

    @Override
    protected void convert(BaseViewHolder holder, final HistoryClockEntity data) {
        bindHistoryClock(holder, data);
    }

    protected void bindHistoryClock(BaseViewHolder holder,
                                    HistoryClockEntity data) {
        switch (data.getItemType()) {
            case 1:
                //标题
                if (StringUtils2.isNotEmpty(data.getRingthemeTheme())) {
                    holder.setText(R.id.group_circle_tv, data.getRingthemeTheme());
                }
                break;
            case 2:
                // Hides clock_num_tv on every book row, since past check-ins do not show a
                // participant count.
                holder.setGone(R.id.clock_num_tv, false);
                if (StringUtils2.isNotEmpty(data.getBookThumbnailPath())) {
                    ImageLoader2.load((ImageView) holder.getView(R.id.book_pic_iv), data.getBookThumbnailPath());
                }
                if (StringUtils2.isNotEmpty(data.getBookTitle())) {
                    holder.setText(R.id.book_name_tv, data.getBookTitle());
                }
                if (StringUtils2.isNotEmpty(data.getBookAuthors())) {
                    holder.setText(R.id.book_author_tv, data.getBookAuthors());
                }
                break;
            default:

                break;
        }

    }
}
