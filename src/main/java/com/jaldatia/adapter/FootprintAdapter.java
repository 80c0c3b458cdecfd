/*
 * Binds one footprint per row by putting its content into a single text view.
 */
package com.jaldatia.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.FootprintEntity;

public class FootprintAdapter extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertFootprint(helper, (FootprintEntity) item);
  }

  public FootprintAdapter(int layoutResId) {
    super(layoutResId);
  }

  protected void convertFootprint(BaseViewHolder holder, FootprintEntity item) {
    // StringUtils.isEmpty is true for null or zero-length text. In that case the text view keeps
    // whatever it already shows.
    if (!StringUtils.isEmpty(item.getContent())) {
      holder.setText(R.id.content_tv, item.getContent());
    }
  }
}
