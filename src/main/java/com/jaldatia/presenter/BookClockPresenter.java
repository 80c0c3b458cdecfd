/*
 * Fetches book clock data for a screen and reports back through its View2: one call loads a
 * summary entity, one loads a page of clock records, and one deletes a record and relays the
 * server's message. Each method posts its params to a fixed endpoint through the ApiClient
 * singleton. It binds the stream to the view's lifecycle provider, applies RxSchedulers.io2main,
 * and sends any Throwable to view.showError.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.ClockOfBookContract;
import com.jaldatia.entity.ClockOfBookInfoEntity;
import com.jaldatia.entity.ClockRecordEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class BookClockPresenter implements ClockOfBookContract.Presenter {

    /**
     * Set once in the constructor and never replaced; every stream uses it both to bind its
     * lifetime and to deliver results.
     */
    private ClockOfBookContract.View2 view;

    public BookClockPresenter(ClockOfBookContract.View2 view) {
        this.view = view;
    }

    /**
     * The Disposable from subscribe is dropped, hence the lint suppression; the stream's end is
     * tied to the view by bindToLifecycle instead. postForEntity maps the reply to a
     * ClockOfBookInfoEntity before it reaches showClockInfo.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadBookClock(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/book/clock/getBookClock.do";

        ApiClient.getInstance().<ClockOfBookInfoEntity>postForEntity(url, params, ClockOfBookInfoEntity.class)
                .compose(view.getLifecycleProvider().<ClockOfBookInfoEntity>bindToLifecycle())
                .compose(RxSchedulers.<ClockOfBookInfoEntity>io2main())
                .subscribe(new Consumer<ClockOfBookInfoEntity>() {
                    @Override
                    public void accept(ClockOfBookInfoEntity entity) throws Exception {
                        view.showClockInfo(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.showError(t);
                    }
                });
    }

    /**
     * postPage wraps ClockRecordEntity items in a PageResult, which reaches onClockData whole,
     * list and count together.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadClockDetail(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/book/clock/getClockDtl.do";

        ApiClient.getInstance().<ClockRecordEntity>postPage(url, params,ClockRecordEntity.class)
                .compose(view.getLifecycleProvider().<PageResult<ClockRecordEntity>>bindToLifecycle())
                .compose(RxSchedulers.<PageResult<ClockRecordEntity>>io2main())
                .subscribe(new Consumer<PageResult<ClockRecordEntity>>() {
                    @Override
                    public void accept(PageResult<ClockRecordEntity> entityPageResult) throws Exception {
                        view.onClockData(entityPageResult);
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
    public void deleteClockDetail(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/book/clock/delBookClockDetail.do";

        ApiClient.getInstance().postString(url, params)
                .compose(view.getLifecycleProvider().<String>bindToLifecycle())
                .compose(RxSchedulers.<String>io2main())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // postString hands back the raw reply text, so success is decided here by
                        // ApiResult rather than by the stream.
                        ApiResult apiResult = ApiResult.parse(s);

                        if (apiResult.isSuccess()) {
                            view.onDeleteSuccess();
                        }

                        // Runs whether or not the delete succeeded, so the server's message is
                        // shown in both cases; only on success does onDeleteSuccess come first.
                        view.showMessage(apiResult.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }
}
