/*
 * Binds a search result row with a book title and a participant count. convert forwards to
 * bindSearchBook, which updates each view only when its field passes StringUtils2.isNotEmpty.
 */
package com.jaldatia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.SearchBookEntity;
import com.jaldatia.lib.util.StringUtils2;

/**
 * @ClassName: SearchBookAdapter
 * @Description: 搜索结果列表
 */
public class SearchBookAdapter extends BaseQuickAdapter<SearchBookEntity, BaseViewHolder> {

    public SearchBookAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SearchBookEntity data) {
        bindSearchBook(holder, data);
    }

    protected void bindSearchBook(final BaseViewHolder holder, SearchBookEntity data) {
        if (StringUtils2.isNotEmpty(data.getBookTitle())) {
            holder.setText(R.id.title_tv, data.getBookTitle());
        }
        if (StringUtils2.isNotEmpty(data.getClockPersonCnt())) {
            // The count gets the suffix "人参与打卡"; for example, "12" shows as "12人参与打卡".
            holder.setText(R.id.clock_num_tv, data.getClockPersonCnt() + "人参与打卡");
        }
    }

}
