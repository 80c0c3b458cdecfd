/*
 * Runs two login requests for a PhoneVerifyContract view and turns each reply into view calls.
 * Both methods build the same RxJava chain: post through the shared ApiClient, bind to the host
 * activity's lifecycle, apply the shared schedulers and show loading on subscribe. Loading is then
 * hidden in whichever consumer runs. A successful reply is stored with AppCache.setUser before any
 * view callback, so the user is already cached when the view reacts. Errors only toast the
 * throwable's message and leave the cache unchanged.
 */
package com.jaldatia.module.auth;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.user.AppCache;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class LoginPresenter implements PhoneVerifyContract.Presenter {
    /**
     * Set once in the constructor and used by every request for its host activity and callbacks,
     * so it must be non-null before either login method runs.
     */
    private PhoneVerifyContract.View2 view;

    public LoginPresenter(PhoneVerifyContract.View2 view) {
        this.view = view;
    }

    /**
     * Posts the phone login request. A successful reply is a UserEntity,
     * and the request carries the "personSession" name.
     */
    @Override
    @SuppressLint("CheckResult")
    public void loginByPhone(Map<String, String> options) {
        ApiClient.getInstance().
                postForEntityWithSession("https://app.example/userCenter/API/commen/doLoginByAppWithPhone.do", options, UserEntity.class, "personSession")
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<UserEntity>() {
                    @Override
                    public void accept(UserEntity userEntity) throws Exception {
                        view.hideLoading();
                        // AppCache holds the returned user before onPhoneLoginSuccess runs.
                        AppCache.setUser(userEntity);
                        view.onPhoneLoginSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        // Request errors end here: the indicator is hidden, the message is toasted
                        // and no success callback runs.
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void loginWithWechat(Map<String, String> options) {
        ApiClient.getInstance()
                .postForEntity("https://app.example/userCenter/API/commen/loginWithWX.do", options, UserEntity.class)
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<UserEntity>() {
                    @Override
                    public void accept(UserEntity userEntity) throws Exception {
                        view.hideLoading();
                        Log.e("userEntity", userEntity + "");
                        AppCache.setUser(userEntity);
                        // isBind() picks the next step: true goes to goToTransition, false shows
                        // the set-password view, and the user is cached in both cases.
                        if (userEntity.isBind()) {
                            view.goToTransition();
                        } else {
                            view.showSetPasswordView();

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showToast(throwable.getMessage());
                    }
                });
    }

}
