/*
 * Serves a user's own drift list and drift status changes to a MyDriftView. loadMyDrift converts
 * the reply to a page of DriftBookEntity, hides the loading indicator and shows the page. It never
 * shows the indicator itself, so showing it is left to the caller. saveDriftStatus shows the
 * indicator on subscribe and parses the raw reply, then reports either showStatusSaved or the
 * server's message. Both methods hide the indicator on error and toast the exception's message.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MyDriftPresenterImpl implements MyDriftContract.MyDriftPresenter {
    private MyDriftContract.MyDriftView view;

    public MyDriftPresenterImpl(MyDriftContract.MyDriftView v) {
        this.view = v;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadMyDrift(Map<String, String> params) {
        // The request is bound to the host lifecycle and passed through the scheduler transformer;
        // the Disposable from subscribe is dropped, which the CheckResult suppression permits.
        ApiClient.getInstance()
                .postEntity("http://server.example/userCenter/API/v3/bookDrift/queryMyDriftBook.do", params,
                        DriftBookEntity.class)
                .compose(view.getHostContext().bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((PageResult) o);
                    }

                    public void handleResult(PageResult result) throws Exception {
                        // The page goes to the view as it arrived, whether or not it is empty; the
                        // view decides how to show an empty list.
                        view.hideLoading();
                        view.showMyDrift(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable t) throws Exception {
                        view.hideLoading();
                        // The toast shows Throwable.getMessage(), which is null for exceptions
                        // created without a message.
                        view.showToast(t.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void saveDriftStatus(Map<String, String> params) {
        // This posts to the same status-save URL as StatusPresenterImpl. The reply is kept as a
        // raw string because only its success flag and message are used.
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

                        // A rejected save still arrives as a normal reply, so the parsed flag
                        // chooses between showStatusSaved and a toast of the server's message.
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

                    public void handleError(Throwable t) throws Exception {
                        view.hideLoading();
                        // Unlike StatusPresenterImpl, this error path also toasts the exception's
                        // message after hiding the indicator.
                        view.showToast(t.getMessage());
                    }
                });
    }
}
