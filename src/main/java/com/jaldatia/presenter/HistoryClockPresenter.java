/*
 * Loads a user's clock history as pages from two endpoints: clocks made personally and clocks made
 * within ring themes. The two methods differ only in URL. Both parse HistoryClockEntity pages,
 * wrap the request in showLoading and dismissLoading, and deliver to the same showHistoryClocks,
 * so the view gets no signal of which source a page came from.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.HistoryClockContract;
import com.jaldatia.entity.HistoryClockEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class HistoryClockPresenter implements HistoryClockContract.Presenter {

    /**
     * The single view shared by both loads.
     */
    private HistoryClockContract.View2 view;

    public HistoryClockPresenter(HistoryClockContract.View2 view) {
        this.view = view;
    }

    /**
     * Personal history: params pass straight to postPage, so any page or user keys must already be
     * set by the caller.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadPersonalClocks(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/book/clock/getMyClockOfPersonal.do";

        ApiClient.getInstance().<HistoryClockEntity>postPage(url, params, HistoryClockEntity.class)
                .compose(view.getLifecycleProvider().<PageResult<HistoryClockEntity>>bindToLifecycle())
                .compose(RxSchedulers.<PageResult<HistoryClockEntity>>io2main())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<PageResult<HistoryClockEntity>>() {
                    @Override
                    public void accept(PageResult<HistoryClockEntity> pageResult) throws Exception {
                        // Dismissed before delivering, in both callbacks, so the indicator is gone
                        // by the time the page or error reaches the view.
                        view.dismissLoading();
                        view.showHistoryClocks(pageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.dismissLoading();
                        view.showError(t);
                    }
                });
    }

    /**
     * Ring-theme history: same pipeline and callbacks as loadPersonalClocks, with only the
     * endpoint differing; a change to one needs mirroring in the other to keep them alike.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadRingthemeClocks(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/book/clock/getMyClockOfRingtheme.do";

        ApiClient.getInstance().<HistoryClockEntity>postPage(url, params, HistoryClockEntity.class)
                .compose(view.getLifecycleProvider().<PageResult<HistoryClockEntity>>bindToLifecycle())
                .compose(RxSchedulers.<PageResult<HistoryClockEntity>>io2main())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<PageResult<HistoryClockEntity>>() {
                    @Override
                    public void accept(PageResult<HistoryClockEntity> pageResult) throws Exception {
                        view.dismissLoading();
                        view.showHistoryClocks(pageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.dismissLoading();
                        view.showError(t);
                    }
                });
    }
}
