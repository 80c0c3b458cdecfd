/*
 * Leaves initView and loadData empty so a fragment overrides only what it uses, and gives
 * getHostActivity and getRootView the extra names getBaseActivity and getContentView that other
 * callers use.
 */
package com.jaldatia.base;

import android.view.View;

import com.jaldatia.lib.base.BaseListFragment;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of the newer fragments: lib.base's fragment contract (getLayoutId, initView, loadData)
 * with its paged list for those that set an adapter. Both hooks may be left out.
 */
public abstract class BaseFragment extends BaseListFragment {

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void loadData() {
    }

    public RxAppCompatActivity getBaseActivity() {
        return getHostActivity();
    }

    public View getContentView() {
        return getRootView();
    }
}
