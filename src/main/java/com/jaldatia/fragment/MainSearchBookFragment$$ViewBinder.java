/*
 * Connects a MainSearchBookFragment to its layout. bind() looks up five required views by id,
 * casts each one to its field's type and stores it on the target. It then reads three color
 * resources through the source's context into int fields. unbind() clears only the five view
 * fields and leaves the colors as plain ints.
 */
package com.jaldatia.fragment;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.allen.library.SuperTextView;
import com.google.android.flexbox.FlexboxLayout;
import com.jaldatia.R;

public class MainSearchBookFragment$$ViewBinder<T extends MainSearchBookFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description naming the field, and ButterKnife uses that description in
    // its error when the layout lacks the id.
    view = finder.findRequiredView(source, R.id.search_category_fl, "field 'mSearchCategoryFl'");
    target.mSearchCategoryFl = finder.castView(view, R.id.search_category_fl, "field 'mSearchCategoryFl'");
    view = finder.findRequiredView(source, R.id.book_review_stv, "field 'mBookReviewStv'");
    target.mBookReviewStv = finder.castView(view, R.id.book_review_stv, "field 'mBookReviewStv'");
    view = finder.findRequiredView(source, R.id.clock_stv, "field 'mClockStv'");
    target.mClockStv = finder.castView(view, R.id.clock_stv, "field 'mClockStv'");
    view = finder.findRequiredView(source, R.id.book_review_rv, "field 'mBookReviewRv'");
    target.mBookReviewRv = finder.castView(view, R.id.book_review_rv, "field 'mBookReviewRv'");
    view = finder.findRequiredView(source, R.id.clock_rv, "field 'mClockRv'");
    target.mClockRv = finder.castView(view, R.id.clock_rv, "field 'mClockRv'");
    // The colors are read once, when bind runs. MainSearchBookFragment.initView styles its
    // category labels with colorTextLight, so bind must have run before initView.
    Resources res = finder.getContext(source).getResources();
    target.colorTextLight = res.getColor(R.color.colorTextLight);
    target.colorTextDark = res.getColor(R.color.colorTextDark);
    target.colorPrimaryDark = res.getColor(R.color.colorPrimaryDark);
  }

  @Override
  public void unbind(T target) {
    target.mSearchCategoryFl = null;
    target.mBookReviewStv = null;
    target.mClockStv = null;
    target.mBookReviewRv = null;
    target.mClockRv = null;
  }
}
