/*
 * Attaches WithdrawActivity's account, real-name and amount EditTexts and its withdraw button to
 * views looked up in source, and clears the field references on unbind. Every lookup is required,
 * so bind fails if the inflated layout lacks any of the four ids.
 */
package com.jaldatia.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldatia.R;

public class WithdrawActivity$$ViewBinder<T extends WithdrawActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alipay_account_et, "field 'mAlipayAccountEt'");
    target.mAlipayAccountEt = finder.<EditText>castView(view, R.id.alipay_account_et, "field 'mAlipayAccountEt'");
    view = finder.findRequiredView(source, R.id.real_name_et, "field 'mRealNameEt'");
    target.mRealNameEt = finder.<EditText>castView(view, R.id.real_name_et, "field 'mRealNameEt'");
    view = finder.findRequiredView(source, R.id.amount_et, "field 'mAmountEt'");
    target.mAmountEt = finder.<EditText>castView(view, R.id.amount_et, "field 'mAmountEt'");
    view = finder.findRequiredView(source, R.id.withdraw_btn, "method 'click'");
    // Filters rapid repeat taps, then forwards the tapped view to target.click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the three fields are nulled; the button's listener stays on the view.
    target.mAlipayAccountEt = null;
    target.mRealNameEt = null;
    target.mAmountEt = null;
  }
}
