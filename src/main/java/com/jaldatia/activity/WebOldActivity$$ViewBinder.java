/*
 * Binds WebOldActivity's web container field to its layout view by id through ButterKnife. unbind
 * sets the field back to null.
 */
package com.jaldatia.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class WebOldActivity$$ViewBinder<T extends WebOldActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup fails with the quoted description if web_container is absent from the layout.
        view = finder.findRequiredView(source, R.id.web_container, "field 'mWebContainer'");
        target.mWebContainer = finder.castView(view, R.id.web_container, "field 'mWebContainer'");
    }

    @Override
    public void unbind(T target) {
        target.mWebContainer = null;
    }
}
