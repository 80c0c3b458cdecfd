/*
 * Posts the caller's parameter map to the saveBookReviewCapital endpoint and reports the outcome
 * to a RefreshContract.View2. The response is read as a raw JSON string holding errcode and
 * errmsg. An errcode of 0 triggers refreshComplete, and errmsg is shown whatever the code is.
 * Transport failures, and any exception thrown while handling the body, go to showLoadError.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSONObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.RefreshContract;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class BookReviewCapitalPresenter implements RefreshContract.Presenter {

    private RefreshContract.View2 view;

    public BookReviewCapitalPresenter(RefreshContract.View2 view) {
        this.view = view;
    }

    /**
     * The Disposable returned by subscribe is dropped, which is why the CheckResult lint warning
     * is suppressed. Cancelling the request relies only on the bindToLifecycle step in the chain.
     */
    @SuppressLint("CheckResult")
    @Override
    public void saveBookReviewCapital(Map<String, String> params) {
        ApiClient.getInstance()
                .postForString("http://app.bookclub.example/userCenter/API/v3/bookReview/saveBookReviewCapital.do", params)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   JSONObject jsonObject = JSONObject.parseObject(s);

                                   final String message = jsonObject.getString("errmsg");

                                   // getInteger returns a boxed Integer, so a body without errcode
                                   // fails here on unboxing, and RxJava hands that failure to the
                                   // error consumer below.
                                   final int code = jsonObject.getInteger("errcode");

                                   if (code == 0) {
                                       view.refreshComplete();
                                   }

                                   view.showMessage(message);


                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showLoadError(throwable);
                            }
                        });
    }
}
