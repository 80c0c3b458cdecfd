/*
 * Runs a two-step phone registration screen. In the first step the user enters a phone number and
 * verification code, the get-code link requests a code, and the action button asks the presenter
 * to validate it. onVerifySuccess then shows the password rows and switches mMode, so the same
 * button submits registration with an MD5-hashed password. Reactive text watchers enable the
 * button and link only for valid input, the agreement checkbox overrides every enable, and
 * presenter callbacks drive the countdown and the final move to TransitionActivity.
 */
package com.jaldatia.module.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.TransitionActivity;
import com.app.span.WebLinkSpan;
import com.app.tools.util.ToastUtil;
import com.blankj.utilcode.util.EncryptUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.widget.ClearEditText;

import dev.utils.app.SpannableStringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 注册界面
 */
@Route(path = "/activity/RegisterActivity")
public class RegisterActivity extends AppBaseActivity implements LoginContract.View2 {

    /**
     * Values for mMode: 0 is the phone-and-code step and 1 is the password step; only
     * onVerifySuccess moves from 0 to 1, and nothing moves back.
     */
    private static int              MODE_SET_PASSWORD = 1;
    private static int              MODE_REGISTER     = 0;
    /**
     * Colors filled in by the view binder at bind time, used to style the action button and the
     * get-code link by state.
     */
    @BindColor(R.color.colorTextDark)
    int colorTextDark;
    @BindColor(R.color.colorTextLight)
    int colorTextLight;
    @BindColor(R.color.colorWhite)
    int colorWhite;
    @BindColor(R.color.colorPrimaryDark)
    int colorPrimaryDark;
    @BindColor(R.color.colorTag)
    int colorTag;
    /**
     * Selects what the action button does and which rule isFormValid applies.
     */
    private int                     mMode             = MODE_REGISTER;
    @Bind(R.id.phone_et)
    ClearEditText                   mPhoneEt;
    @Bind(R.id.code_et)
    ClearEditText                   mCodeEt;
    @Bind(R.id.new_pwd_et)
    ClearEditText                   mNewPwdEt;
    @Bind(R.id.re_new_pwd_et)
    ClearEditText                   mReNewPwdEt;
    @Bind(R.id.do_tv)
    TextView                        mDoTv;
    @Bind(R.id.checkbox_cb)
    CheckBox                        mAgreementCB;
    @Bind(R.id.agreement_tv)
    TextView                        mAgreementTV;
    @Bind(R.id.set_new_pwd_ll)
    LinearLayout                    mSetNewPwdLl;
    @Bind(R.id.get_code_ll)
    LinearLayout                    mGetCodeLl;
    /**
     * Receives sendVerifyCode, validateVerifyCode and registerWithPhone; created in initData.
     */
    private LoginContract.Presenter mPresenter;
    /**
     * Created on each onSuccess and cancelled in onDestroy, so its callbacks stop touching views.
     */
    private CountDownTimer          mCountDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
        initBaseView();
        NavigationHelper.initToolbar(this, "");
        // The presenter is created before the handlers that call it are installed.
        mPresenter = new RegisterPresenter2(this);
        initEditTexts();
        bindClickEvents();
    }

    @SuppressLint("CheckResult")
    private void bindClickEvents() {
        // throttleFirst passes the first tap and drops further taps for one second, so a double
        // tap sends one request.
        RxView.clicks(mDoTv)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mMode == MODE_REGISTER) { // 注册状态
                    // Only the phone is re-checked here; a non-empty code is enforced by the
                    // button state set from the text streams and the checkbox handler.
                    if (mPhoneEt.getEditText().getText().toString().equals("")) {
                        ToastUtil.showShort(RegisterActivity.this, "手机号不能为空");
                        return;
                    }
                    Map<String, String> params = new HashMap<>(16);
                    params.put("phone", mPhoneEt.getEditText().getText().toString());
                    params.put("verifyCode", mCodeEt.getEditText().getText().toString());

                    mPresenter.validateVerifyCode(params);
                } else if (mMode == MODE_SET_PASSWORD) { // 设置密码状态
                    // The second step resends the phone and code with the password hashed to a hex
                    // MD5 string, and uses the phone number as the user name.
                    if (mPhoneEt.getEditText().getText().toString().equals("")) {
                        ToastUtil.showShort(RegisterActivity.this, "手机号不能为空");
                        return;
                    }
                    Map<String, String> params = new HashMap<>(16);
                    params.put("phone", mPhoneEt.getEditText().getText().toString());
                    params.put("verifyCode", mCodeEt.getEditText().getText().toString());
                    params.put("password", EncryptUtils.encryptMD5ToString(mNewPwdEt.getEditText().getText().toString()));
                    params.put("userName", mPhoneEt.getEditText().getText().toString());

                    mPresenter.registerWithPhone(params);

                }
            }
        });
        // Sends a code request of type "0" for the current phone; the link is enabled only while
        // the phone field has text, and the countdown disables it.
        mCodeEt.getRightTextTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>(16);
                params.put("phone", mPhoneEt.getEditText().getText().toString());
                params.put("type", "0");
                mPresenter.sendVerifyCode(params);
            }
        });
        // Re-evaluates the button on every checkbox click, because the text streams emit only on
        // edits; the empty label keeps the current button text.
        mAgreementCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAgreementCB.isChecked()) {
                    setNextButtonState(isFormValid(), "");
                } else {
                    setNextButtonState(false, "");
                }
            }
        });
    }

    /**
     * Opens a web page in WebOldActivity and draws the link in app_top_bar color without an
     * underline.
     */
    private ClickableSpan mAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://h5.portal.example/secret/");
            NavigationHelper.navigateWithBundle("/activity/WebOldActivity", bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.app_top_bar));
            ds.setUnderlineText(false);
        }
    };

    @SuppressLint("CheckResult")
    private void initEditTexts() {
        // Phone input accepts digits only, up to 11 characters; passwords accept up to 16
        // characters and the code up to 6.
        mPhoneEt.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mPhoneEt.getEditText().setHint("手机号");
        mPhoneEt.getEditText().setTextSize(18);
        mNewPwdEt.getEditText().setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
        mNewPwdEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mNewPwdEt.getEditText().setHint("不少于6位的密码");
        mNewPwdEt.getEditText().setTextSize(18);
        mReNewPwdEt.getEditText().setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
        mReNewPwdEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mReNewPwdEt.getEditText().setHint("确认密码");
        mReNewPwdEt.getEditText().setTextSize(18);
        mCodeEt.showRightText(true);
        mCodeEt.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeEt.getEditText().setHint("验证码");
        mCodeEt.getEditText().setTextSize(18);
        mCodeEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mCodeEt.getRightTextTv().setText("获取验证码");
        mCodeEt.getRightTextTv().setTextSize(16);
        mCodeEt.getRightTextTv().setTextColor(colorTextLight);
        // The get-code link starts disabled and grey until the phone field has text.
        mCodeEt.getRightTextTv().setEnabled(false);
        mDoTv.setEnabled(false);
        mDoTv.setTextColor(colorTag);
        SpannableStringUtils.with(mAgreementTV)
                .setBackgroundColor(Color.WHITE)
                .setForegroundColor(Color.BLACK)
                .setFontSize(14)
                .setBackgroundColor(Color.WHITE)
                .append("开始使用悦途即表示您同意协议\n")
                .append("《用户协议》").setClickSpan(new WebLinkSpan("http://h5.portal.example/secret1/"))
                .setBackgroundColor(Color.WHITE)
                .append("《隐私协议》").setClickSpan(new WebLinkSpan("http://h5.portal.example/secret/"))
                .setBackgroundColor(Color.WHITE)
                .create();
        // skipInitialValue drops the emission made at subscription, so combineLatest below emits
        // nothing until both paired fields have been edited at least once; until then the button
        // keeps its initial disabled state.
        Observable<CharSequence> phoneObservable = RxTextView.textChanges(mPhoneEt.getEditText()).skipInitialValue();
        Observable<CharSequence> codeObservable = RxTextView.textChanges(mCodeEt.getEditText()).skipInitialValue();
        Observable<CharSequence> passwordObservable = RxTextView.textChanges(mNewPwdEt.getEditText()).skipInitialValue();
        Observable<CharSequence> rePasswordObservable = RxTextView.textChanges(mReNewPwdEt.getEditText()).skipInitialValue();
        phoneObservable.compose(RxSchedulers.<CharSequence>applySchedulers()).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // Any non-empty phone enables the link, e.g. typing one digit turns it dark and
                // clickable, and clearing the field greys it again.
                mCodeEt.getRightTextTv().setTextColor(StringUtils2.isNotEmpty(charSequence) ? colorTextDark : colorTextLight);
                mCodeEt.getRightTextTv().setEnabled(StringUtils2.isNotEmpty(charSequence));
            }
        });
        /*
         应用密码状态
        */
        Observable.combineLatest(passwordObservable, rePasswordObservable, new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence password, CharSequence rePassword) throws Exception {
                // Valid only when both fields match and the password has at least 6 characters,
                // e.g. "abc12"/"abc12" is false at length 5, while "abc123"/"abc123" is true.
                return StringUtils2.isNotEmpty(password) &&
                        StringUtils2.isNotEmpty(rePassword) &&
                        String.valueOf(password).equals(String.valueOf(rePassword)) &&
                        password.length() >= 6;
            }
        })
                .compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isValid) throws Exception {
                        // The password pair and the phone-code pair both drive the same button, so
                        // the latest emission from either decides its state and label.
                        setNextButtonState(isValid, "注册");
                    }
                });
        /*
         * 应用手机和code, 进行下一步操作
         */
        Observable.combineLatest(phoneObservable, codeObservable, new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence username, CharSequence password) throws Exception {
                // Despite the parameter names, this checks the phone and code fields, and both
                // must be non-empty.
                return StringUtils2.isNotEmpty(username)
                        &&
                        StringUtils2.isNotEmpty(password);
            }
        })
                .compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isValid) throws Exception {
                        setNextButtonState(isValid, "下一步");
                    }
                });
    }

    private void setNextButtonState(Boolean isValid, String label) {
        // The agreement checkbox overrides any valid result, so an unchecked box always leaves the
        // button disabled.
        if (!mAgreementCB.isChecked()) {
            isValid = false;
        }
        mDoTv.setEnabled(isValid);
        mDoTv.setTextColor(isValid ? colorWhite : colorTag);
        mDoTv.setBackgroundColor(isValid ? colorPrimaryDark : colorTextLight);
        // Labels failing StringUtils2.hasText, such as the empty string from the checkbox handler,
        // leave the button text unchanged.
        if (StringUtils2.hasText(label)) {
            mDoTv.setText(label);
        }

    }

    /**
     * Recomputes the current step's rule straight from the fields, for when no text stream has
     * fired: step two needs matching passwords of at least 6 characters, and step one needs a
     * non-empty phone and code.
     */
    private boolean isFormValid() {
        if (mMode == MODE_SET_PASSWORD) {
            String password = mNewPwdEt.getEditText().getText().toString();
            return password.length() >= 6 && password.equals(mReNewPwdEt.getEditText().getText().toString());
        }
        return StringUtils2.isNotEmpty(mPhoneEt.getEditText().getText())
                && StringUtils2.isNotEmpty(mCodeEt.getEditText().getText());
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onSuccess() {
        // Counts down 60 seconds in one-second ticks; onTick shows whole seconds left, e.g. 59400
        // ms left shows 59秒.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCodeEt.getRightTextTv().setText(millisUntilFinished / 1000 + "秒");
                // Disabling again on every tick keeps the link off even if a phone edit re-enables
                // it through the phone watcher.
                mCodeEt.getRightTextTv().setEnabled(false);
            }

            @Override
            public void onFinish() {
                mCodeEt.getRightTextTv().setText("获取验证码");
                // After the countdown the link is re-enabled whether or not the phone field is
                // empty.
                mCodeEt.getRightTextTv().setEnabled(true);
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onVerifySuccess() {
        // Moves to step two: the code row is hidden, the password rows are shown, and the button
        // is disabled and relabelled until the password pair is valid.
        mGetCodeLl.setVisibility(View.GONE);
        mSetNewPwdLl.setVisibility(View.VISIBLE);
        setNextButtonState(false, "注册");
        mMode = MODE_SET_PASSWORD;
    }

    @Override
    public void onLoginSuccess() {
        Intent nav = new Intent();
        // The trimmed phone number goes to TransitionActivity as the "phone" extra, and finish
        // removes this screen from the back stack.
        nav.putExtra("phone", mPhoneEt.getEditText().getText().toString().trim());
        nav.setClass(this, TransitionActivity.class);
        startActivity(nav);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from updating the code field after the activity
        // is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }
}
