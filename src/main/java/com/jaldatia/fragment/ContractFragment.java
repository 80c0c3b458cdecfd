/*
 * Bare list fragment bound to the fragment_contract layout; loadData and initView do nothing, so
 * this code requests and shows no data.
 */
package com.jaldatia.fragment;

import android.view.View;

import com.jaldatia.R;
import com.jaldatia.lib.base.BaseListFragment;

public class ContractFragment extends BaseListFragment<String> {

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contract;
    }

    @Override
    protected void initView(View view) {

    }



}
