/*
 * Binds a drift-book status row: the cover image and a state text whose colour depends on that
 * text. State text containing a fixed expiry phrase is drawn in colorRed, and any other state in
 * colorPrimary.
 */
package com.jaldatia.adapter;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class DriftBookStatusAdapter extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertDriftBookStatus(helper, (DriftBookInfoEntity) item);
  }

  public DriftBookStatusAdapter(int layoutResId) {
    super(layoutResId);
  }

  protected void convertDriftBookStatus(BaseViewHolder holder, DriftBookInfoEntity item) {
    Resources resources = holder.itemView.getResources();

    if (StringUtils2.isNotEmpty(item.getThumbnailPath())) {
      ImageLoader2.load((ImageView) holder.getView(R.id.pic_iv), item.getThumbnailPath());
    }
    if (StringUtils2.isNotEmpty(item.getDriftStateText())) {
      // The TextView is fetched directly because both the text and its colour must be set.
      TextView statusTv = (TextView) holder.getView(R.id.status_tv);
      statusTv.setText(item.getDriftStateText());
      // The colour is reset in both branches, so a row that previously showed the red state gets
      // colorPrimary back.
      if (item.getDriftStateText().contains("已到期")) {
        statusTv.setTextColor(resources.getColor(R.color.colorRed));
      } else {
        statusTv.setTextColor(resources.getColor(R.color.colorPrimary));
      }
    }
  }
}
