/*
 * Copies the four player widgets from the inflated layout into the target view's fields, and
 * clears them again. bind looks each view up by id through the ButterKnife Finder, which fails on
 * a missing view instead of returning null, then casts it to the field's type. unbind nulls the
 * same fields, so the target drops its references to the views.
 */
package com.jaldatia.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class HorizontalAudioPlayerView$$ViewBinder<T extends com.jaldatia.widget.HorizontalAudioPlayerView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the id is absent or the cast
    // fails.
    view = finder.findRequiredView(source, R.id.play_cb, "field 'mPlayCb'");
    target.mPlayCb = finder.castView(view, R.id.play_cb, "field 'mPlayCb'");
    view = finder.findRequiredView(source, R.id.progress_sb, "field 'mProgressSb'");
    target.mProgressSb = finder.castView(view, R.id.progress_sb, "field 'mProgressSb'");
    view = finder.findRequiredView(source, R.id.current_time_tv, "field 'mCurrentTimeTv'");
    target.mCurrentTimeTv = finder.castView(view, R.id.current_time_tv, "field 'mCurrentTimeTv'");
    view = finder.findRequiredView(source, R.id.total_time_tv, "field 'mTotalTimeTv'");
    target.mTotalTimeTv = finder.castView(view, R.id.total_time_tv, "field 'mTotalTimeTv'");
  }

  @Override
  public void unbind(T target) {
    target.mPlayCb = null;
    target.mProgressSb = null;
    target.mCurrentTimeTv = null;
    target.mTotalTimeTv = null;
  }
}
