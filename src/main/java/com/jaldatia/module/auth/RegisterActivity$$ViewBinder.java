/*
 * Connects a RegisterActivity instance to its layout: bind looks up each required view by resource
 * id, casts it to the field's declared type and stores it, then reads five colors from the
 * context's resources; unbind clears the view fields so the activity no longer holds them.
 */
package com.jaldatia.module.auth;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;
import com.jaldatia.widget.ClearEditText;

public class RegisterActivity$$ViewBinder<T extends com.jaldatia.module.auth.RegisterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup; each description string names the
        // target field so a missing view or a wrong type can be reported against it.
        View view;
        view = finder.findRequiredView(source, R.id.phone_et, "field 'mPhoneEt'");
        // castView assigns to whatever type the field declares, e.g. ClearEditText for mPhoneEt,
        // so the layout widget must be of that type.
        target.mPhoneEt = finder.castView(view, R.id.phone_et, "field 'mPhoneEt'");
        view = finder.findRequiredView(source, R.id.code_et, "field 'mCodeEt'");
        target.mCodeEt = finder.castView(view, R.id.code_et, "field 'mCodeEt'");
        view = finder.findRequiredView(source, R.id.new_pwd_et, "field 'mNewPwdEt'");
        target.mNewPwdEt = finder.castView(view, R.id.new_pwd_et, "field 'mNewPwdEt'");
        view = finder.findRequiredView(source, R.id.re_new_pwd_et, "field 'mReNewPwdEt'");
        target.mReNewPwdEt = finder.castView(view, R.id.re_new_pwd_et, "field 'mReNewPwdEt'");
        view = finder.findRequiredView(source, R.id.do_tv, "field 'mDoTv'");
        target.mDoTv = finder.castView(view, R.id.do_tv, "field 'mDoTv'");
        view = finder.findRequiredView(source, R.id.checkbox_cb, "field 'mAgreementCB'");
        target.mAgreementCB = finder.castView(view, R.id.checkbox_cb, "field 'mAgreementCB'");
        view = finder.findRequiredView(source, R.id.agreement_tv, "field 'mAgreementTV'");
        target.mAgreementTV = finder.castView(view, R.id.agreement_tv, "field 'mAgreementTV'");
        view = finder.findRequiredView(source, R.id.set_new_pwd_ll, "field 'mSetNewPwdLl'");
        target.mSetNewPwdLl = finder.castView(view, R.id.set_new_pwd_ll, "field 'mSetNewPwdLl'");
        view = finder.findRequiredView(source, R.id.get_code_ll, "field 'mGetCodeLl'");
        target.mGetCodeLl = finder.castView(view, R.id.get_code_ll, "field 'mGetCodeLl'");
        // Colors are resolved once at bind time through the source's context, so the int fields
        // hold fixed color values rather than resource ids.
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        target.colorTextDark = res.getColor(R.color.colorTextDark);
        target.colorTextLight = res.getColor(R.color.colorTextLight);
        target.colorWhite = res.getColor(R.color.colorWhite);
        target.colorPrimaryDark = res.getColor(R.color.colorPrimaryDark);
        target.colorTag = res.getColor(R.color.colorTag);
    }

    @Override
    public void unbind(T target) {
        // Only the view references are reset here; the color ints stay as bind set them.
        target.mPhoneEt = null;
        target.mCodeEt = null;
        target.mNewPwdEt = null;
        target.mReNewPwdEt = null;
        target.mDoTv = null;
        target.mAgreementCB = null;
        target.mAgreementTV = null;
        target.mSetNewPwdLl = null;
        target.mGetCodeLl = null;
    }
}
