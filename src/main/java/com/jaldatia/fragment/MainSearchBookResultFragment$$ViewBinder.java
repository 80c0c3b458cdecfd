/*
 * Connects a MainSearchBookResultFragment to its layout by looking up the required magic_indicator
 * view, casting it and storing it in mMagicIndicator. unbind() sets that field back to null.
 */
package com.jaldatia.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldatia.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainSearchBookResultFragment$$ViewBinder<T extends MainSearchBookResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.magic_indicator, "field 'mMagicIndicator'");
    target.mMagicIndicator = finder.castView(view, R.id.magic_indicator, "field 'mMagicIndicator'");
  }

  @Override
  public void unbind(T target) {
    target.mMagicIndicator = null;
  }
}
