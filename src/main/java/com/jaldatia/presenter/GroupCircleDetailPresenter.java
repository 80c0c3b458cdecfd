/*
 * Loads one page of group circle theme data and gives the whole PageResult to the view. The
 * request goes through ApiClient.getObject with GroupCircleDetailEntity as the element class. It
 * is bound to the view's lifecycle and passed through RxSchedulers.threadSwitch(). It then splits
 * into a success consumer and an error consumer, each delegating to a local helper that calls one
 * view method.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.GroupCircleDetailContract;
import com.jaldatia.entity.GroupCircleDetailEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class GroupCircleDetailPresenter implements GroupCircleDetailContract.Presenter {

    private GroupCircleDetailContract.View view;

    public GroupCircleDetailPresenter(GroupCircleDetailContract.View view) {
        this.view = view;
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadGroupCircleDetail(Map<String, String> params) {
        ApiClient
                .getInstance()
                .getObject("http://app.bookcircle.example/userCenter/API/v3/book/clock/queryRingtheme.do", params,GroupCircleDetailEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.threadSwitch())
                .subscribe(new Consumer<PageResult<GroupCircleDetailEntity>>() {
                    @Override
                    public void accept(PageResult<GroupCircleDetailEntity> detailEntityPageResult) throws Exception {

                             handleResult(detailEntityPageResult);
                    }

                public void handleResult(PageResult<GroupCircleDetailEntity> detailEntityPageResult) throws Exception {
                    // Unlike BillPresenter, this passes the PageResult through whole, so the view
                    // reads the list and count itself.
                    view.showGroupCircleClocks(detailEntityPageResult);
                }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                         handleError(throwable);
                    }
                    public void handleError(Throwable throwable) throws Exception {
                        // Failures are forwarded as Throwables with no loading state to reset,
                        // since this request never shows one.
                        view.showError(throwable);
                    }
                });
    }
}
