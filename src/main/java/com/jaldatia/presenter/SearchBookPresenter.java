/*
 * Runs a book clock search with the caller's parameters and drives a loading indicator around it.
 * The doOnSubscribe step shows loading when the stream is subscribed, and both the success and
 * error consumers hide it before reporting. Each request therefore pairs one showLoading with one
 * hideLoading. The resulting PageResult of SearchBookEntity goes to view.showHotSearch.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.SearchBookContract;
import com.jaldatia.entity.SearchBookEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SearchBookPresenter implements SearchBookContract.Presenter {


    private SearchBookContract.View view;

    public SearchBookPresenter(SearchBookContract.View view) {
        this.view = view;
    }

    @Override
    @SuppressLint("CheckResult")
    public void searchBookClocks(Map<String, String> params) {
        ApiClient
                .getInstance()
                .getObject("http://app.bookcircle.example/userCenter/API/v3/book/clock/queryBookClock.do", params, SearchBookEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.threadSwitch())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        handleStart(disposable);
                    }

                    public void handleStart(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<PageResult<SearchBookEntity>>() {
                    @Override
                    public void accept(PageResult<SearchBookEntity> pageResult) throws Exception {
                        handleResult(pageResult);
                    }
                 public void handleResult(PageResult<SearchBookEntity> pageResult) throws Exception {
                     // Loading is hidden first on both paths; without this call a successful
                     // search would leave the indicator up.
                     view.hideLoading();
                     view.showHotSearch(pageResult);
                 }


                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Mirrors the success path, so a failed search also clears the indicator
                        // before the error is shown.
                        view.hideLoading();
                        view.showError(throwable);
                    }
                });


    }
}
