/*
 * login takes its parameters as a string map; onLoginSuccess carries no data, only the fact that
 * the login went through.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.Map;

/**
 * Logs in with the given parameters; the view hears when the user is in.
 */
public interface LoginContract {

    interface View2 extends BaseView {

        void onLoginSuccess();
    }

    interface Presenter {
        void login(Map<String, String> params);
    }
}
