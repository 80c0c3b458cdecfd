/*
 * Binds each filter option to a row: its title, plus a title color and a state icon that both
 * follow the entity's check flag, so the selected option stands out.
 */
package com.jaldatia.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.BillFilterEntity;

public class BillFilterAdapter extends BaseQuickAdapter<BillFilterEntity, BaseViewHolder> {
    public BillFilterAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillFilterEntity item) {
        bindFilter(helper, item);
    }

    protected void bindFilter(BaseViewHolder helper, BillFilterEntity item) {
        if (!StringUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.title_tv, item.getTitle());
        }
        // Checked rows get the primary color and unchecked rows the light text color. Color and
        // icon are set on every bind, so a recycled row never keeps the previous option's state.
        final int color = item.isCheck() ? helper.itemView.getContext().getResources().getColor(R.color.colorPrimary) :
                helper.itemView.getContext().getResources().getColor(R.color.colorTextLight);
        helper.setTextColor(R.id.title_tv, color);
        helper.setVisible(R.id.state_iv, item.isCheck());
    }
}
