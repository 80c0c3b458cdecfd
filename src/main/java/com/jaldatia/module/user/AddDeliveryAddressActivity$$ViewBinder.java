/*
 * ButterKnife binder for the delivery address form. bind finds each annotated view by id in the
 * source, casts it to the field's type and stores it on the activity, then reads the two color
 * resources. unbind clears the view fields again. The quoted field names go into the error
 * ButterKnife raises when a required view is missing or has the wrong type.
 */
package com.jaldatia.module.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class AddDeliveryAddressActivity$$ViewBinder<T extends AddDeliveryAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save_tv, "field 'mSaveTv'");
    target.mSaveTv = finder.castView(view, R.id.save_tv, "field 'mSaveTv'");
    view = finder.findRequiredView(source, R.id.address_picker_tv, "field 'mAddressPickerTv'");
    target.mAddressPickerTv = finder.castView(view, R.id.address_picker_tv, "field 'mAddressPickerTv'");
    view = finder.findRequiredView(source, R.id.default_address_cb, "field 'mDefaultAddressCb'");
    target.mDefaultAddressCb = finder.castView(view, R.id.default_address_cb, "field 'mDefaultAddressCb'");
    view = finder.findRequiredView(source, R.id.receiver_et, "field 'mReceiverEt'");
    target.mReceiverEt = finder.castView(view, R.id.receiver_et, "field 'mReceiverEt'");
    view = finder.findRequiredView(source, R.id.phone_et, "field 'mPhoneEt'");
    target.mPhoneEt = finder.castView(view, R.id.phone_et, "field 'mPhoneEt'");
    view = finder.findRequiredView(source, R.id.address_et, "field 'mAddressEt'");
    target.mAddressEt = finder.castView(view, R.id.address_et, "field 'mAddressEt'");
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.colorLine = res.getColor(R.color.colorLine);
    target.colorTextDark = res.getColor(R.color.colorTextDark);
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the two color ints keep their values.
    target.mSaveTv = null;
    target.mAddressPickerTv = null;
    target.mDefaultAddressCb = null;
    target.mReceiverEt = null;
    target.mPhoneEt = null;
    target.mAddressEt = null;
  }
}
