/*
 * Binds the activity's agreement text view to its mAgreementTV field from the inflated layout,
 * failing if the view is missing, and clears that field again on unbind.
 */
package com.velsanor.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class AboutQyActivity$$ViewBinder<T extends AboutQyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agreement_tv, "field 'mAgreementTV'");
    target.mAgreementTV = finder.castView(view, R.id.agreement_tv, "field 'mAgreementTV'");
  }

  @Override
  public void unbind(T target) {
    target.mAgreementTV = null;
  }
}
