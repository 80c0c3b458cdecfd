/*
 * Binds four views of a MainSearchBookActivity to its fields and clears them again: bind looks
 * each required view up by id in the source and casts it to the field's type, and unbind sets
 * every field back to null.
 */
package com.jaldatia.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class MainSearchBookActivity$$ViewBinder<T extends MainSearchBookActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mSearchContentEt = (EditText) finder.castView(finder.findRequiredView(source, R.id.search_content_et, "field 'mSearchContentEt'"), R.id.search_content_et, "field 'mSearchContentEt'");
    // The TextView with id cancel_tv is stored in the field mSearch_iv, and the activity's
    // search-click handler listens on that field.
    target.mSearch_iv = (TextView) finder.castView(finder.findRequiredView(source, R.id.cancel_tv, "field 'mSearch_iv'"), R.id.cancel_tv, "field 'mSearch_iv'");
    target.mClearIv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.clear_iv, "field 'mClearIv'"), R.id.clear_iv, "field 'mClearIv'");
    target.mBack_Iv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.back_iv, "field 'mBack_Iv'"), R.id.back_iv, "field 'mBack_Iv'");
  }

  @Override
  public void unbind(T target) {
    target.mSearchContentEt = null;
    target.mSearch_iv = null;
    target.mClearIv = null;
    target.mBack_Iv = null;
  }
}
