/*
 * Declares the view callbacks and presenter requests for phone login: the presenter takes request
 * parameters as string maps, and the view reacts to success, password setup or a transition.
 */
package com.jaldatia.module.auth;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface PhoneVerifyContract {

    interface View2 extends BaseView {
        void onPhoneLoginSuccess();
        void showSetPasswordView();
        void goToTransition();
    }

    interface Presenter {

        /**
         * Logs in with the phone number and password.
         */
        void loginByPhone(Map<String, String> params);

        void loginWithWechat(Map<String, String> params);
    }
}
