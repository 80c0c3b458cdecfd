/*
 * Connects WalletRechargeActivity's view fields and click handler to the inflated layout through
 * ButterKnife. bind looks up each required view by id and casts it into the matching target field.
 * It also sends clicks on the recharge type row and the recharge button to target.click. unbind
 * clears the three fields.
 */
package com.jaldatia.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldatia.R;

public class WalletRechargeActivity$$ViewBinder<T extends WalletRechargeActivity> implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when an id is absent from the bound
        // layout, so every id here must exist in it.
        view = finder.findRequiredView(source, R.id.recharge_type_tv, "field 'mRechargeTypeTv'");
        target.mRechargeTypeTv = finder.castView(view, R.id.recharge_type_tv, "field 'mRechargeTypeTv'");
        view = finder.findRequiredView(source, R.id.recharge_amount_et, "field 'mRechargeAmountEt'");
        target.mRechargeAmountEt = finder.castView(view, R.id.recharge_amount_et, "field 'mRechargeAmountEt'");
        view = finder.findRequiredView(source, R.id.recharge_success_cl, "field 'mRechargeSuccessCl'");
        target.mRechargeSuccessCl = finder.castView(view, R.id.recharge_success_cl, "field 'mRechargeSuccessCl'");
        view = finder.findRequiredView(source, R.id.recharge_type_ll, "method 'click'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the
        // row or the button calls click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.recharge_btn, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are released here; the click listeners set in bind stay attached to
        // their views.
        target.mRechargeTypeTv = null;
        target.mRechargeAmountEt = null;
        target.mRechargeSuccessCl = null;
    }
}
