/*
 * Connects nine views in the receive-apply layout to the matching fields of ReceiveApplyActivity.
 * bind looks each id up in source, casts the view to the field's declared type and stores it, and
 * unbind clears every field. Each @Bind field in the activity needs a matching pair of lines here
 * and a null assignment in unbind.
 */
package com.jaldatia.module.driftbook;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class ReceiveApplyActivity$$ViewBinder<T extends ReceiveApplyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from source, and its message names the quoted
   * field. A renamed or deleted view therefore fails at bind time rather than as a later null.
   * castView then checks the view against the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_cl, "field 'mAddressCl'");
    target.mAddressCl = finder.castView(view, R.id.address_cl, "field 'mAddressCl'");
    view = finder.findRequiredView(source, R.id.username_tv, "field 'mUsernameTv'");
    target.mUsernameTv = finder.castView(view, R.id.username_tv, "field 'mUsernameTv'");
    view = finder.findRequiredView(source, R.id.phone_tv, "field 'mPhoneTv'");
    target.mPhoneTv = finder.castView(view, R.id.phone_tv, "field 'mPhoneTv'");
    view = finder.findRequiredView(source, R.id.address_tv, "field 'mAddressTv'");
    target.mAddressTv = finder.castView(view, R.id.address_tv, "field 'mAddressTv'");
    view = finder.findRequiredView(source, R.id.book_name_tv, "field 'mBookNameTv'");
    target.mBookNameTv = finder.castView(view, R.id.book_name_tv, "field 'mBookNameTv'");
    view = finder.findRequiredView(source, R.id.book_author_tv, "field 'mBookAuthorTv'");
    target.mBookAuthorTv = finder.castView(view, R.id.book_author_tv, "field 'mBookAuthorTv'");
    view = finder.findRequiredView(source, R.id.borrow_days_tv, "field 'mBorrowDaysTv'");
    target.mBorrowDaysTv = finder.castView(view, R.id.borrow_days_tv, "field 'mBorrowDaysTv'");
    view = finder.findRequiredView(source, R.id.drift_comment_et, "field 'mDriftCommentEt'");
    target.mDriftCommentEt = finder.castView(view, R.id.drift_comment_et, "field 'mDriftCommentEt'");
    view = finder.findRequiredView(source, R.id.save_receive_apply_tv, "field 'mSaveReceiveApplyTv'");
    target.mSaveReceiveApplyTv = finder.castView(view, R.id.save_receive_apply_tv, "field 'mSaveReceiveApplyTv'");
  }

  /**
   * Clearing all nine references stops the activity from holding views after unbinding, so code
   * that runs later must not touch these fields.
   */
  @Override public void unbind(T target) {
    target.mAddressCl = null;
    target.mUsernameTv = null;
    target.mPhoneTv = null;
    target.mAddressTv = null;
    target.mBookNameTv = null;
    target.mBookAuthorTv = null;
    target.mBorrowDaysTv = null;
    target.mDriftCommentEt = null;
    target.mSaveReceiveApplyTv = null;
  }
}
