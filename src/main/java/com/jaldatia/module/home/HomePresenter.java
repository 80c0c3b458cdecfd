/*
 * Fetches the home screen's data for a HomeContract.View2: banners, entrances, hot items and note
 * pages, each from its own request. Each request uses the given parameters and is parsed into its
 * entity type. Every request is bound to the view activity's lifecycle and then given the shared
 * schedulers. Each one reports either its result to the matching show method or its error to
 * showError. The four calls are independent and can finish in any order.
 */
package com.jaldatia.module.home;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.BannerEntity;
import com.jaldatia.entity.EntranceEntity;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class HomePresenter implements HomeContract.Presenter {

    /**
     * The only view this presenter reports to, set once in the constructor.
     */
    private HomeContract.View2 view;

    public HomePresenter(HomeContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadBanners(Map<String, String> params) {
        // Returns a plain list of BannerEntity for showBanners. The parameters carry the bizParms
        // filter built in HomeFragment.loadData.
        ApiClient.getInstance().requestList("http://app.readingapp.example/userCenter/API/v3/advertisement/getAdvertisementList.do", params, BannerEntity.class)
                .compose(view.getBaseActivity().bindToLifecycle()).compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<List<BannerEntity>>() {
                               @Override
                               public void accept(List<BannerEntity> bannerEntities) throws Exception {
                                   view.showBanners(bannerEntities);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showError(throwable);
                            }
                        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadEntrances() {
        // Sends no parameters. The view appends its own fixed entry to whatever list arrives.
        ApiClient.getInstance().requestList("http://app.readingapp.example/userCenter/API/v3/AppMenu/findPersonAppList.do", null, EntranceEntity.class)
                .compose(view.getBaseActivity().bindToLifecycle()).compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<List<EntranceEntity>>() {
                               @Override
                               public void accept(List<EntranceEntity> entranceEntities) throws Exception {
                                   view.showEntrances(entranceEntities);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showError(throwable);
                            }
                        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadNoteList(Map<String, String> params) {
        // Uses the same endpoint as loadHotDynamic, but requestPage returns a PageResult with a
        // total so the view can page through results.
        ApiClient.getInstance().requestPage("http://app.readingapp.example/userCenter/API/v3/complex/queryNewNoteAndReviewList.do", params, MainListEntity.class)
                .compose(view.getBaseActivity().bindToLifecycle()).compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PageResult>() {
                               @Override
                               public void accept(PageResult pageResult) throws Exception {
                                   view.showNoteList(pageResult);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showError(throwable);
                            }
                        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadHotDynamic(Map<String, String> params) {
        // Requests a paged list but passes only the items on, so showHotDynamic receives a list
        // without a total.
        ApiClient.getInstance().requestPagedList("http://app.readingapp.example/userCenter/API/v3/complex/queryNewNoteAndReviewList.do", params, MainListEntity.class)
                .compose(view.getBaseActivity().bindToLifecycle()).compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<List<MainListEntity>>() {
                               @Override
                               public void accept(List<MainListEntity> mainListEntities) throws Exception {
                                   view.showHotDynamic(mainListEntities);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showError(throwable);
                            }
                        });
    }
}
