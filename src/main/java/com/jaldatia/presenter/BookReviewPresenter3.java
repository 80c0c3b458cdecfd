/*
 * Loads two paged lists for a book review screen, review entries and hot clock-in books, and
 * pushes each page to its own view method. Both methods share one shape: an ApiClient.requestPage
 * call parameterised by the entity class, the view's lifecycle binding, the shared RxSchedulers
 * transform, and a subscribe that routes any failure to showError. The two requests are
 * independent and neither shows a loading indicator.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.BookReviewContract;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.entity.ClockHotBookEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class BookReviewPresenter3 implements BookReviewContract.Presenter {

    private BookReviewContract.View view;

    public BookReviewPresenter3(BookReviewContract.View view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadBookReviews(Map<String, String> param) {
        // param is forwarded to requestPage unchanged; this class adds no keys of its own, and the
        // page arrives as a PageResult of BookReviewEntity.
        ApiClient.getInstance()
                .requestPage("http://app.readclub.example/userCenter/API/v3/bookReview/getBookReviewListSimplify.do",
                        param,
                        BookReviewEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<PageResult<BookReviewEntity>>() {

                    @Override
                    public void accept(PageResult<BookReviewEntity> o) throws Exception {
                        view.showBookReviews(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadHotBookClocks(Map<String, String> param) {
        // Same endpoint and element type as ClockPresenter.loadHotClocks, but a failure here goes
        // to showError rather than showMessage.
        ApiClient.getInstance()
                .requestPage("http://app.readclub.example/userCenter/API/v3/book/clock/getHotBookClockList.do",
                        param,
                        ClockHotBookEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<PageResult<ClockHotBookEntity>>() {

                    @Override
                    public void accept(PageResult<ClockHotBookEntity> o) throws Exception {
                        view.showHotBookClocks(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }
}
