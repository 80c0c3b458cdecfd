/*
 * Declares the view callbacks and presenter requests for registerWechat: sending a code and
 * registering, answered by a countdown, password setup or navigation to main.
 */
package com.jaldatia.module.auth;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface WechatRegisterContract {

    interface View2 extends BaseView {
        void startCountDown();

        void goToMain();

        void showSetPasswordView();
    }

    interface Presenter {

        /**
         * 发送验证码
         */
        void sendVerifyCode(Map<String, String> params);

        /**
         * 微信注册
         */
        void registerWechat(Map<String, String> params);
    }
}
