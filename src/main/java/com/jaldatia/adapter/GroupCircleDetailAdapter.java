/*
 * Binds a group circle's detail header: theme image, circle number, introduction, theme title, and
 * a member count. The count is drawn in two colours using resources taken from the row's view.
 * Each piece is set only when its field is non-empty.
 */
package com.jaldatia.adapter;

import android.content.res.Resources;
import android.widget.ImageView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.GroupCircleDetailEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class GroupCircleDetailAdapter extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertGroupCircle(helper, (GroupCircleDetailEntity) item);
  }

  public GroupCircleDetailAdapter(int layoutResId) {
    super(layoutResId);
  }

  protected void convertGroupCircle(BaseViewHolder holder, GroupCircleDetailEntity item) {
    // Resources are fetched once so both colour lookups in the member span use the same instance.
    Resources resources = holder.itemView.getResources();

    if (StringUtils2.isNotEmpty(item.getRingthemeImg())) {
      ImageLoader2.load((ImageView) holder.getView(R.id.pic_iv), item.getRingthemeImg());
    }
    if (StringUtils2.isNotEmpty(item.getRingthemeNum())) {
      // The circle number follows a fixed label; for example, "1001" shows as "圈号：1001".
      holder.setText(R.id.circle_number_tv, "圈号：" + item.getRingthemeNum());
    }
    if (StringUtils2.isNotEmpty(item.getIntroduce())) {
      holder.setText(R.id.intro_tv, item.getIntroduce());
    }
    if (StringUtils2.isNotEmpty(item.getRingthemeTheme())) {
      holder.setText(R.id.title_tv, item.getRingthemeTheme());
    }

    if (StringUtils2.isNotEmpty(item.getMenberNumber())) {
      // SpanUtils applies each setForegroundColor to the segment appended just before it. For
      // example, "8" shows the count in colorPrimaryDark followed by "人参与" in colorTextLight.
      holder.setText(R.id.member_num_tv,
          new SpanUtils().append(item.getMenberNumber())
              .setForegroundColor(resources.getColor(R.color.colorPrimaryDark))
              .append("人参与")
              .setForegroundColor(resources.getColor(R.color.colorTextLight))
              .create());
    }
  }
}
