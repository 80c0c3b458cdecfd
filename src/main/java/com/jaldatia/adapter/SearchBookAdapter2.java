/*
 * Binds a book search result: cover, clock-in person count, authors and title. Each view is
 * updated only when its field is non-empty.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.SearchBookEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class SearchBookAdapter2 extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertSearchBook(helper, (SearchBookEntity) item);
  }

  public SearchBookAdapter2(int layoutResId) {
    super(layoutResId);
  }

  protected void convertSearchBook(BaseViewHolder holder, SearchBookEntity item) {
    if (StringUtils2.isNotEmpty(item.getBookThumbnailPath())) {
      // This overload is called without a Context, unlike the loads in the main-feed and clock
      // adapters.
      ImageLoader2.load( (ImageView) holder.getView(R.id.book_pic_iv),
          item.getBookThumbnailPath());
    }
    if (StringUtils2.isNotEmpty(item.getClockPersonCnt())) {
      // The clock-in count is shown as raw text, with no label or suffix.
      holder.setText(R.id.clock_num_tv, item.getClockPersonCnt());
    }
    if (StringUtils2.isNotEmpty(item.getBookAuthors())) {
      holder.setText(R.id.book_author_tv, item.getBookAuthors());
    }
    if (StringUtils2.isNotEmpty(item.getBookTitle())) {
      holder.setText(R.id.book_name_tv, item.getBookTitle());
    }

  }
}
