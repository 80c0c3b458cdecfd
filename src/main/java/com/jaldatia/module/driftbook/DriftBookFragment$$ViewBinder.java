/*
 * Binds the ten views of the DriftBookFragment layout into its annotated fields and clears them
 * again. bind looks up each id in the source with findRequiredView and then casts it to the
 * field's type with castView, and the quoted field name labels the error if a view is absent or
 * has the wrong type. unbind sets every bound field back to null, so the fragment keeps no view
 * references between the two calls, and bind must run before any of those fields are read.
 */
package com.jaldatia.module.driftbook;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.allen.library.SuperTextView;
import com.jaldatia.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class DriftBookFragment$$ViewBinder<T extends DriftBookFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of calls resolves one id and assigns one field, so a layout without one of these
     * ids, such as smart_refresh_layout, stops binding at that view instead of leaving a null
     * field behind.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
        target.mBanner = finder.castView(view, R.id.banner, "field 'mBanner'");
        view = finder.findRequiredView(source, R.id.hot_rv, "field 'mHotRv'");
        target.mHotRv = finder.castView(view, R.id.hot_rv, "field 'mHotRv'");
        view = finder.findRequiredView(source, R.id.new_rv, "field 'mNewRv'");
        target.mNewRv = finder.castView(view, R.id.new_rv, "field 'mNewRv'");
        view = finder.findRequiredView(source, R.id.hot_stv, "field 'mHotStv'");
        target.mHotStv = finder.castView(view, R.id.hot_stv, "field 'mHotStv'");
        view = finder.findRequiredView(source, R.id.new_stv, "field 'mNewStv'");
        target.mNewStv = finder.castView(view, R.id.new_stv, "field 'mNewStv'");
        view = finder.findRequiredView(source, R.id.banner_cv, "field 'mBannerCv'");
        target.mBannerCv = finder.castView(view, R.id.banner_cv, "field 'mBannerCv'");
        view = finder.findRequiredView(source, R.id.to_search_drift_book_tv, "field 'mToSearchDriftBookTv'");
        target.mToSearchDriftBookTv = finder.castView(view, R.id.to_search_drift_book_tv, "field 'mToSearchDriftBookTv'");
        view = finder.findRequiredView(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'");
        target.mSmartRefreshLayout = finder.castView(view, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'");
    }
    /**
     * Clears exactly the ten fields that bind sets, so a field added to bind must also be nulled
     * here.
     */
    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mToolbarTitle = null;
        target.mBanner = null;
        target.mHotRv = null;
        target.mNewRv = null;
        target.mHotStv = null;
        target.mNewStv = null;
        target.mBannerCv = null;
        target.mToSearchDriftBookTv = null;
        target.mSmartRefreshLayout = null;
    }
}
