/*
 * Binds the search activity's single EditText by its resource id on bind, failing when the layout
 * lacks it, and sets that field back to null on unbind.
 */
package com.jaldatia.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class ClockSearchBookActivity$$ViewBinder<T extends ClockSearchBookActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_search_et, "field 'mInputSearchEt'");
    target.mInputSearchEt = (EditText) finder.castView(view, R.id.input_search_et, "field 'mInputSearchEt'");
  }

  @Override
  public void unbind(T target) {
    target.mInputSearchEt = null;
  }
}
