/*
 * Binds filter-option rows. Each DriftBookFilterEntity sets the title text, and its check flag
 * drives both the title colour and whether the state icon is visible.
 */
package com.jaldatia.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookFilterEntity;

public class DriftBookFilterAdapter extends BaseQuickAdapter{

    public DriftBookFilterAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDriftBookFilter(helper, (DriftBookFilterEntity) item);
    }
    protected void bindDriftBookFilter(BaseViewHolder helper, DriftBookFilterEntity item) {
        if(!StringUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.title_tv, item.getTitle());
        }
        // Colour and indicator are set in both branches on every bind. A reused row therefore
        // always matches the current isCheck: primary colour with the icon visible when checked,
        // light text with the icon hidden otherwise.
        helper.setTextColor(R.id.title_tv,helper.itemView.getContext().getResources().getColor(item.isCheck()?R.color.colorPrimary:R.color.colorTextLight));
        helper.setVisible(R.id.state_iv, item.isCheck());
    }
}
