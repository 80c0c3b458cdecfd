/*
 * Finds the required tab indicator and view pager in the source and casts them into the target
 * activity's fields on bind; unbind sets both fields back to null.
 */
package com.jaldatia.module.driftbook;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.jaldatia.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DriftBookDynamicActivity$$ViewBinder<T extends DriftBookDynamicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.magic_indicator, "field 'mMagicIndicator'");
    target.mMagicIndicator = finder.castView(view, R.id.magic_indicator, "field 'mMagicIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  /**
   * Only the two view fields are cleared; nothing else on the target is touched.
   */
  @Override
  public void unbind(T target) {
    target.mMagicIndicator = null;
    target.mViewPager = null;
  }
}
