/*
 * Binds the six header views of the DriftBookInfoFragment layout, namely the cover, name, author,
 * review count, clock count and summary, into its annotated fields and nulls them again. bind
 * finds each id with findRequiredView and casts it with castView; the quoted field name labels the
 * error when a view is absent or of another type. unbind clears the same six fields, so
 * showBookInfo may only touch them between bind and unbind.
 */
package com.jaldatia.module.driftbook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.jaldatia.R;

public class DriftBookInfoFragment$$ViewBinder<T extends DriftBookInfoFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * The summary view is cast to ExpandableTextView, so the summary_etv id in the layout must be
     * that widget.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pic_iv, "field 'mPicIv'");
        target.mPicIv = finder.castView(view, R.id.pic_iv, "field 'mPicIv'");
        view = finder.findRequiredView(source, R.id.book_name_tv, "field 'mBookNameTv'");
        target.mBookNameTv = finder.castView(view, R.id.book_name_tv, "field 'mBookNameTv'");
        view = finder.findRequiredView(source, R.id.book_author_tv, "field 'mBookAuthorTv'");
        target.mBookAuthorTv = finder.castView(view, R.id.book_author_tv, "field 'mBookAuthorTv'");
        view = finder.findRequiredView(source, R.id.book_review_num_tv, "field 'mBookReviewNumTv'");
        target.mBookReviewNumTv = finder.castView(view, R.id.book_review_num_tv, "field 'mBookReviewNumTv'");
        view = finder.findRequiredView(source, R.id.clock_num_tv, "field 'mClockNumTv'");
        target.mClockNumTv = finder.castView(view, R.id.clock_num_tv, "field 'mClockNumTv'");
        view = finder.findRequiredView(source, R.id.summary_etv, "field 'mSummaryEtv'");
        target.mSummaryEtv = finder.castView(view, R.id.summary_etv, "field 'mSummaryEtv'");
    }
    /**
     * Each field set in bind is nulled here, and only those.
     */
    @Override public void unbind(T target) {
        target.mPicIv = null;
        target.mBookNameTv = null;
        target.mBookAuthorTv = null;
        target.mBookReviewNumTv = null;
        target.mClockNumTv = null;
        target.mSummaryEtv = null;
    }
}
