/*
 * Looks up the required content_et view in the given source and casts it into the target
 * activity's mContentEt field on bind, then sets that field back to null on unbind.
 */
package com.jaldatia.module.driftbook;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class ContinueDriftCommentActivity$$ViewBinder<T extends ContinueDriftCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_et, "field 'mContentEt'");
    target.mContentEt = finder.castView(view, R.id.content_et, "field 'mContentEt'");
  }

  @Override
  public void unbind(T target) {
    target.mContentEt = null;
  }
}
