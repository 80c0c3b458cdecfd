/*
 * Looks up five required views in the source by resource id, casts each to its field type on the
 * target activity, and stores it in the matching field. The activity's tab listener and send
 * button read these fields, so they must be bound before that code runs. unbind releases the same
 * five references by setting them to null.
 */
package com.jaldatia.activity;

import android.view.View;

public class SendRedPacketsActivity$$ViewBinder<T extends com.jaldatia.activity.SendRedPacketsActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the target field, so a missing view or a failed cast can be
        // reported against that binding.
        view = finder.findRequiredView(source, com.jaldatia.R.id.tab_layout, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, com.jaldatia.R.id.tab_layout, "field 'mTabLayout'");
        view = finder.findRequiredView(source, com.jaldatia.R.id.red_packets_num_et, "field 'mRedPacketsNumEt'");
        target.mRedPacketsNumEt = finder.castView(view, com.jaldatia.R.id.red_packets_num_et, "field 'mRedPacketsNumEt'");
        view = finder.findRequiredView(source, com.jaldatia.R.id.totao_amount_et, "field 'mTotalAmountEt'");
        target.mTotalAmountEt = finder.castView(view, com.jaldatia.R.id.totao_amount_et, "field 'mTotalAmountEt'");
        view = finder.findRequiredView(source, com.jaldatia.R.id.red_packets_amount_tipds_tv, "field 'mRedPacketsAmountTipsTv'");
        target.mRedPacketsAmountTipsTv = finder.castView(view, com.jaldatia.R.id.red_packets_amount_tipds_tv, "field 'mRedPacketsAmountTipsTv'");
        view = finder.findRequiredView(source, com.jaldatia.R.id.remark_et, "field 'mRemarkEt'");
        target.mRemarkEt = finder.castView(view, com.jaldatia.R.id.remark_et, "field 'mRemarkEt'");
    }

    /**
     * Clears exactly the five fields that bind assigned, in the same order.
     */
    @Override public void unbind(T target) {
        target.mTabLayout = null;
        target.mRedPacketsNumEt = null;
        target.mTotalAmountEt = null;
        target.mRedPacketsAmountTipsTv = null;
        target.mRemarkEt = null;
    }
}
