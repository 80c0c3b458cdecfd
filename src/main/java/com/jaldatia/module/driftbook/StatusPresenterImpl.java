/*
 * Saves a drift status for a StatusView, posting the given parameters to the same status-save URL
 * that MyDriftPresenterImpl uses. The loading indicator is shown on subscribe and hidden on any
 * reply or error. A reply is parsed for its success flag: success calls showStatusSaved, and
 * otherwise the server's message is shown as a toast.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 状态保存相关
 */
public class StatusPresenterImpl implements StatusContract.StatusPresenter {

    private StatusContract.StatusView view;

    public StatusPresenterImpl(StatusContract.StatusView v) {
        this.view = v;
    }

    @SuppressLint("CheckResult")
    @Override
    public void saveStatus(Map<String, String> params) {
        // The request is bound to the host lifecycle and passed through the scheduler transformer
        // before subscribing; subscribe's Disposable is dropped, which is why CheckResult is
        // suppressed.
        ApiClient.getInstance()
                .postForString("http://server.example/userCenter/API/v3/bookDrift/saveDriftStatus.do", params)
                .compose(view.getHostContext().bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleSubscribe((Disposable) o);
                    }

                    public void handleSubscribe(Disposable d) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((String) o);
                    }

                    public void handleResult(String response) throws Exception {
                        view.hideLoading();

                        // A rejected save still arrives as a normal reply, so success is read from
                        // the parsed body rather than from the stream.
                        ApiResult apiResult = ApiResult.parse(response);

                        if (apiResult.isSuccess()) {
                            view.showStatusSaved();
                        } else {
                            view.showToast(apiResult.getMessage());
                        }
                    }
                }, new Consumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // Unlike the save in MyDriftPresenterImpl, an error here shows no toast; the
                    // user only sees the indicator disappear.
                    public void handleError(Throwable t) throws Exception {

                        view.hideLoading();
                    }
                });
    }
}
