/*
 * Binds four TextViews of a MyWalletActivity to its fields and routes clicks on two of them to the
 * activity's click method; unbind sets all four fields back to null. Each required view is looked
 * up by id in the source and cast to the field's type.
 */
package com.jaldatia.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldatia.R;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same View is stored in the field and given a DebouncingOnClickListener. That listener
    // forwards to target.click with the clicked view, so click can branch on its id.
    view = finder.findRequiredView(source, R.id.recharge_tv, "field 'mRechargeTv' and method 'click'");
    target.mRechargeTv = (TextView) finder.castView(view, R.id.recharge_tv, "field 'mRechargeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });

    view = finder.findRequiredView(source, R.id.withdraw_tv, "field 'mWithdrawTv' and method 'click'");
    target.mWithdrawTv = (TextView) finder.castView(view, R.id.withdraw_tv, "field 'mWithdrawTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });

    target.mWalletBalanceTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.wallet_balance_tv, "field 'mWalletBalanceTv'"), R.id.wallet_balance_tv, "field 'mWalletBalanceTv'");
    target.mFrozenAmountTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'mFrozenAmountTv'"), R.id.title_tv, "field 'mFrozenAmountTv'");
  }

  @Override
  public void unbind(T target) {
    target.mRechargeTv = null;
    target.mWithdrawTv = null;
    target.mWalletBalanceTv = null;
    target.mFrozenAmountTv = null;
  }
}
