/*
 * Loads one page of bill records for the given parameters and passes the list and total count to a
 * BookListContract view. ApiClient.getObject yields a PageResult of BillEntity, which the success
 * consumer unpacks, while the error consumer forwards the Throwable. Because the presenter
 * implements BookListContract.Callback, the request runs each time onResult is called with a fresh
 * parameter map.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.BookListContract;
import com.jaldatia.entity.BillEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class BillPresenter implements BookListContract.Callback{


    private BookListContract.View view;

    public BillPresenter(BookListContract.View view) {
        this.view = view;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onResult(Map<String, String> params) {
        ApiClient
                .getInstance()
                .getObject("http://app.bookcircle.example/userCenter/API/v3/pay/findCapitalFow.do", params, BillEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.threadSwitch())
                .subscribe(new Consumer<PageResult<BillEntity>>() {
                    @Override
                    public void accept(PageResult<BillEntity> objectPageResult) throws Exception {
                           handleResult(objectPageResult);
                    }

                    public void handleResult(PageResult<BillEntity> objectPageResult) throws Exception {
                        // The list and count go to the view as two separate arguments rather than
                        // as the PageResult, so the page and the total arrive together in one
                        // call.
                        view.showList(objectPageResult.getList(),objectPageResult.getCount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }
}
