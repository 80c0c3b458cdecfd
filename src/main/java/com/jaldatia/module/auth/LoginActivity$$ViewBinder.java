/*
 * Connects a LoginActivity instance to its layout. bind finds seven views by resource id and casts
 * each to its field's declared type, including the agreement CheckBox. It then copies five colors
 * from the context's resources into int fields. unbind nulls only the view fields and leaves the
 * colors in place. The activity's setup reads both views and colors, so bind must complete before
 * that setup runs.
 */
package com.jaldatia.module.auth;

import android.content.Context;
import android.content.res.Resources;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mPhoneEt = finder.castView(finder.findRequiredView(source, R.id.phone_et, "field 'mPhoneEt'"), R.id.phone_et, "field 'mPhoneEt'");
        target.mPwdEt = finder.castView(finder.findRequiredView(source, R.id.pwd_et, "field 'mPwdEt'"), R.id.pwd_et, "field 'mPwdEt'");
        target.mDoTv = finder.castView(finder.findRequiredView(source, R.id.do_tv, "field 'mDoTv'"), R.id.do_tv, "field 'mDoTv'");
        // The id must match the layout's id exactly as written; otherwise findRequiredView throws
        // an exception naming mForgetPwdTv.
        target.mForgetPwdTv = finder.castView(finder.findRequiredView(source, R.id.froget_pwd_tv, "field 'mForgetPwdTv'"), R.id.froget_pwd_tv, "field 'mForgetPwdTv'");
        target.mToRegisterTv = finder.castView(finder.findRequiredView(source, R.id.to_register_tv, "field 'mToRegisterTv'"), R.id.to_register_tv, "field 'mToRegisterTv'");
        target.mAgreementCB = finder.castView(finder.findRequiredView(source, R.id.cbAgree, "field 'mAgreementCB'"), R.id.cbAgree, "field 'mAgreementCB'");
        target.mAgreementTV = finder.castView(finder.findRequiredView(source, R.id.agreement_tv, "field 'mAgreementTV'"), R.id.agreement_tv, "field 'mAgreementTV'");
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
        target.mPwdEt = null;
        target.mDoTv = null;
        target.mForgetPwdTv = null;
        target.mToRegisterTv = null;
        target.mAgreementCB = null;
        target.mAgreementTV = null;
    }
}
