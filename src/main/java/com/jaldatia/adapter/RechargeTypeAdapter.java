/*
 * Binds a selectable recharge option: icon, title, and a check mark reflecting the item's checked
 * flag.
 */
package com.jaldatia.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.RechargeTypeEntity;

public class RechargeTypeAdapter extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertRechargeType(helper, (RechargeTypeEntity) item);
  }

  public RechargeTypeAdapter(int layoutResId) {
    super(layoutResId);
  }

  protected void convertRechargeType(BaseViewHolder holder, RechargeTypeEntity item) {
    // The icon value is turned into text before the emptiness check, and the value is then used as
    // a drawable resource id.
    if (!StringUtils.isEmpty(item.getIcon() + "")) {
      holder.setImageResource(R.id.icon_iv, item.getIcon());
    }
    if (!StringUtils.isEmpty(item.getTitle())) {
      holder.setText(R.id.text_tv, item.getTitle());
    }
    // setVisible toggles between VISIBLE and INVISIBLE, so the check mark keeps its space when the
    // item is unchecked.
    holder.setVisible(R.id.check_state_iv, item.isCheck());
  }
}
