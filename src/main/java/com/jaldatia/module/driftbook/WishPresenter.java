/*
 * Loads pages of borrowing requests for a view that implements the drift request contract. It
 * sends the caller's paging parameters to the service and returns a PageResult of
 * DriftBookWishEntity items.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.DriftBookWishEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class WishPresenter implements DriftRequestContract.Presenter {

    private DriftRequestContract.View2 view;

    public WishPresenter(DriftRequestContract.View2 view) {

        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadLendRequests(Map<String, String> params) {
        // The entity class and "list" are passed through to postForPage, and the subscription is
        // bound to the host activity's lifecycle.
        ApiClient.getInstance().postForPage("http://service.example/userCenter/API/v3/bookDrift/queryDriftBookLendReq.do", params, DriftBookWishEntity.class, "list")
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object pageResult) throws Exception {
                        view.showLendRequests((PageResult) pageResult);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        // Errors show the throwable's message, and the list is left unchanged.
                        view.showMessage(((Throwable) throwable).getMessage());
                    }
                });
    }
}
