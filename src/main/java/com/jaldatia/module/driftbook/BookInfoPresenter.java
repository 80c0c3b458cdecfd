/*
 * Loads a book's details and the drift entries for its ISBN through the API client. On success
 * each result goes to the contract view; on failure the throwable's message goes to showError.
 * Each request is composed with the host activity's lifecycle binding and then the shared
 * scheduler transformer before it is subscribed. The only state is the view passed to the
 * constructor, and it must be non-null because every call reads it while building the chain.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.LogUtils;
import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.BookInfoEntity;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class BookInfoPresenter implements BookInfoContract.Presenter {
    private BookInfoContract.View2 view;

    public BookInfoPresenter(BookInfoContract.View2 view) {
        this.view = view;
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadBookInfo(Map<String, String> params) {
        ApiClient.getInstance().requestObject("http://app.example/userCenter/API/v3/Book/getBookInfoByIsbn.do", params, BookInfoEntity.class, "book")
                .compose(this.view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<BookInfoEntity>() {
                    // accept only forwards to onSuccess, which pushes the parsed BookInfoEntity
                    // straight to the view.
                    @Override
                    public void accept(BookInfoEntity entity) throws Exception {
                        onSuccess(entity);
                    }

                    public void onSuccess(BookInfoEntity entity) throws Exception {
                        view.showBookInfo(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    // A failure reaches the view as the throwable's message and is also written to
                    // the error log. loadDriftListByIsbn does the same but does not log.
                    public void onError(Throwable throwable) throws Exception {
                        view.showError(throwable.getMessage());
                        LogUtils.e(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadDriftListByIsbn(Map<String, String> params) {
        // Asks for a page of DriftBookEntity rows, filtered by whatever the params map holds, and
        // delivers the PageResult unchanged to showDriftList.
        ApiClient.getInstance().requestPage("http://app.example/userCenter/API/v3/bookDrift/queryDriftBookListByIsbn.do", params, DriftBookEntity.class)
                .compose(this.view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PageResult>() {
                    @Override
                    public void accept(PageResult pageResult) throws Exception {
                        onSuccess(pageResult);
                    }

                    public void onSuccess(PageResult pageResult) throws Exception {
                        view.showDriftList(pageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.showError(throwable.getMessage());
                    }
                });
    }
}
