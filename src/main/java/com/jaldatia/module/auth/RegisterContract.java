/*
 * Declares the registration view callbacks and presenter requests: sending a code, validating a
 * code and resetting a password, each with string-map parameters, answered by a countdown,
 * password setup or a move to login.
 */
package com.jaldatia.module.auth;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface RegisterContract {

    interface View2 extends BaseView {
        void showSetPasswordView();

        void goToLogin();

        void startCountDown();
    }

    interface Presenter {

        /**
         * 发送验证码
         */
        void sendVerifyCode(Map<String, String> params);

        void validateVerifyCode(Map<String, String> params);

        /**
         * 找回密码
         */
        void forgotPassword(Map<String, String> params);
    }
}
