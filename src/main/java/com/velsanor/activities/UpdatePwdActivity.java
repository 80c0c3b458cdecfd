/*
 * Lets the user change the password. On each tap the three fields are read and checked locally,
 * then both passwords are sent as MD5 hex strings to the password endpoint. ApiResult parses the
 * reply, which either closes the page or shows the server's message. No state is kept between
 * taps.
 */
package com.velsanor.activities;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;

import com.app.endpoints.ApiEndpoints;
import com.blankj.utilcode.util.EncryptUtils;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Change password: the old one and the new one twice; the server checks the old one.
 */
public class UpdatePwdActivity extends AppBaseActivity {

    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText reNewPwdEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    protected void initView() {
        oldPwdEt = findViewById(R.id.old_pwd_et);
        newPwdEt = findViewById(R.id.new_pwd_et);
        reNewPwdEt = findViewById(R.id.re_new_pwd_et);
        findViewById(R.id.do_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    /**
     * Nothing to load: the page works only from what is typed into the three fields.
     */
    @Override
    protected void initData() {
    }

    /**
     * The Disposable returned by subscribe is not kept, and the suppression silences the lint
     * check about that.
     */
    @SuppressLint("CheckResult")
    private void updatePassword() {
        // All three inputs are trimmed. Leading or trailing spaces never reach the server, and a
        // password made only of spaces counts as empty.
        String oldPwd = oldPwdEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        if (oldPwd.isEmpty() || newPwd.isEmpty()) {
            showToast("请输入密码");
            return;
        }
        // The repeat field has no separate empty check. An empty repeat differs from the non-empty
        // new password, so it fails here.
        if (!newPwd.equals(reNewPwdEt.getText().toString().trim())) {
            showToast("两次输入的新密码不一致");
            return;
        }
        Map<String, String> params = new HashMap<>(16);
        // Neither value is sent as typed; each becomes the MD5 hex string of the trimmed text.
        params.put("oldPassword", EncryptUtils.encryptMD5ToString(oldPwd));
        params.put("newPassword", EncryptUtils.encryptMD5ToString(newPwd));
        // A server refusal arrives in the first consumer as a non-success ApiResult. Network
        // errors reach the second consumer, as does any exception thrown inside the first, which
        // RxJava passes on to onError.
        ApiClient.getInstance().request(ApiEndpoints.updatePasswordUrl, params)
                .compose(RxSchedulers.<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        ApiResult re = ApiResult.parse(result);
                        if (re.isSuccess()) {
                            showToast("密码已修改");
                            // The page closes only on success. On a refusal the fields stay filled
                            // for another try.
                            finish();
                        } else {
                            showToast(re.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable.getMessage());
                    }
                });
    }
}
