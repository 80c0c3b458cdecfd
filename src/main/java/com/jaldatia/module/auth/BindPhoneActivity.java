/*
 * Screen that binds a phone number to the current account. It sends a verification code for the
 * typed number, then submits the phone, the MD5 hash of a password and the code through a
 * WechatRegisterContract presenter. Three RxTextView streams drive the UI: the phone stream
 * enables the code button, and the other two feed the formFilled and passwordValid flags that
 * decide whether the bind button is enabled. The presenter calls back into startCountDown,
 * showSetPasswordView and goToMain. The password fields only count once showSetPasswordView has
 * set passwordShown.
 */
package com.jaldatia.module.auth;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.EncryptUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.widget.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/activity/BindPhoneActivity")
public class BindPhoneActivity extends AppBaseActivity implements WechatRegisterContract.View2 {
    @Bind(R.id.phone_et)
    ClearEditText mPhoneEt;
    @Bind(R.id.code_et)
    ClearEditText mCodeEt;
    @Bind(R.id.new_pwd_et)
    ClearEditText mNewPwdEt;
    @Bind(R.id.re_new_pwd_et)
    ClearEditText mReNewPwdEt;
    @Bind(R.id.do_tv)
    TextView mDoTv;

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
     * Set only by showSetPasswordView; while false, the password pair is ignored when enabling the
     * bind button.
     */
    private boolean passwordShown = false;
    /**
     * Latest result of the phone-and-code stream; false until both fields have been edited at
     * least once.
     */
    private boolean formFilled = false;
    /**
     * Latest result of the password-pair check; false until both password fields have been edited.
     */
    private boolean passwordValid = false;
    /**
     * Replaced on every startCountDown call; the previous timer is not referenced after that.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created in initData before any click handler exists, so each click finds it assigned.
     */
    private WechatRegisterContract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {
        // The presenter is built before setupClicks attaches the handlers that use it, and
        // setupInputs disables both buttons before any click can reach them.
        setupBaseView();
        NavigationHelper.initToolbar(this, "");
        presenter = new WechatRegisterPresenter(this);
        setupInputs();
        setupClicks();
    }

    @Override
    protected void initListeners() {

    }

    @SuppressLint("CheckResult")
    private void setupClicks() {
        // throttleFirst passes the first click and drops any further ones within the next second,
        // so a double tap sends one request.
        RxView.clicks(mDoTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Map<String, String> params = new HashMap<>(16);
                        params.put("phone", mPhoneEt.getEditText().getText().toString());
                        // Only the MD5 hex of the password is sent. While the password fields are
                        // hidden and untouched, this is the hash of an empty string.
                        params.put("password", EncryptUtils.encryptMD5ToString(mNewPwdEt.getEditText().getText().toString()));
                        params.put("verifyCode", mCodeEt.getEditText().getText().toString());
                        params.put("unionid", AppCache.getPersonId2());
                        presenter.registerWechat(params);
                    }
                });

        mCodeEt.getRightTextTv().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Initial capacity 16 is the HashMap default; only two entries go in.
                        Map<String, String> params = new HashMap<>(16);
                        params.put("phone", mPhoneEt.getEditText().getText().toString());
                        params.put("type", "3");
                        presenter.sendVerifyCode(params);
                    }
                }
        );
    }

    @SuppressLint("CheckResult")
    private void setupInputs() {
        // Numeric input capped at 11 characters by the length filter below.
        mPhoneEt.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mPhoneEt.getEditText().setHint("手机号");
        mPhoneEt.getEditText().setTextSize(18);

        mNewPwdEt.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // With the minimum checked in isPasswordValid, accepted passwords are 6 to 16 characters
        // long.
        mNewPwdEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mNewPwdEt.getEditText().setHint("不少于6位的密码");
        mNewPwdEt.getEditText().setTextSize(18);

        mReNewPwdEt.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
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
        // The code button stays disabled until the phone stream reports non-empty text.
        mCodeEt.getRightTextTv().setEnabled(false);

        // The bind button starts disabled and only updateDoButton can enable it.
        mDoTv.setEnabled(false);
        mDoTv.setTextColor(colorTag);

        // skipInitialValue drops the text present at subscription, so each stream emits only after
        // a real edit.
        Observable<CharSequence> phoneObservable = RxTextView.textChanges(mPhoneEt.getEditText()).skipInitialValue();
        Observable<CharSequence> codeObservable = RxTextView.textChanges(mCodeEt.getEditText()).skipInitialValue();
        Observable<CharSequence> pwdObservable = RxTextView.textChanges(mNewPwdEt.getEditText()).skipInitialValue();
        Observable<CharSequence> rePwdObservable = RxTextView.textChanges(mReNewPwdEt.getEditText()).skipInitialValue();

        phoneObservable
                .compose(RxSchedulers.<CharSequence>applySchedulers())
                .subscribe(
                        //当手机号为填写时由不可用变为可用
                        new Consumer<CharSequence>() {
                            @Override
                            public void accept(
                                    CharSequence charSequence) throws Exception {//当手机号为填写时由不可用变为可用
                                updateCodeButton(charSequence);
                            }

                            public void updateCodeButton(CharSequence s) throws Exception {
                                // Any edit re-evaluates the button, so clearing the phone disables
                                // it again. During a countdown, a phone edit can re-enable it
                                // until the next tick disables it.
                                mCodeEt.getRightTextTv().setTextColor(StringUtils2.isNotEmpty(s) ? colorTextDark : colorTextLight);
                                mCodeEt.getRightTextTv().setEnabled(StringUtils2.isNotEmpty(s));
                            }
                        }
                );

        // combineLatest emits only after both sources have emitted once. Typing a phone alone
        // produces nothing until the code field is edited too, then every edit to either field
        // emits again.
        Observable.combineLatest(phoneObservable, codeObservable, new BiFunction<CharSequence, CharSequence, Boolean>() {
            /**
             * 手机和验证码都填写了
             */
            @Override
            public Boolean apply(CharSequence phone, CharSequence code) throws Exception {
                return isFilled(phone, code);
            }

            public Boolean isFilled(CharSequence mobile, CharSequence code) throws Exception {
                // Example: phone "13800000000" with code "" gives false; after typing "1234" in
                // the code field it gives true.
                return StringUtils2.isNotEmpty(mobile) && StringUtils2.isNotEmpty(code);
            }
        }).compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(
                        new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {//验证码和手机都写了
                                updateButtonFromForm(aBoolean);
                            }

                            public void updateButtonFromForm(Boolean aBoolean) throws Exception {
                                formFilled = aBoolean;
                                // Example: with formFilled true and passwordShown false, the bind
                                // button is enabled whatever passwordValid is. Once passwordShown
                                // is true, it also needs passwordValid.
                                updateDoButton(formFilled && (passwordValid || !passwordShown), "绑定");
                            }
                        }
                );

        Observable.combineLatest(pwdObservable, rePwdObservable, new BiFunction<CharSequence, CharSequence, Boolean>() {
            /**
             * 填写的密码和确认密码一致
             */
            @Override
            public Boolean apply(CharSequence password, CharSequence rePassword) throws Exception {
                return isPasswordValid(password, rePassword);
            }

            public Boolean isPasswordValid(CharSequence password, CharSequence rePassword) throws Exception {
                // Example: "abc12" in both fields fails on length 5, and "abc123" against "abc124"
                // fails on equality. "abc123" in both passes, because equality makes the second
                // field's length match.
                return StringUtils2.isNotEmpty(password)
                        && StringUtils2.isNotEmpty(rePassword)
                        && String.valueOf(password).equals(String.valueOf(rePassword))
                        && password.length() >= 6;
            }
        }).compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(
                        new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                updateButtonFromPassword(aBoolean);
                            }

                            public void updateButtonFromPassword(Boolean aBoolean) throws Exception {
                                passwordValid = aBoolean;
                                // Setting passwordShown does not refresh the button by itself; the
                                // new rule applies at the next emission of either combined stream.
                                updateDoButton(formFilled && (passwordValid || !passwordShown), "绑定");
                            }
                        }
                );
    }

    /**
     * 设置dobutton属性
     */
    private void updateDoButton(Boolean enable, String text) {
        mDoTv.setEnabled(enable);
        // Enabled state uses white text on colorPrimaryDark; disabled uses colorTag text on
        // colorTextLight.
        mDoTv.setTextColor(enable ? colorWhite : colorTag);
        mDoTv.setBackgroundColor(enable ? colorPrimaryDark : colorTextLight);
        // The label changes only when text has content, so a caller can pass an empty text to keep
        // the current label.
        if (StringUtils2.hasText(text)) {
            mDoTv.setText(text);
        }
    }

    @Override
    public void startCountDown() {
        // Runs for 60 000 ms with a tick each 1 000 ms.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining milliseconds; for example 59 500 ms
                // shows 59 followed by the seconds suffix.
                mCodeEt.getRightTextTv().setText(millisUntilFinished / 1000 + "秒");
                // Each tick disables the button again, which overrides the phone subscriber during
                // the countdown.
                mCodeEt.getRightTextTv().setEnabled(false);
            }

            @Override
            public void onFinish() {
                mCodeEt.getRightTextTv().setText("获取验证码");
                // Re-enables the code button even if the phone field is now empty; the next phone
                // edit re-evaluates it.
                mCodeEt.getRightTextTv().setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void goToMain() {
        // Marks the cached user as bound and stores it back before leaving, so code reading
        // AppCache afterwards sees the binding.
        UserEntity user = AppCache.getUser();
        user.setBind(true);
        AppCache.setUser(user);

        NavigationHelper.navigate("/activity/MainActivity");
        // finish removes this screen, so going back from the main screen does not return here.
        finish();
    }

    @Override
    public void showSetPasswordView() {
        // Reveals both password fields; the bind rule begins to require a valid matching pair from
        // here on.
        passwordShown = true;
        mNewPwdEt.setVisibility(View.VISIBLE);
        mReNewPwdEt.setVisibility(View.VISIBLE);

    }
}
