/*
 * Submits a withdrawal with the caller's parameters and reports the outcome to a StringContract
 * view as text. A doOnSubscribe step shows loading at subscription. The success consumer hides it
 * and unwraps the raw string with ApiResult, and the error consumer hides it before forwarding the
 * Throwable.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.StringContract;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class WithdrawPresenter implements StringContract.Presenter {
    private StringContract.View view;

    public WithdrawPresenter(StringContract.View view) {
        this.view = view;
    }

    @Override
    @SuppressLint("CheckResult")

    public void withdraw(Map<String, String> params) {
        ApiClient.getInstance().postString("http://app.bookcircle.example/userCenter/API/v3/pay/saveWithdraw.do", params)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.threadSwitch())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        handleStart(disposable);
                    }

                    public void handleStart(Disposable disposable) throws Exception {
                        view.showLoading();
                    }

                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        handleResult(s);

                    }


                public void handleResult(String s) throws Exception {
                    view.hideLoading();
                    ApiResult apiResult = ApiResult.parse(s);
                    if (apiResult.isSuccess()) {
                        // On success the server's message itself is the result shown, so no data
                        // payload is read.
                        view.showResult(apiResult.getMessage());
                    }else {
                        // A failure reported by the server is shown as message text, distinct from
                        // the Throwable path below.
                        view.showError(apiResult.getMessage());
                    }
                }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                             handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showError(throwable);
                    }
                });
    }
}
