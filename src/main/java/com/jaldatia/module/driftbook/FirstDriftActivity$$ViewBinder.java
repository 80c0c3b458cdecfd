/*
 * Binds eight view fields of FirstDriftActivity. Each view is found by id with findRequiredView
 * and cast with castView. The quoted field name goes into the error raised when a view is missing
 * or has the wrong type. unbind nulls the same eight fields so the activity lets go of its views.
 */
package com.jaldatia.module.driftbook;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class FirstDriftActivity$$ViewBinder<T extends FirstDriftActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A single local variable is reused for every lookup; it only carries each found view to
        // its cast.
        View view;
        view = finder.findRequiredView(source, R.id.address_cl, "field 'mAddressCl'");
        target.mAddressCl = (ConstraintLayout) finder.castView(view, R.id.address_cl, "field 'mAddressCl'");
        view = finder.findRequiredView(source, R.id.username_tv, "field 'mUsernameTv'");
        target.mUsernameTv = (TextView) finder.castView(view, R.id.username_tv, "field 'mUsernameTv'");
        view = finder.findRequiredView(source, R.id.phone_tv, "field 'mPhoneTv'");
        target.mPhoneTv = (TextView) finder.castView(view, R.id.phone_tv, "field 'mPhoneTv'");
        view = finder.findRequiredView(source, R.id.address_tv, "field 'mAddressTv'");
        target.mAddressTv = (TextView) finder.castView(view, R.id.address_tv, "field 'mAddressTv'");
        view = finder.findRequiredView(source, R.id.borrow_people_num_et, "field 'mBorrowPeopleNumEt'");
        target.mBorrowPeopleNumEt = (EditText) finder.castView(view, R.id.borrow_people_num_et, "field 'mBorrowPeopleNumEt'");
        view = finder.findRequiredView(source, R.id.borrow_days_et, "field 'mBorrowDaysEt'");
        target.mBorrowDaysEt = (EditText) finder.castView(view, R.id.borrow_days_et, "field 'mBorrowDaysEt'");
        view = finder.findRequiredView(source, R.id.drift_comment_et, "field 'mDriftCommentEt'");
        target.mDriftCommentEt = (EditText) finder.castView(view, R.id.drift_comment_et, "field 'mDriftCommentEt'");
        view = finder.findRequiredView(source, R.id.save_tv, "field 'mSaveTv'");
        target.mSaveTv = (TextView) finder.castView(view, R.id.save_tv, "field 'mSaveTv'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind must be cleared here as well. A new binding needs a matching
        // null assignment.
        target.mAddressCl = null;
        target.mUsernameTv = null;
        target.mPhoneTv = null;
        target.mAddressTv = null;
        target.mBorrowPeopleNumEt = null;
        target.mBorrowDaysEt = null;
        target.mDriftCommentEt = null;
        target.mSaveTv = null;
    }
}
