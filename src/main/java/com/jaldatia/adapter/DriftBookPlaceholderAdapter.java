/*
 * Casts each item to DriftBookEntity and binds nothing from it, so every row shows only the layout
 * given to the constructor.
 */
package com.jaldatia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.entity.DriftBookEntity;

public class DriftBookPlaceholderAdapter extends BaseQuickAdapter{

    public DriftBookPlaceholderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast still runs, so an item of another type throws ClassCastException even though no
        // field is read.
        bindDriftBookPlaceholder(helper, (DriftBookEntity) item);
    }
    protected void bindDriftBookPlaceholder(BaseViewHolder helper, DriftBookEntity item) {

    }
}
