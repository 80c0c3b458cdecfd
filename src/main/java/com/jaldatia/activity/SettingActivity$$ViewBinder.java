/*
 * Connects SettingActivity to its layout. It finds required views by id and stores five of them in
 * the activity's fields. It also attaches click listeners that forward to target.click on six
 * views: three switches and three rows (logout, about us, update password). The three rows get
 * listeners but no fields. All listeners share the one click method, which tells the views apart
 * by id. unbind nulls the five fields but leaves the listeners on the views.
 */
package com.jaldatia.activity;

import android.view.View;

public class SettingActivity$$ViewBinder<T extends com.jaldatia.activity.SettingActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the method, so a missing view can be reported
        // against either binding.
        view = finder.findRequiredView(source, com.jaldatia.R.id.receive_msg_notice_sc, "field 'mReceiveMsgNoticeSc' and method 'click'");
        target.mReceiveMsgNoticeSc = finder.castView(view, com.jaldatia.R.id.receive_msg_notice_sc, "field 'mReceiveMsgNoticeSc'");
        // The debouncing listener lets a burst of rapid taps reach click once instead of several
        // times.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                // The clicked view is passed through so click can branch on its id.
                target.click(clickedView);
            }
        });
        view = finder.findRequiredView(source, com.jaldatia.R.id.sound_sc, "field 'mSoundSc' and method 'click'");
        target.mSoundSc = finder.castView(view, com.jaldatia.R.id.sound_sc, "field 'mSoundSc'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.click(clickedView);
            }
        });
        view = finder.findRequiredView(source, com.jaldatia.R.id.vibrate_sc, "field 'mVibrateSc' and method 'click'");
        target.mVibrateSc = finder.castView(view, com.jaldatia.R.id.vibrate_sc, "field 'mVibrateSc'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.click(clickedView);
            }
        });
        // The version tip and the notice-settings row are bound as fields only, with no listener.
        view = finder.findRequiredView(source, com.jaldatia.R.id.version_tips_tv, "field 'mVersionTipsTv'");
        target.mVersionTipsTv = finder.castView(view, com.jaldatia.R.id.version_tips_tv, "field 'mVersionTipsTv'");
        view = finder.findRequiredView(source, com.jaldatia.R.id.notice_setting_ll, "field 'mNoticeSettingLl'");
        target.mNoticeSettingLl = finder.castView(view, com.jaldatia.R.id.notice_setting_ll, "field 'mNoticeSettingLl'");
        // The logout row is only a click source, so it is found but never cast or stored.
        view = finder.findRequiredView(source, com.jaldatia.R.id.logout_cl, "method 'click'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.click(clickedView);
            }
        });
        // Like logout, the about-us row only forwards taps to click.
        view = finder.findRequiredView(source, com.jaldatia.R.id.about_us_cl, "method 'click'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.click(clickedView);
            }
        });
        // The update-password row is the last of the six click sources; its tap also reaches
        // click.
        view = finder.findRequiredView(source, com.jaldatia.R.id.update_pwd_cl, "method 'click'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.click(clickedView);
            }
        });
    }

    /**
     * Clears only the five fields. The listeners attached in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.mReceiveMsgNoticeSc = null;
        target.mSoundSc = null;
        target.mVibrateSc = null;
        target.mVersionTipsTv = null;
        target.mNoticeSettingLl = null;
    }
}
