/*
 * Drives phone registration for a LoginContract view in three server steps: send a verification
 * code, validate it, then register. Each method posts through ApiClient with the same chain:
 * lifecycle binding, shared schedulers, loading shown on subscribe and hidden in both consumers.
 * The two code steps get a raw string that ApiResult.parse turns into a success flag and a
 * message. registerWithPhone instead gets a UserEntity and stores it in AppCache. The presenter
 * keeps no state between steps, so their order is left to the view, which moves on from each
 * success callback.
 */
package com.jaldatia.module.auth;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.user.AppCache;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class RegisterPresenter2 implements LoginContract.Presenter {
    /**
     * Set once in the constructor; it supplies the host activity for lifecycle binding and
     * receives every result.
     */
    private LoginContract.View2 view;

    public RegisterPresenter2(LoginContract.View2 view) {
        this.view = view;
    }

    @Override
    @SuppressLint("CheckResult")
    public void sendVerifyCode(Map<String, String> options) {
        ApiClient.getInstance().
                postForString("https://app.example/userCenter/API/commen/sendPhoneVerify.do",options)
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        view.hideLoading();
                        // Reaching this consumer only means the request went through; the parsed
                        // success flag decides between a fixed toast plus onSuccess and a toast of
                        // the server's own message.
                        ApiResult result =ApiResult.parse(s);
                        if (result.isSuccess()){
                            view.showToast("发送成功");
                            view.onSuccess();
                        }else {
                            view.showToast(result.getMessage());

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        // Request errors land here: loading is hidden, the throwable's message is
                        // toasted and onSuccess is not called.
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void validateVerifyCode(Map<String, String> options) {
        ApiClient.getInstance()
                .postForString("https://app.example/userCenter/API/commen/validPhoneVerify.do", options)
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        view.hideLoading();
                        ApiResult result = ApiResult.parse(s);
                        // Only a successful result calls onVerifySuccess; a failed result toasts
                        // the server's message instead.
                        if (result.isSuccess())
                        view.onVerifySuccess();
                        else {
                            view.showToast(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        // As in the other steps, a request error hides loading and toasts the
                        // throwable's message without calling the view's success callback.
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void registerWithPhone(Map<String, String> options) {
        // Unlike the two code steps, the reply is mapped straight to a UserEntity rather than
        // checked through ApiResult, and the request carries the "personSession" name.
        ApiClient.getInstance()
                .postForEntityWithSession("https://app.example/userCenter/API/commen/registWithPhone.do",options,UserEntity.class,"personSession")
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
                        // The user is cached before onLoginSuccess, so the view finds it in
                        // AppCache when it reacts.
                        AppCache.setUser(userEntity);
                        view.onLoginSuccess();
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
