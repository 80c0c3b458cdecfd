/*
 * Backs a wish view with two page loaders and a cancel action over the API client. loadWaitReceive
 * and loadLendRequests pass their pages straight to the view and do nothing on failure.
 * cancelLendRequest shows loading while in flight, parses the response string into an ApiResult
 * and calls reloadList on success. Each request composes the host activity's lifecycle binding and
 * the shared scheduler transformer before it is subscribed.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.DriftBookLogisticsEntity;
import com.jaldatia.entity.DriftBookWishEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DriftWishPresenter implements DriftWishContract.Presenter {
    private DriftWishContract.View2 view;

    /**
     * The view must be non-null, as each request reads its host activity when the chain is built.
     */
    public DriftWishPresenter(DriftWishContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadWaitReceive(Map<String, String> params) {
        // Awaiting-receipt rows are DriftBookLogisticsEntity, the same type the fragment's header
        // adapter casts its items to.
        ApiClient.getInstance().requestPage("http://app.example/userCenter/API/v3/bookDrift/queryWaitRecv.do", params, DriftBookLogisticsEntity.class)
                .compose(this.view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PageResult>() {
                    @Override
                    public void accept(PageResult pageResult) throws Exception {
                        onSuccess(pageResult);
                    }

                    public void onSuccess(PageResult pageResult) throws Exception {
                        view.showWaitReceive(pageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadLendRequests(Map<String, String> params) {
        // Rows are DriftBookWishEntity, matching the cast in the fragment's cancel dialog, which
        // reads each row's id for cancelLendRequest.
        ApiClient.getInstance().requestPage("http://app.example/userCenter/API/v3/bookDrift/queryDriftBookLendReq.do", params, DriftBookWishEntity.class)
                .compose(this.view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PageResult>() {
                    @Override
                    public void accept(PageResult resultList) throws Exception {
                        onSuccess(resultList);
                    }

                    public void onSuccess(PageResult resultList) throws Exception {
                        view.showLendRequests(resultList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void cancelLendRequest(Map<String, String> params) {
        // params carries the request id under the key id, as built by the fragment.
        ApiClient.getInstance().request("http://app.example/userCenter/API/v3/bookDrift/cancelBookLendRequest.do", params)
                .compose(this.view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        onSubscribe(disposable);
                    }

                    public void onSubscribe(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        onSuccess(s);
                    }

                    public void onSuccess(String s) throws Exception {
                        view.hideLoading();
                        // The response string is parsed only after loading has been hidden. A
                        // successful result makes the view reload, which in the fragment refreshes
                        // the list.
                        ApiResult apiResult = ApiResult.parse(s);
                        if (apiResult.isSuccess()) {
                            view.reloadList();
                        }
                        view.showError(apiResult.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    // A failed call, or an exception thrown while handling the response, only
                    // hides loading.
                    public void onError(Throwable throwable) throws Exception {
                        view.hideLoading();
                    }
                });
    }
}
