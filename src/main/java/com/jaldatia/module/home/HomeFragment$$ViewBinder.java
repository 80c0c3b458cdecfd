/*
 * Binds HomeFragment's toolbar, search text and add-ring image into the target's fields by id, and
 * clears them again on unbind.
 */
package com.jaldatia.module.home;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is not in the
        // layout, so all three views must exist there.
        target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mSearchBarTv = finder.castView(finder.findRequiredView(source, R.id.search_bar_tv, "field 'mSearchBarTv'"), R.id.search_bar_tv, "field 'mSearchBarTv'");
        target.img_addRing = finder.castView(finder.findRequiredView(source, R.id.add_ring, "field 'img_addRing'"), R.id.add_ring, "field 'img_addRing'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mSearchBarTv = null;
        target.img_addRing = null;
    }
}
