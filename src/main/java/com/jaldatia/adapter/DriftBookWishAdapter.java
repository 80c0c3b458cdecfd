/*
 * Binds one drift-book application per row: cover, title, lender name, an application status
 * mapped from a numeric code, and the formatted application date. A cancel button is shown only
 * while the application is still waiting. Taps on that button go to the adapter's child-click
 * listener.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookWishEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

import java.text.SimpleDateFormat;

public class DriftBookWishAdapter extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertWish(helper, (DriftBookWishEntity) item);
  }

  public DriftBookWishAdapter(int layoutResId) {
    super(layoutResId);
  }

  protected void convertWish(BaseViewHolder holder, DriftBookWishEntity item) {
    // Both colours are resolved once per bind and reused for the two-segment status span below.
    int           primaryColor = holder.itemView.getResources().getColor(R.color.colorPrimary);
    int           lightTextColor = holder.itemView.getResources().getColor(R.color.colorTextLight);
    String        statusStr = null;
    // A new formatter is built for each bind. It prints year, month and day with the pattern's
    // literal unit characters between them.
    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

    if (StringUtils2.isNotEmpty(item.getThumbnailPath())) {
      ImageLoader2.load((ImageView) holder.getView(R.id.pic_iv), item.getThumbnailPath());
    }
    if (StringUtils2.isNotEmpty(item.getTitle())) {
      holder.setText(R.id.book_name_tv, item.getTitle());
    }
    if (StringUtils2.isNotEmpty(item.getLendPersonName())) {
      holder.setText(R.id.username_tv, "发漂人：" + item.getLendPersonName());
    }
    if (StringUtils2.isNotEmpty(item.getRespStatus())) {
      // The code must parse as an int, or parseInt throws NumberFormatException. Codes 0 to 4 each
      // select a fixed label, and any other code leaves statusStr null.
      switch (Integer.parseInt(item.getRespStatus())) {
        case 0:
          statusStr = "等待回复";
          break;
        case 1:
          statusStr = "已同意";
          break;
        case 2:
          statusStr = "已拒绝";
          break;
        case 3:
          statusStr = "已取消";
          break;
        case 4:
          statusStr = "预约中";
          break;
      }
      // The fixed label is drawn in lightTextColor and the mapped status in primaryColor. For
      // example, code "1" shows the label followed by "已同意" in the primary colour.
      holder.setText(R.id.status_tv, new SpanUtils().append("申请状态：").setForegroundColor(lightTextColor).append(statusStr)
          .setForegroundColor(primaryColor).create());

      // The cancel button is visible only for code 0, the waiting state, and is GONE for every
      // other code.
      holder.setGone(R.id.cancel_apply_tv, Integer.parseInt(item.getRespStatus()) == 0);
    }
    if (StringUtils2.isNotEmpty(item.getCreateDatetime())) {
      // createDatetime is taken as epoch milliseconds and rendered with the date-only formatter
      // above.
      holder.setText(R.id.apply_time_tv,
          "申请时间：" + TimeUtils.millis2String(Long.valueOf(item.getCreateDatetime()), format));
    }
    holder.addOnClickListener(R.id.cancel_apply_tv);
  }
}
