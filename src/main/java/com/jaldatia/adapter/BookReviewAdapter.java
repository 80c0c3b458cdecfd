/*
 * Binds one book review per list row. convert casts the untyped item and passes it to
 * convertBookReview, which fills the avatar, name, school, view count and review caption. Each
 * view whose source field is empty is left untouched.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class BookReviewAdapter extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    // An item that is not a BookReviewEntity fails here with ClassCastException.
    this.convertBookReview(helper, (BookReviewEntity) item);
  }

  public BookReviewAdapter(int layoutResId) {
    super(layoutResId);
  }

  protected void convertBookReview(BaseViewHolder holder, BookReviewEntity item) {
    if (StringUtils2.isNotEmpty(item.getPersonPhotoPath())) {
      ImageLoader2.load((ImageView) holder.getView(R.id.avatar_civ), item.getPersonPhotoPath());
    }
    if (StringUtils2.isNotEmpty(item.getPersonName())) {
      holder.setText(R.id.username_tv, item.getPersonName());
    }
    if (StringUtils2.isNotEmpty(item.getSchoolName())) {
      holder.setText(R.id.school_tv, item.getSchoolName());
    }
    if (StringUtils2.isNotEmpty(item.getReviewCount())) {
      // The count is appended to a fixed label; for example, "12" is shown right after the label
      // with no separator.
      holder.setText(R.id.view_num_tv, "浏览量" + item.getReviewCount());
    }
    // The caption needs both authors and title. For example, authors "A" and title "B" produce "评
    // A《B》".
    if (StringUtils2.isNotEmpty(item.getAuthors()) && StringUtils2.isNotEmpty(item.getBookTitile())) {
      holder.setText(R.id.review_tips_tv, "评 " + item.getAuthors() + "《" + item.getBookTitile() + "》");
    }
  }
}
