/*
 * Binds a compact drift-book row: cover image, title, and a total participant count. Each view is
 * set only when its field is non-empty.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class DriftBookInfoAdapter2 extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertDriftBookInfo(helper, (DriftBookInfoEntity) item);
  }

  public DriftBookInfoAdapter2(int layoutResId) {
    super(layoutResId);
  }

  protected void convertDriftBookInfo(BaseViewHolder holder, DriftBookInfoEntity item) {
    if (StringUtils2.isNotEmpty(item.getThumbnailPath())) {
      ImageLoader2.load((ImageView) holder.getView(R.id.pic_iv), item.getThumbnailPath());
    }
    if (StringUtils2.isNotEmpty(item.getTitle())) {
      holder.setText(R.id.book_name_tv, item.getTitle());
    }
    if (StringUtils2.isNotEmpty(item.getTotalPersonNum())) {
      // The total is prefixed to a fixed suffix; for example, "5" gives "5人参与漂书".
      holder.setText(R.id.num_tv, item.getTotalPersonNum() + "人参与漂书");
    }

  }
}
