/*
 * Binds four required views from the source into the target activity's image and text fields, then
 * reads two color resources through the source's context and stores them as ints. Unbind clears
 * only the view fields and leaves the color ints as they are.
 */
package com.jaldatia.module.driftbook;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class DriftBookCommentActivity$$ViewBinder<T extends DriftBookCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pic_iv, "field 'mPicIv'");
    target.mPicIv = finder.castView(view, R.id.pic_iv, "field 'mPicIv'");
    view = finder.findRequiredView(source, R.id.book_name_tv, "field 'mBookNameTv'");
    target.mBookNameTv = finder.castView(view, R.id.book_name_tv, "field 'mBookNameTv'");
    view = finder.findRequiredView(source, R.id.book_author_tv, "field 'mBookAuthorTv'");
    target.mBookAuthorTv = finder.castView(view, R.id.book_author_tv, "field 'mBookAuthorTv'");
    view = finder.findRequiredView(source, R.id.drift_book_num_tv, "field 'mDriftBookNumTv'");
    target.mDriftBookNumTv = finder.castView(view, R.id.drift_book_num_tv, "field 'mDriftBookNumTv'");
    // The colors are read once at bind time through the context's resources, so a later resource
    // change does not update the stored ints.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.colorTextLight = res.getColor(R.color.colorTextLight);
    target.colorPrimaryDark = res.getColor(R.color.colorPrimaryDark);
  }

  @Override
  public void unbind(T target) {
    target.mPicIv = null;
    target.mBookNameTv = null;
    target.mBookAuthorTv = null;
    target.mDriftBookNumTv = null;
  }
}
