/*
 * Finds the required toolbar view in the bind source and casts it into the fragment's mToolbar
 * field. unbind sets that field back to null.
 */
package com.jaldatia.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class GetRedPacketResultFragment$$ViewBinder<T extends GetRedPacketResultFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field description string identifies mToolbar in the error raised when the view is
        // missing.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
    }
}
