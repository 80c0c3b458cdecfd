/*
 * Fetches drift book pages from one of two endpoints, plus the advertisement banner list, and
 * passes the results to the contract view. Both requests are composed with the host activity's
 * lifecycle binding and the shared scheduler transformer before they are subscribed. The view
 * given to the constructor must be non-null, since each call reads its host activity.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.BannerEntity;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class DriftBookListPresenter implements DriftBookContract.Presenter {
    private DriftBookContract.View2 view;

    public DriftBookListPresenter(DriftBookContract.View2 view) {
        this.view = view;
    }

    /**
     * The Disposable from subscribe is not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadDriftList(Map<String, String> params, final int type) {
        // type 0 loads the hot list, any other type the newest list
        String apiPath;
        if (type == 0) {
            apiPath = "http://app.example/userCenter/API/v3/bookDrift/queryHotDriftList.do";
        } else {
            apiPath = "http://app.example/userCenter/API/v3/bookDrift/queryNewDriftList.do";
        }
        // Rows are read as DriftBookInfoEntity whichever endpoint was picked.
        ApiClient.getInstance().requestPage(apiPath, params, DriftBookInfoEntity.class)
                .compose(this.view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PageResult>() {
                    @Override
                    public void accept(PageResult pageResult) throws Exception {
                        onSuccess(pageResult);
                    }

                    // type is final so the callback can hand it back as listTag. This lets a view
                    // holding several lists tell which one the page belongs to.
                    public void onSuccess(PageResult pageResult) throws Exception {
                        view.showDriftList(pageResult, type);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load only ends the loading state; no message reaches the view.
                        view.hideLoading();
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadBanners(Map<String, String> params) {
        // Requests a plain list rather than a page, so showBanners receives every banner in a
        // single list.
        ApiClient.getInstance().requestList("http://app.example/userCenter/API/v3/advertisement/getAdvertisementList.do", params, BannerEntity.class)
                .compose(this.view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<List<BannerEntity>>() {
                    @Override
                    public void accept(List<BannerEntity> bannerEntities) throws Exception {
                        onSuccess(bannerEntities);
                    }

                    public void onSuccess(List<BannerEntity> banners) throws Exception {
                        view.showBanners(banners);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
