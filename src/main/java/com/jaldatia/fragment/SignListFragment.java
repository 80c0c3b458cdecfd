/*
 * Sets up a sign-in list screen: an EmptyTextAdapter over item_sign_list rows inside a
 * pull-to-refresh, load-more layout. loadData is empty, so this screen issues no request of its
 * own.
 */
package com.jaldatia.fragment;

import android.os.Bundle;
import android.view.View;

import com.jaldatia.R;
import com.jaldatia.adapter.EmptyTextAdapter;
import com.jaldatia.lib.base.BaseListFragment;

/**
 * 类的介绍：签到列表
 */
public class SignListFragment extends BaseListFragment<String> {

    /**
     * 创建实例
     *
     * @return 返回新实例
     */
    public static SignListFragment newInstance() {
        Bundle args = new Bundle();
        SignListFragment fragment = new SignListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_pull_to_refresh_and_load_more;
    }

    @Override
    protected void initView(View view) {
        setAdapter(new EmptyTextAdapter(R.layout.item_sign_list));
    }

    @Override
    protected void loadData() {

    }
}
