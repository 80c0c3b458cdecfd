/*
 * Binds one detailed book review per row: avatar, a two-colour name line, a clickable book title,
 * body text, reply and like counts, and the creation time. Each part is set only when its field is
 * non-empty. Tapping the title navigates to the book detail route with the review's ISBN attached.
 */
package com.jaldatia.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.NavigationHelper;

public class BookReviewDetailAdapter extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertBookReviewDetail(helper, (BookReviewEntity) item);
  }

  public BookReviewDetailAdapter(int layoutResId) {
    super(layoutResId);
  }

  protected void convertBookReviewDetail(BaseViewHolder holder, BookReviewEntity entity) {

    if (StringUtils2.isNotEmpty(entity.getPersonPhotoPath())) {
      ImageLoader2.load((ImageView) holder.getView(R.id.avatar_civ), entity.getPersonPhotoPath());
    }
    if (StringUtils2.isNotEmpty(entity.getPersonName())) {
      // SpanUtils colours the segment appended just before each setForegroundColor call. The
      // person's name therefore uses colorText, and the following separator uses colorTextLight.
      holder.setText(R.id.username_tv,
          new SpanUtils().append(entity.getPersonName())
              .setForegroundColor(holder.itemView.getResources().getColor(R.color.colorText))
              .append(" 评 ")
              .setForegroundColor(holder.itemView.getResources().getColor(R.color.colorTextLight))
              .create());
    }
    if (StringUtils2.isNotEmpty(entity.getBookTitile())) {
      // The title is wrapped in book-title brackets and drawn in colorPrimary. For example, "B"
      // shows as "《B》".
      holder.setText(R.id.book_tv,
          new SpanUtils().append("《" + entity.getBookTitile() + "》")
              .setForegroundColor(holder.itemView.getResources().getColor(R.color.colorPrimary))
              .create());
          // The listener is attached only when a title exists. It captures this row's entity, so a
          // tap sends that entity's ISBN.
          holder.getView(R.id.book_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              final Bundle bundle = new Bundle();
              // The destination reads the book under the key "bookId", but the value passed is the
              // ISBN rather than a separate id.
              bundle.putString("bookId", entity.getIsbn());
              NavigationHelper.navigateWithBundle("/activity/BookDetailsActivity", bundle);
            }
          });

    }

    if (StringUtils2.isNotEmpty(entity.getContent())) {
      holder.setText(R.id.content_tv, entity.getContent());
    }
    if (StringUtils2.isNotEmpty(entity.getReplyNumber())) {
      holder.setText(R.id.review_tv, entity.getReplyNumber());
    }
    if (StringUtils2.isNotEmpty(entity.getDiggNumber())) {
      holder.setText(R.id.like_tv, entity.getDiggNumber());
    }
    if (StringUtils2.isNotEmpty(entity.getCreateTime())) {
      // createTime is taken as epoch milliseconds. Long.parseLong throws NumberFormatException if
      // the text is not a whole number.
      holder.setText(R.id.time_tv, TimeUtils.millis2String(Long.parseLong(entity.getCreateTime())));
    }
  }
}
