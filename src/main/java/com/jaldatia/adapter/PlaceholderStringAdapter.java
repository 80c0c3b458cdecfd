/*
 * Shows one row of the given layout for each string in the list without binding any data, so only
 * the number of items matters.
 */
package com.jaldatia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PlaceholderStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PlaceholderStringAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindEmpty(helper, item);
    }

    protected void bindEmpty(BaseViewHolder helper, String item) {

    }
}
