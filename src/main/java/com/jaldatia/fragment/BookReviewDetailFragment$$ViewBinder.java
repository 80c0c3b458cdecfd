/*
 * Looks up the reply-count and like-count views through ButterKnife's Finder, casts them, and
 * stores them in the fragment's mReplyNumTv and mZanNumTv fields. unbind sets both fields back to
 * null.
 */
package com.jaldatia.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class BookReviewDetailFragment$$ViewBinder<T extends BookReviewDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name appears in that
    // error.
    view = finder.findRequiredView(source, R.id.reply_num_tv, "field 'mReplyNumTv'");
    target.mReplyNumTv = finder.castView(view, R.id.reply_num_tv, "field 'mReplyNumTv'");
    view = finder.findRequiredView(source, R.id.zan_num_tv, "field 'mZanNumTv'");
    target.mZanNumTv = finder.castView(view, R.id.zan_num_tv, "field 'mZanNumTv'");
  }

  @Override
  public void unbind(T target) {
    // After unbind both fields are null, so any later use of them throws.
    target.mReplyNumTv = null;
    target.mZanNumTv = null;
  }
}
