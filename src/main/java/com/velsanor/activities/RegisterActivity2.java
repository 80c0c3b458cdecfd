/*
 * Registers a new account by phone number through two server exchanges. Tapping the code button
 * checks the phone format locally and asks the server whether the number may register. Only then
 * does it start a 60-second resend countdown and request a verification code. Tapping next runs
 * all local input checks and, if they pass, posts nickname, phone, hashed password and code; on
 * success the account is saved and the next screen opens. The async response callbacks reach the
 * screen through the static instance and the static progress dialog, both set up in onCreate
 * before any click can arrive.
 */
package com.velsanor.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.activity.PrefectActivity;
import com.app.dialog.DialogHelper;
import com.app.http.AccountSaver;
import com.app.tools.PasswordRules;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.StringUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.database.Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatia.R;
import com.jaldatia.lib.util.StringUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends BaseActivity implements View.OnClickListener {

    private ClearEditText phoneEdit;// 电话
    private ClearEditText codeEdit;// 验证码

    private ClearEditText passwordEdit;
    private ClearEditText repasswordEdit;// 重复密码

    private Button sendCodeButton;// 获取验证码

    /**
     * Set in onCreate to the most recently created screen; the registrable-check failure callback
     * uses it to show its toast.
     */
    public static RegisterActivity2 instance = null;
    /**
     * Created in initViews, shown by register and dismissed on every response path of the
     * registration request.
     */
    public static ProgressDialog progressDialog;

    private ClearEditText nickEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_2);
        // Assigned before the views are built, so any callback that reads the static field already
        // finds this screen.
        instance = this;

        // The top bar only wires the back area to finish and hides its unused next button.
        initTopBar();
        initViews();
    }

    private void initViews() {
        // Each onCreate replaces the shared dialog, so an earlier screen's dialog is no longer
        // reachable through this field.
        progressDialog = DialogHelper.createSpinnerDialog(this, "注册中···", false);

        nickEdit = (ClearEditText) findViewById(R.id.edit_regist_nick);
        phoneEdit = (ClearEditText) findViewById(R.id.edit_regist_phone);
        codeEdit = (ClearEditText) findViewById(R.id.edit_regist_code);
        passwordEdit = (ClearEditText) findViewById(R.id.edit_regist_password);
        repasswordEdit = (ClearEditText) findViewById(R.id.edit_regist_repassword);

        sendCodeButton = (Button) findViewById(R.id.bt_regist_code);
        sendCodeButton.setOnClickListener(this);

        findViewById(R.id.tv_regist_next).setOnClickListener(this);
    }

    private void initTopBar() {
        TextView titleView = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);

        View backView = findViewById(R.id.top_back_bg);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText("注册");
        next.setVisibility(View.GONE);
    }

    /**
     * Convenience launcher; no extras are passed, so the screen always starts with empty fields.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity2.class));
    }

    @Override
    public void onClick(View view) {
        // Only the code button and the next view are registered with this listener, so no other
        // ids arrive here.
        switch (view.getId()) {
            case R.id.bt_regist_code:
                // An invalid number only shows a toast; no request is sent and the countdown does
                // not start.
                if (StringUtils2.isMobile(phoneEdit.getText().toString())) {
                    checkPhoneRegistrable(phoneEdit.getText().toString());
                } else {
                    ToastUtil.show(getApplicationContext(), "手机号格式不正确!",
                            Gravity.TOP);
                }
                break;
            case R.id.tv_regist_next:
                // register runs only when every check in validateInput passes.
                if (validateInput()) {
                    register();
                }
                break;

        }
    }

    /**
     * The countdown and the code request start only when errcode is 0 and registrable is true; any
     * other errcode or a false flag shows the server's errmsg instead.
     */
    private void checkPhoneRegistrable(String phone) {
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        Log.e("手机注册验证：", "http://app.example/userCenter/API/commen/registrablePhone.do" + params);
        HttpUtil.post("http://app.example/userCenter/API/commen/registrablePhone.do", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable t) {
                // Uses the static instance rather than the enclosing screen to show the toast.
                ToastUtil.showShort(RegisterActivity2.instance, R.string.server_is_busy);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // A null or empty body returns without any toast, and the code button stays
                // enabled.
                if (null == content || "".equals(content)) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getInt("errcode") == 0) {
                        if (json.getBoolean("registrable")) {// 可注册
                            // The countdown starts before the code request and does not depend on
                            // its outcome, so the button stays disabled for the full minute either
                            // way.
                            startCountdown();
                            sendVerifyCode();
                        } else {
                            ToastUtil.showShort(RegisterActivity2.this,
                                    json.getString("errmsg"));
                        }
                    } else {
                        ToastUtil.showShort(RegisterActivity2.this,
                                json.getString("errmsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startCountdown() {
        sendCodeButton.setEnabled(false);
        // Runs 60000 ms with a tick each 1000 ms; onTick shows whole seconds left, for example
        // 59999 ms / 1000 = 59, giving a label ending in (59s).
        new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText("重新发送(" + millisUntilFinished / 1000
                        + "s)");
            }

            @Override
            public void onFinish() {
                // Re-enables the button so the user can run the registrable check again.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("重新发送");
            }
        }.start();
    }

    private void sendVerifyCode() {
        RequestParams params = new RequestParams();
        // The phone is trimmed here, while checkPhoneRegistrable received the untrimmed text.
        params.add("phone", phoneEdit.getText().toString().trim());
        params.add("type", "0");
        Log.e("验证码：", "http://app.example/userCenter/API/commen/sendPhoneVerify.do" + params);
        // Neither callback acts on the response, so the countdown is the only visible result of
        // this request.
        HttpUtil.post("http://app.example/userCenter/API/commen/sendPhoneVerify.do", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable t) {

            }

        });
    }

    private void register() {
        // Shown before the request; each callback below dismisses it.
        if (progressDialog != null) {
            progressDialog.show();
        }

        RequestParams params = new RequestParams();
        params.add("phone", phoneEdit.getText().toString().trim());
        // The hash is taken of the untrimmed password text, and the same hash is saved locally on
        // success.
        params.add("password", StringUtil.getMD5ofStr(passwordEdit.getText()
                .toString()));
        params.add("verifyCode", codeEdit.getText().toString());
        params.add("userName", nickEdit.getText().toString());
        // Parameters hold the password hash and verify code, so only the URL is logged
        Log.e("注册", "http://app.example/userCenter/API/commen/registWithPhone.do");
        HttpUtil.post("http://app.example/userCenter/API/commen/registWithPhone.do", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // A null or empty body is treated like a server failure: the dialog is dismissed
                // and a busy toast is shown.
                if (null == content || "".equals(content)) {
                    progressDialog.dismiss();
                    ToastUtil.show(RegisterActivity2.this, "服务器繁忙!", Gravity.TOP);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getInt("errcode") == 0) {

                        progressDialog.dismiss();
                        // The stored hash matches the one sent to the server because both come
                        // from the same untrimmed field text.
                        new AccountSaver().save(RegisterActivity2.this,
                                phoneEdit.getText().toString().trim(),
                                StringUtil.getMD5ofStr(passwordEdit.getText()
                                        .toString()), 2);

                        // The next screen receives the trimmed phone and the password as typed,
                        // not its hash.
                        PrefectActivity.start(RegisterActivity2.this,phoneEdit.getText().toString().trim(),passwordEdit.getText()
                                .toString());
                    } else {
                        progressDialog.dismiss();
                        ToastUtil.showShort(
                                RegisterActivity2.this,
                                json.getString("errmsg"));
                    }

                } catch (JSONException e) {
                    // Unparseable JSON is reported to the user as a busy server, after the dialog
                    // is dismissed.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ToastUtil.show(RegisterActivity2.this, "服务器繁忙!", Gravity.TOP);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String error,
                          Throwable t) {
                progressDialog.dismiss();
                ToastUtil.show(RegisterActivity2.this, "服务器繁忙!", Gravity.TOP);
            }

        });
    }

    // Runs every check; the message of the last failing one is shown
    private boolean validateInput() {
        // Each failing check sets valid to false and overwrites toastMsg, so later checks decide
        // which message appears.
        boolean valid = true;
        String toastMsg = "";
        if (TextUtils.isEmpty(nickEdit.getText())) {
            valid = false;
            toastMsg = "昵称不能为空!";
        }
        // The nickname is trimmed and measured with com.database.Util.length against a limit of
        // 20.
        if (com.database.Util.length(nickEdit.getText().toString().trim()) > 20) {
            valid = false;
            toastMsg = "昵称长度不能超过20个字符!";
        }

        if (DataUtil.isEmpty(phoneEdit.getText().toString())){
            valid = false;
            toastMsg = "手机号不能为空!";}

        if (TextUtils.isEmpty(codeEdit.getText())) {
            valid = false;
            toastMsg = "验证码不能为空！";
        }

        if (TextUtils.isEmpty(passwordEdit.getText())) {
            valid = false;
            toastMsg = "密码不能为空!";
        }

        // This pattern accepts 6 to 17 non-whitespace characters; the trimmed length check further
        // down narrows this to 6–15, so a 16-character password passes here but still fails there.
        if (!StringUtil.checkInfo(passwordEdit.getText().toString(),
                "^\\S{6,17}$")) {
            valid = false;
            toastMsg = "密码格式不正确!";
        }
        // Fails both when the confirmation is empty and when it differs from the password in any
        // character, untrimmed.
        if (TextUtils.isEmpty(repasswordEdit.getText())
                || !passwordEdit.getText().toString()
                .equals(repasswordEdit.getText().toString())) {
            valid = false;
            toastMsg = "密码不一致!";
        }

        // Accepts 2 to 10 characters from the listed CJK ranges or word characters. Because it
        // runs after the empty check, an empty nickname first sets the empty message and then has
        // it replaced by this one, since an empty string cannot match {2,10}.
        Pattern pattern = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,10}$");
        Matcher matcher = pattern.matcher(nickEdit.getText().toString().trim());
        if (!matcher.matches()) {
            valid = false;
            toastMsg = "请输入合法名称，名称由中文、字母、数字组成";
        }

        // Outcome depends only on PasswordRules.check applied to the trimmed password.
        if (!(PasswordRules.check(passwordEdit.getText().toString().trim()))) {
            valid = false;
            toastMsg = "请输入合法密码，由6-15位字母（区分大小写）、数字、符号组成";
        }

        // Runs last, so a trimmed length under 6 or over 15 always ends with this message,
        // whichever earlier checks also failed.
        if (passwordEdit.getText().toString().trim().length() < 6 || passwordEdit.getText().toString().trim().length() > 15) {
            valid = false;
            toastMsg = "请输入合法密码，由6-15位字母（区分大小写）、数字、符号组成";
        }

        // At most one toast is shown, carrying only the last failure's message.
        if (!valid) {
            ToastUtil.show(this, toastMsg, Gravity.TOP);
        }
        return valid;
    }
}
