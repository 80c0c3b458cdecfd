/*
 * Binds MainActivity's bottom navigation view from the layout into its field, and clears that
 * field on unbind.
 */
package com.app.activity;


import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;

public class GuideActivity$MainActivity$$ViewBinder<T extends GuideActivity.MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws, naming the field, when the id is absent from the layout.
        target.mBottomNavigationView = finder.castView(finder.findRequiredView(source, R.id.bottom_navigation_view, "field 'mBottomNavigationView'"), R.id.bottom_navigation_view, "field 'mBottomNavigationView'");
    }

    @Override
    public void unbind(T target) {
        target.mBottomNavigationView = null;
    }
}
