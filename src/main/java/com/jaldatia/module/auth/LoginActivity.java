/*
 * Runs the phone-and-password sign-in screen. The login button is enabled only when both fields
 * have text and the agreement box is checked, and a throttled tap sends the trimmed phone with an
 * MD5-hashed password to the presenter. Other throttled taps open the recovery and registration
 * routes. The presenter reports back through onPhoneLoginSuccess, goToTransition and
 * showSetPasswordView, which open the transition screen or the phone-binding route. The UMeng
 * share SDK receives this activity's results and is released when the screen is destroyed.
 */
package com.jaldatia.module.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.app.activity.TransitionActivity;
import com.app.span.WebLinkSpan;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.widget.ClearEditText;
import com.umeng.socialize.UMShareAPI;

import dev.utils.app.SpannableStringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/activity/LoginActivity")
public class LoginActivity extends AppBaseActivity implements PhoneVerifyContract.View2 {
    @Bind(R.id.phone_et)
    ClearEditText mPhoneEt;
    @Bind(R.id.pwd_et)
    ClearEditText mPwdEt;
    @Bind(R.id.do_tv)
    TextView mDoTv;
    @Bind(R.id.froget_pwd_tv)
    TextView mForgetPwdTv;
    @Bind(R.id.to_register_tv)
    TextView mToRegisterTv;
    @Bind(R.id.cbAgree)
    CheckBox mAgreementCB;
    @Bind(R.id.agreement_tv)
    TextView mAgreementTV;
    private PhoneVerifyContract.Presenter presenter;
    public int loginType = 0;

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        initBaseView();
        // The presenter is created before bindClicks attaches the login handler that calls it.
        presenter = new LoginPresenter(this);
        // Builds two spans at 14dp: the prompt in the light text color and the final word in the
        // dark one. Both read the bound color fields, so binding must already have happened.
        mToRegisterTv.setText(new SpanUtils()
                .append("还没有乐途账号？点击")
                .setForegroundColor(colorTextLight)
                .setFontSize(14, true)
                .append("注册")
                .setForegroundColor(colorTextDark)
                .setFontSize(14, true)
                .create()
        );
        setupInputs();
        bindClicks();
    }

    @SuppressLint("CheckResult")
    private void bindClicks() {
        // Each click stream uses throttleFirst, so only the first tap in each second navigates or
        // logs in, and a double tap cannot open two screens or send two requests.
        RxView.clicks(mForgetPwdTv)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        NavigationHelper.navigate("/activity/ForgetPwdActivity");
                    }
                });
        RxView.clicks(mToRegisterTv)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        NavigationHelper.navigate("/activity/RegisterActivity");
                    }
                });
        RxView.clicks(mDoTv)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        doLogin();
                    }
                });
        // The combined text stream fires only on text edits, so checking the box re-reads both
        // fields directly and enables the button when both are non-empty. Unchecking disables the
        // button. The empty caption leaves the button text unchanged.
        mAgreementCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAgreementCB.isChecked()) {
                    updateLoginButton(StringUtils2.isNotEmpty(mPhoneEt.getEditText().getText())
                            && StringUtils2.isNotEmpty(mPwdEt.getEditText().getText()), "");
                } else {
                    updateLoginButton(false, "");
                }
            }
        });
    }

    private void thirdPartyLogin(Map<String, String> data) {
        Map<String, String> params = new HashMap<>(16);
        Map<String, String> bizParams = new HashMap<>(16);
        // Reads openid, unionid, name, gender and profile_image_url from the map; a missing key
        // yields null. The gender text maps to sex "1" or "2", and anything else, including null,
        // maps to "0".
        bizParams.put("openid", data.get("openid"));
        bizParams.put("unionid", data.get("unionid"));
        bizParams.put("nickname", data.get("name"));
        if ("男".equals(data.get("gender"))) {
            bizParams.put("sex", "1");
        } else if ("女".equals(data.get("gender"))) {
            bizParams.put("sex", "2");
        } else {
            bizParams.put("sex", "0");
        }
        bizParams.put("headimgurl", data.get("profile_image_url"));
        // The whole profile is sent as one JSON string under the single key bizParms, so the
        // presenter receives a one-entry map.
        params.put("bizParms", JSON.toJSONString(bizParams));
        presenter.loginWithWechat(params);
    }

    private void doLogin() {
        Map<String, String> parms = new HashMap<>(16);
        // Both values are trimmed first. The password is sent as its MD5 hex digest, so
        // surrounding spaces are not part of the hash.
        parms.put("phone", mPhoneEt.getEditText().getText().toString().trim());
        parms.put("password", EncryptUtils.encryptMD5ToString(mPwdEt.getEditText().getText().toString().trim()));
        presenter.loginByPhone(parms);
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
        mPhoneEt.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mPhoneEt.getEditText().setHint("手机号");
        mPhoneEt.getEditText().setTextSize(18);

        mPwdEt.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mPwdEt.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mPwdEt.getEditText().setHint("密码");
        mPwdEt.getEditText().setTextSize(18);

        mDoTv.setEnabled(false);
        mDoTv.setTextColor(colorTag);

        Observable<CharSequence> phoneObs = RxTextView
                .textChanges(mPhoneEt.getEditText())
                .skipInitialValue();
        Observable<CharSequence> pwdObs = RxTextView
                .textChanges(mPwdEt.getEditText())
                .skipInitialValue();
        // Emits only after both fields have been edited once. Filling in the phone alone sends
        // nothing, so the button keeps its initial disabled state until the first password
        // character arrives.
        Observable
                .combineLatest(
                        phoneObs,
                        pwdObs,
                        new BiFunction<CharSequence, CharSequence, Boolean>() {
                            @Override
                            public Boolean apply(CharSequence phone, CharSequence password) throws Exception {
                                return bothValid(phone, password);
                            }

                            public Boolean bothValid(CharSequence phone, CharSequence password) throws Exception {
                                return StringUtils2.isNotEmpty(phone) && StringUtils2.isNotEmpty(password);
                            }
                        }
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enable) throws Exception {
                        onLoginEnabled(enable);
                    }

                    public void onLoginEnabled(Boolean enable) throws Exception {
                        updateLoginButton(enable, "登录");
                    }
                });
        // Fills mAgreementTV with black text on white and two clickable segments, each opening its
        // own web page through a WebLinkSpan.
        SpannableStringUtils.with(mAgreementTV)
                .setBackgroundColor(Color.WHITE).setForegroundColor(Color.BLACK).setFontSize(14).setBackgroundColor(Color.WHITE)
                .append("开始使用乐途即表示您同意协议\n")
                .append("《用户协议》").setClickSpan(new WebLinkSpan("http://h5.travelapp.example/secret1/"))
                .setBackgroundColor(Color.WHITE)
                .append("《隐私协议》").setClickSpan(new WebLinkSpan("http://h5.travelapp.example/secret/"))
                .setBackgroundColor(Color.WHITE)
                .create();
    }

    private void updateLoginButton(Boolean enable, String caption) {
        // The checkbox overrides every caller: while it is unchecked, the button stays disabled
        // even when both fields are filled.
        if (!mAgreementCB.isChecked()) {
            enable = false;
        }
        mDoTv.setEnabled(enable);
        mDoTv.setTextColor(enable ? colorWhite : colorTag);
        mDoTv.setBackgroundColor(enable ? colorPrimaryDark : colorTextLight);
        if (StringUtils2.isNotBlank(caption)) {
            mDoTv.setText(caption);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can complete any flow it started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK's hold on this activity before the base class tears it down.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    public void onPhoneLoginSuccess() {
        Intent intent = new Intent();
        // Passes on the trimmed phone, the same value sent at login. finish then closes the login
        // screen so it is not under the transition screen.
        intent.putExtra("phone", mPhoneEt.getEditText().getText().toString().trim());
        intent.setClass(this, TransitionActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showSetPasswordView() {
        // Opens the phone-binding route without finishing, so going back returns to this login
        // screen.
        NavigationHelper.navigate("/activity/BindPhoneActivity");
    }

    @Override
    public void goToTransition() {
        Intent intent = new Intent();
        // Takes the bound phone from the cached user instead of the input field.
        intent.putExtra("phone", AppCache.getUser().getBindPhone());
        intent.setClass(this, TransitionActivity.class);
        startActivity(intent);
        finish();
    }
}
