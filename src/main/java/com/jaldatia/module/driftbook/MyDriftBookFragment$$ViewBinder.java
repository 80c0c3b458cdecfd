/*
 * Wires the fragment's mMagicIndicator field to the R.id.magic_indicator view on bind, failing
 * with that field name if the view is absent, and sets the field back to null on unbind.
 */
package com.jaldatia.module.driftbook;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class MyDriftBookFragment$$ViewBinder<T extends MyDriftBookFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.magic_indicator, "field 'mMagicIndicator'");
    target.mMagicIndicator = finder.castView(view, R.id.magic_indicator, "field 'mMagicIndicator'");
  }

  @Override public void unbind(T target) {
    target.mMagicIndicator = null;
  }
}
