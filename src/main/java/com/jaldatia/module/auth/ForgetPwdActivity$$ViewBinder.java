/*
 * Connects a ForgetPwdActivity instance to its layout. bind looks up seven views by resource id,
 * casts each one to the type of its target field and assigns it. It then reads five colors from
 * the context's resources into int fields. unbind clears only the view references, so the color
 * values stay set afterwards. bind has to finish before the activity's setup code runs, because
 * that code reads both the views and the colors.
 */
package com.jaldatia.module.auth;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;
import com.jaldatia.widget.ClearEditText;

public class ForgetPwdActivity$$ViewBinder<T extends ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws an exception naming the field when the id is absent from the
        // layout, so a missing view fails here at bind time rather than later as a null.
        target.mPhoneEt = finder.castView(finder.findRequiredView(source, R.id.phone_et, "field 'mPhoneEt'"), R.id.phone_et, "field 'mPhoneEt'");
        target.mCodeEt = finder.castView(finder.findRequiredView(source, R.id.code_et, "field 'mCodeEt'"), R.id.code_et, "field 'mCodeEt'");
        target.mNewPwdEt = finder.castView(finder.findRequiredView(source, R.id.new_pwd_et, "field 'mNewPwdEt'"), R.id.new_pwd_et, "field 'mNewPwdEt'");
        target.mDoTv = finder.castView(finder.findRequiredView(source, R.id.do_tv, "field 'mDoTv'"), R.id.do_tv, "field 'mDoTv'");
        target.mSetNewPwdLl = finder.castView(finder.findRequiredView(source, R.id.set_new_pwd_ll, "field 'mSetNewPwdLl'"), R.id.set_new_pwd_ll, "field 'mSetNewPwdLl'");
        target.mGetCodeLl = finder.castView(finder.findRequiredView(source, R.id.get_code_ll, "field 'mGetCodeLl'"), R.id.get_code_ll, "field 'mGetCodeLl'");
        target.mSetNewPwdTipsTv = finder.castView(finder.findRequiredView(source, R.id.set_new_pwd_tips, "field 'mSetNewPwdTipsTv'"), R.id.set_new_pwd_tips, "field 'mSetNewPwdTipsTv'");
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        target.colorTextDark = res.getColor(R.color.colorTextDark);
        target.colorTextLight = res.getColor(R.color.colorTextLight);
        target.colorWhite = res.getColor(R.color.colorWhite);
        target.colorPrimaryDark = res.getColor(R.color.colorPrimaryDark);
        target.colorTag = res.getColor(R.color.colorTag);
    }

    @Override public void unbind(T target) {
        target.mPhoneEt = null;
        target.mCodeEt = null;
        target.mNewPwdEt = null;
        target.mDoTv = null;
        target.mSetNewPwdLl = null;
        target.mGetCodeLl = null;
        target.mSetNewPwdTipsTv = null;
    }
}
