/*
 * Binds the page counter TextView, the ViewPager and the back ImageView of a PhotoPreviewActivity
 * to its fields, looking each required view up by id and casting it; unbind sets all three back to
 * null.
 */
package com.jaldatia.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class PhotoPreviewActivity$$ViewBinder<T extends PhotoPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mPhotoNumTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.photo_num_tv, "field 'mPhotoNumTv'"), R.id.photo_num_tv, "field 'mPhotoNumTv'");
    target.mViewPager = (ViewPager) finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
    target.mBackIv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.back_iv, "field 'mBackIv'"), R.id.back_iv, "field 'mBackIv'");
  }

  @Override
  public void unbind(T target) {
    target.mPhotoNumTv = null;
    target.mViewPager = null;
    target.mBackIv = null;
  }
}
