/*
 * Binds one drift-book entry per row: cover, title, authors, status label, suggested reading days,
 * planned and actual participant counts, and an option icon. The status label and option icon have
 * their visibility switched from the data. Taps on the option icon are routed to the adapter's
 * child-click listener.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class DriftBookAdapter extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertDriftBook(helper, (DriftBookEntity) item);
  }

  public DriftBookAdapter(int layoutResId) {
    super(layoutResId);
  }

  protected void convertDriftBook(BaseViewHolder holder, DriftBookEntity item) {
    if (StringUtils2.isNotEmpty(item.getThumbnailPath())) {
      ImageLoader2.load((ImageView) holder.getView(R.id.pic_iv), item.getThumbnailPath());
    }
    if (StringUtils2.isNotEmpty(item.getTitle())) {
      holder.setText(R.id.book_name_tv, item.getTitle());
    }
    if (StringUtils2.isNotEmpty(item.getAuthors())) {
      holder.setText(R.id.author_tv, item.getAuthors());
    }
    if (StringUtils2.isNotEmpty(item.getBookStatusName())) {
      holder.setText(R.id.status_tv, item.getBookStatusName());
    }
    // BaseViewHolder.setGone shows the view when the flag is true and sets it GONE otherwise. The
    // status label therefore disappears whenever there is no status name.
    holder.setGone(R.id.status_tv, StringUtils2.isNotEmpty(item.getBookStatusName()));

    if (StringUtils2.isNotEmpty(item.getDayNum())) {
      // For example, dayNum "14" yields "建议阅读时间：14天".
      holder.setText(R.id.read_time_tv, "建议阅读时间：" + item.getDayNum() + "天");
    }
    if (StringUtils2.isNotEmpty(item.getPersonNum())) {
      holder.setText(R.id.plan_join_num_tv, "计划参与人数：" + item.getPersonNum() + "人");
    }
    // The count is turned into text before the check, and getJoinPerson() is dereferenced without
    // a null test.
    if (StringUtils2.isNotEmpty(item.getJoinPerson().getCount() + "")) {
      holder.setText(R.id.join_num_tv, item.getJoinPerson().getCount() + "人参与漂书");
    }

    if (StringUtils2.isNotEmpty(item.getCancelDrift()) && StringUtils2.isNotEmpty(item.getDriftState())) {
      // Boolean.valueOf is true only for "true", ignoring case. The icon is visible only when
      // cancelDrift is not true and driftState is "2". For example, "false" with "2" shows it and
      // "true" with "2" hides it. If either field is empty, visibility is left as it was.
      holder.setGone(R.id.opt_iv,
          !Boolean.valueOf(item.getCancelDrift()) && "2".equals(item.getDriftState()));
    }
    // Registers opt_iv for child clicks, so taps reach the adapter's item-child click listener
    // with this row's position.
    holder.addOnClickListener(R.id.opt_iv);
  }
}
