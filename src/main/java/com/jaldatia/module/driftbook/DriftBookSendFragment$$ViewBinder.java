/*
 * When the fragment is bound, this fills its colorWhite field from the colorWhite resource. unbind
 * clears nothing because this binder keeps no view references.
 */
package com.jaldatia.module.driftbook;

import android.content.Context;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class DriftBookSendFragment$$ViewBinder<T extends DriftBookSendFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        Context context = finder.getContext(source);
        target.colorWhite = context.getResources().getColor(R.color.colorWhite);
    }

    @Override
    public void unbind(T target) {
    }
}
