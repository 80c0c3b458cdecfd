/*
 * Shows a mixed list of hot books and reading clock-in records in one RecyclerView. Each wrapper
 * item carries a type that picks both its layout and the binding branch. The multi-type delegate
 * must be installed and its types registered in the constructor before any rows are created.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jaldatia.R;
import com.jaldatia.entity.ClockHotBookEntity;
import com.jaldatia.entity.ClockRecordEntity;
import com.jaldatia.entity.ReadClockZipEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class ReadClockMultiAdapter extends BaseQuickAdapter {

  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertClockItem(helper, (ReadClockZipEntity) item);
  }

  /**
   * The null argument selects the constructor that takes the data list, so the adapter starts with
   * no items and no single default layout.
   */
  public ReadClockMultiAdapter() {
    super(null);
    // The delegate must be set before getMultiTypeDelegate() is called below, or there is nothing
    // to register on. The type it returns is used to look up the layout for each position.
    setMultiTypeDelegate(new MultiTypeDelegate<ReadClockZipEntity>() {
      @Override
      protected int getItemType(ReadClockZipEntity entity) {
        return entity.getType();
      }
    });
    // type 1: hot book, type 2: clock record
    getMultiTypeDelegate()
        .registerItemType(1, R.layout.item_clock_book)
        .registerItemType(2, R.layout.item_clock_new);

  }

  protected void convertClockItem(BaseViewHolder holder, ReadClockZipEntity zipEntity) {
    // The switch must match the registered types. Type 1 reads only the hot-book part and type 2
    // only the clock record, so the other part of the wrapper is not touched.
    switch (zipEntity.getType()) {

      case 1:
        // For a type 1 row, the view ids used here are expected in item_clock_book.
        ClockHotBookEntity item = zipEntity.getClockHotBook();
        if (StringUtils2.isNotEmpty(item.getBookThumbnailPath())) {
          ImageLoader2.load(holder.itemView.getContext(), (ImageView) holder.getView(R.id.book_pic_iv),
              item.getBookThumbnailPath());
        }
        if (StringUtils2.isNotEmpty(item.getClockPersonCnt())) {
          holder.setText(R.id.clock_num_tv, item.getClockPersonCnt());
        }
        if (StringUtils2.isNotEmpty(item.getBookAuthors())) {
          holder.setText(R.id.book_author_tv, item.getBookAuthors());
        }
        if (StringUtils2.isNotEmpty(item.getBookTitle())) {
          holder.setText(R.id.book_name_tv, item.getBookTitle());
        }
        break;

      case 2:
        // For a type 2 row, the view ids used here are expected in item_clock_new.
        ClockRecordEntity recordEntity = zipEntity.getClockRecord();
        if (StringUtils2.isNotEmpty(recordEntity.getBookThumbnailPath())) {
          // Without a cover path, a default book drawable is set so a reused view does not keep an
          // old cover.
          ImageLoader2.load(holder.itemView.getContext(), (ImageView) holder.getView(R.id.book_pic_iv),
              recordEntity.getBookThumbnailPath());
        } else {
          ((ImageView) holder.getView(R.id.book_pic_iv)).setImageResource(R.drawable.pic_default_book);
        }

        if (StringUtils2.isNotEmpty(recordEntity.getHighlights())) {
          holder.setText(R.id.content_tv, recordEntity.getHighlights());
        }
        if (StringUtils2.isNotEmpty(recordEntity.getExperience())) {
          // The experience text goes into the title view, while highlights fill the content view.
          holder.setText(R.id.title_tv, recordEntity.getExperience());
        }
        if (StringUtils2.isNotEmpty(recordEntity.getUserName())) {
          // The check covers only the user name. For example, name "U" and title "B" give "U 评
          // 《B》".
          holder.setText(R.id.author_tv,
              recordEntity.getUserName() + " 评 《" + recordEntity.getBookTitle() + "》");
        }
        // For example, a view count of "30" shows as the fixed label followed directly by "30".
        if (StringUtils2.isNotEmpty(recordEntity.getViewCount())) {
          holder.setText(R.id.view_num_tv, "浏览量" + recordEntity.getViewCount());
        }
        break;
    }

  }
}
