/*
 * Pairs the three phone requests (send code, validate code, register) with the view callbacks that
 * report each one's success.
 */
package com.jaldatia.module.auth;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface LoginContract {

    interface Presenter {

        void sendVerifyCode(Map<String, String> options);

        void validateVerifyCode(Map<String, String> options);

        void registerWithPhone(Map<String, String> options);
    }

    interface View2 extends BaseView {

        void onSuccess();

        void onVerifySuccess();

        void onLoginSuccess();

    }
}
