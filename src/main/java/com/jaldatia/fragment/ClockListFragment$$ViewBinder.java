/*
 * Reads the two color resources through the bind source's context and stores them in the
 * fragment's int color fields. unbind is empty, so those values stay on the fragment.
 */
package com.jaldatia.fragment;

import android.content.Context;
import android.content.res.Resources;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class ClockListFragment$$ViewBinder<T extends ClockListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        target.colorPrimaryDark = res.getColor(R.color.colorPrimaryDark);
        target.colorTextLight = res.getColor(R.color.colorTextLight);
    }

    @Override
    public void unbind(T target) {
    }
}
