/*
 * Sends verification-code, code-validation and forgotten-password requests and turns each reply
 * into a call on the view. Every method uses the same pipeline. The raw string response is tied to
 * the view's lifecycle provider and composed with RxSchedulers. Loading shows on subscribe and
 * hides on success or error, then ApiResult parses the reply and the code branches on isSuccess.
 * The view, set at construction, is the only state the requests share.
 */
package com.jaldatia.module.auth;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class RegisterPresenter implements RegisterContract.Presenter{

    /**
     * Target of every callback; it must be non-null, because each request calls
     * getLifecycleProvider on it first.
     */
    private RegisterContract.View2 mView;

    public RegisterPresenter(RegisterContract.View2 view) {
        this.mView = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void sendVerifyCode(Map<String, String> params) {
        // bindToLifecycle ties the request to the view's lifecycle, and doOnSubscribe shows
        // loading as soon as the chain is subscribed.
        ApiClient.getInstance().request("http://app.portal.example/userCenter/API/commen/sendPhoneVerify.do", params)
                .compose(mView.getLifecycleProvider().<String>bindToLifecycle())
                .compose(RxSchedulers.<String>applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mView.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        mView.hideLoading();

                        ApiResult re = ApiResult.parse(result);
                        // A successful reply shows a fixed message and starts the view countdown;
                        // otherwise the server message from ApiResult is shown.
                        if (re.isSuccess()) {
                            mView.showMessage("发送成功");
                            mView.startCountDown();
                        } else {
                            mView.showMessage(re.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request or parse errors also hide the loading state, then show the
                        // exception message.
                        mView.hideLoading();
                        mView.showMessage(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void validateVerifyCode(Map<String, String> params) {
        ApiClient.getInstance().request("http://app.portal.example/userCenter/API/commen/validPhoneVerify.do", params)
                .compose(mView.getLifecycleProvider().<String>bindToLifecycle())
                .compose(RxSchedulers.<String>applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mView.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        mView.hideLoading();

                        ApiResult re = ApiResult.parse(result);
                        // Only a successful validation moves the view to password setup; a failure
                        // only shows the server message.
                        if (re.isSuccess()) {
                            mView.showSetPasswordView();
                        } else {
                            mView.showMessage(re.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.hideLoading();
                        mView.showMessage(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void forgotPassword(Map<String, String> params) {
        // Same pipeline as the other requests; only the endpoint and the success action differ.
        ApiClient.getInstance().request("http://app.portal.example/userCenter/API/commen/forgotPassword.do", params)
                .compose(mView.getLifecycleProvider().<String>bindToLifecycle())
                .compose(RxSchedulers.<String>applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mView.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        mView.hideLoading();

                        ApiResult re = ApiResult.parse(result);
                        // A successful reset sends the view to login; a failure only shows the
                        // server message.
                        if (re.isSuccess()) {
                            mView.goToLogin();
                        } else {
                            mView.showMessage(re.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.hideLoading();
                        mView.showMessage(throwable.getMessage());
                    }
                });
    }
}
