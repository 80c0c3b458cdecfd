/*
 * Drives a two-step password recovery screen. The user enters a phone number, requests a
 * verification code and submits it for checking. Once showSetPasswordView is called, the user
 * enters a new password, which is sent hashed along with the same phone and code. Text-change
 * streams from the three inputs enable or disable the code label and the submit button. One
 * throttled click handler branches on currentStep to pick the presenter request, and the presenter
 * calls back through showSetPasswordView, startCountDown and goToLogin.
 */
package com.jaldatia.module.auth;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.widget.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/activity/ForgetPwdActivity")
public class ForgetPwdActivity extends AppBaseActivity implements RegisterContract.View2 {


    @Bind(R.id.phone_et)
    ClearEditText mPhoneEt;
    @Bind(R.id.code_et)
    ClearEditText mCodeEt;
    @Bind(R.id.new_pwd_et)
    ClearEditText mNewPwdEt;
    @Bind(R.id.do_tv)
    TextView mDoTv;
    @Bind(R.id.set_new_pwd_ll)
    LinearLayout mSetNewPwdLl;
    @Bind(R.id.get_code_ll)
    LinearLayout mGetCodeLl;
    @Bind(R.id.set_new_pwd_tips)
    TextView mSetNewPwdTipsTv;
    /**
     * These are step markers compared against currentStep. currentStep starts at the verify step,
     * only showSetPasswordView moves it to the reset step, and nothing moves it back.
     */
    private static int STEP_VERIFY = 0;
    private static int STEP_RESET = 1;
    private int currentStep = STEP_VERIFY;
    private RegisterContract.Presenter presenter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initBaseView();
        NavigationHelper.initToolbar(this, "");
        // The presenter is created before bindActions attaches the handlers that call it.
        presenter = new RegisterPresenter(this);
        setupInputs();
        bindActions();
    }

    @SuppressLint("CheckResult")
    private void bindActions() {
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // sends a single request.
        RxView.clicks(mDoTv)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The verify step sends only the phone and code. The reset step sends the
                        // same phone and code plus the new password, so both fields must still
                        // hold their text after the switch.
                        if (currentStep == STEP_VERIFY) {
                            Map<String, String> params = new HashMap<>(16);
                            params.put("phone", mPhoneEt.getEditText().getText().toString());
                            params.put("verifyCode", mCodeEt.getEditText().getText().toString());
                            presenter.validateVerifyCode(params);
                        } else if (currentStep == STEP_RESET) {
                            Map<String, String> params = new HashMap<>(16);
                            params.put("phone", mPhoneEt.getEditText().getText().toString());
                            // The new password is sent as its MD5 hex digest from EncryptUtils,
                            // hashed exactly as typed with no trimming.
                            params.put("password", EncryptUtils.encryptMD5ToString(mNewPwdEt.getEditText().getText().toString()));
                            params.put("verifyCode", mCodeEt.getEditText().getText().toString());
                            presenter.forgotPassword(params);
                        }
                    }
                });
        // Tapping the label asks the presenter to send a code to the current phone text. The label
        // is disabled until the phone field has text, and again while the countdown runs.
        mCodeEt.getRightTextTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>(16);
                params.put("phone", mPhoneEt.getEditText().getText().toString());
                params.put("type", "1");
                presenter.sendVerifyCode(params);
            }
        });
    }

    @Override
    public void showSetPasswordView() {
        // Swaps the phone-and-code section for the new-password section. Hidden fields keep their
        // text, and the reset request reads it.
        mGetCodeLl.setVisibility(View.GONE);
        mSetNewPwdLl.setVisibility(View.VISIBLE);
        // The guard makes repeated calls harmless: the caption change and the disabled state apply
        // only on the first switch. After that, the new-password stream has to enable the button
        // again.
        if (currentStep == STEP_VERIFY) {
            updateSubmitButton(false, "保存新密码");
            currentStep = STEP_RESET;
        }
    }

    @Override
    public void goToLogin() {
        NavigationHelper.navigate("/activity/LoginActivity");
        // finish closes this screen after the route to login is opened, so back from login does
        // not return here.
        finish();
    }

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

    @SuppressLint("CheckResult")
    private void setupInputs() {
        // The phone input accepts digits only and is capped at 11 characters. Below, the password
        // is capped at 16 and the code at 6.
        mPhoneEt.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mPhoneEt.getEditText().setHint("手机号");
        mPhoneEt.getEditText().setTextSize(18);

        mNewPwdEt.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mNewPwdEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mNewPwdEt.getEditText().setHint("不少于6位的密码");
        mNewPwdEt.getEditText().setTextSize(18);

        mCodeEt.showRightText(true);
        mCodeEt.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeEt.getEditText().setHint("验证码");
        mCodeEt.getEditText().setTextSize(18);
        mCodeEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mCodeEt.getRightTextTv().setText("获取验证码");
        mCodeEt.getRightTextTv().setTextSize(16);
        mCodeEt.getRightTextTv().setTextColor(colorTextLight);
        // The code label and the submit button both start disabled; the text streams below are
        // what enable them.
        mCodeEt.getRightTextTv().setEnabled(false);

        mDoTv.setEnabled(false);
        mDoTv.setTextColor(colorTag);

        // skipInitialValue drops the emission made on subscribe, so these streams fire only after
        // the user edits a field.
        Observable<CharSequence> phoneObs = RxTextView
                .textChanges(mPhoneEt.getEditText())
                .skipInitialValue();
        Observable<CharSequence> codeObs = RxTextView
                .textChanges(mCodeEt.getEditText())
                .skipInitialValue();
        Observable<CharSequence> newPasswordObs = RxTextView
                .textChanges(mNewPwdEt.getEditText())
                .skipInitialValue();

        phoneObs
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        updatePhoneTips(charSequence);
                    }

                    public void updatePhoneTips(CharSequence phone) throws Exception {
                        // Any non-empty phone text, even a single digit, enables the code label.
                        // The tip in the new-password section shows a fixed line followed by the
                        // phone exactly as typed, and it is refreshed on every change.
                        mCodeEt.getRightTextTv().setTextColor(StringUtils2.isNotEmpty(phone) ? colorTextDark : colorTextLight);
                        mCodeEt.getRightTextTv().setEnabled(StringUtils2.isNotEmpty(phone));
                        mSetNewPwdTipsTv.setText(new SpanUtils()
                                .appendLine("为您的账号设置一个新密码")
                                .append(phone)
                                .create()
                        );
                    }
                });

        newPasswordObs
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        updateNewPwdState(charSequence);
                    }

                    public void updateNewPwdState(CharSequence newPassword) throws Exception {
                        // Requires at least six characters: with five typed the button stays
                        // disabled, and the sixth enables it. The input filter keeps the length at
                        // 16 or less.
                        boolean canSubmit = StringUtils2.isNotEmpty(newPassword) && newPassword.length() >= 6;
                        updateSubmitButton(canSubmit, "保存新密码");
                    }
                });

        // Because of skipInitialValue, combineLatest emits only after both phone and code have
        // changed at least once. Typing a phone alone leaves the button disabled until the first
        // code digit arrives; after that, every edit of either field re-evaluates it.
        Observable
                .combineLatest(
                        phoneObs,
                        codeObs,
                        new BiFunction<CharSequence, CharSequence, Boolean>() {
                            @Override
                            public Boolean apply(CharSequence phone, CharSequence code) throws Exception {
                                return bothValid(phone, code);
                            }

                            public Boolean bothValid(CharSequence phone, CharSequence code) throws Exception {
                                return StringUtils2.isNotEmpty(phone) && StringUtils2.isNotEmpty(code);
                            }
                        }
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enable) throws Exception {
                        onSubmitEnabled(enable);
                    }

                    public void onSubmitEnabled(Boolean enable) throws Exception {
                        updateSubmitButton(enable, "下一步");
                    }
                });
    }

    /**
     * When enabled, the button shows white text on the dark primary color; when disabled,
     * tag-colored text on the light text color. A blank caption keeps the current text.
     */
    private void updateSubmitButton(Boolean enable, String caption) {
        mDoTv.setEnabled(enable);
        mDoTv.setTextColor(enable ? colorWhite : colorTag);
        mDoTv.setBackgroundColor(enable ? colorPrimaryDark : colorTextLight);
        if (StringUtils2.isNotBlank(caption)) {
            mDoTv.setText(caption);
        }
    }

    private CountDownTimer countDownTimer;

    @Override
    public void startCountDown() {
        // Runs for sixty seconds with one-second ticks. onTick shows the whole seconds left by
        // integer division, so 42500 ms remaining shows 42. Each tick disables the label again, in
        // case a phone edit has re-enabled it meanwhile.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mCodeEt.getRightTextTv().setText((millisUntilFinished / 1000) + "秒");
                mCodeEt.getRightTextTv().setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the original label and re-enables it so another code can be requested.
                mCodeEt.getRightTextTv().setText("获取验证码");
                mCodeEt.getRightTextTv().setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the views of a destroyed activity. The null check
        // covers a screen closed before any code was requested.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }
}
