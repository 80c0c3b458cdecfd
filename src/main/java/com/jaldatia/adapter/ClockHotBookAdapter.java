/*
 * Fills one row of a book list from ClockHotBookEntity: a thumbnail loaded through ImageLoader2, a
 * participant count, the authors and the title. convert passes each row to bindClockHotBook. Each
 * field is checked with StringUtils2.isNotEmpty, and when a check fails the matching view is left
 * untouched.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.ClockHotBookEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

/**
 * @ClassName: ClockHotBookAdapter
 * @Description: 热门打卡书籍列表
 */

public class ClockHotBookAdapter extends BaseQuickAdapter<ClockHotBookEntity,
        BaseViewHolder> {

    public ClockHotBookAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ClockHotBookEntity data) {

        bindClockHotBook(holder, data);

    }

    protected void bindClockHotBook(final BaseViewHolder holder, ClockHotBookEntity data) {

        if (StringUtils2.isNotEmpty(data.getBookThumbnailPath())) {
            ImageLoader2.load((ImageView) holder.getView(R.id.book_pic_iv), data.getBookThumbnailPath());
        }
        if (StringUtils2.isNotEmpty(data.getClockPersonCnt())) {
            // The count string is shown exactly as given, with no label or unit.
            // SearchBookAdapter, by contrast, appends a suffix.
            holder.setText(R.id.clock_num_tv, data.getClockPersonCnt());
        }
        if (StringUtils2.isNotEmpty(data.getBookAuthors())) {
            holder.setText(R.id.book_author_tv, data.getBookAuthors());
        }
        if (StringUtils2.isNotEmpty(data.getBookTitle())) {
            holder.setText(R.id.book_name_tv, data.getBookTitle());
        }
    }
}
