/*
 * Drives a book clock-in screen by turning three view requests into network calls through the
 * ApiClient singleton and handing each result back to the same ClockOfBookListContract.View. Every
 * call follows one chain: build the request, bind it to the view's lifecycle provider, apply the
 * shared RxSchedulers transform, then subscribe with a success consumer and an error consumer. The
 * two write operations bracket the call with showLoading and hideLoading. Both of their consumers
 * call hideLoading first, so the indicator is cleared on either outcome. The view is the only
 * state and is set once in the constructor.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.ClockOfBookListContract;
import com.jaldatia.entity.ClockOfBookInfoEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BookClockPresenter2 implements ClockOfBookListContract.Presenter {
    /**
     * Receives every callback and must be non-null, since each method dereferences it for the
     * lifecycle provider before any request is sent.
     */
    private ClockOfBookListContract.View view;

    public BookClockPresenter2(ClockOfBookListContract.View view) {
        this.view = view;
    }

    /**
     * The Disposable returned by subscribe is dropped, which is what this lint suppression covers;
     * stopping the request is left to the lifecycle binding.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadBookInfo(Map<String, String> param) {
        // Fetches one ClockOfBookInfoEntity built from param and passes it to showBookInfo; no
        // loading indicator is shown for this read.
        ApiClient.getInstance()
                .requestObject("http://app.readclub.example/userCenter/API/v3/book/clock/getBookClock.do",
                        param,
                        ClockOfBookInfoEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<ClockOfBookInfoEntity>() {

                    @Override
                    public void accept(ClockOfBookInfoEntity o) throws Exception {
                        view.showBookInfo(o);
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
    public void uploadFiles(String url, List<String> imgs) {
        ApiClient.getInstance()
                .uploadFiles(url, imgs)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows the fixed upload message with false as the second argument; this
                        // runs as soon as subscribe is called, before any upload response arrives.
                        view.showLoading("正在上传...", false);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        view.hideLoading();
                        // The raw response string is handed over unparsed, and only after
                        // hideLoading, so the indicator is already cleared when the view gets the
                        // path.
                        view.onPathResult(response);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showError(throwable);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void publishClock(Map<String, String> param) {
        ApiClient.getInstance()
                .requestString("http://app.readclub.example/userCenter/API/v3/book/clock/saveBookClockDetail.do",
                        param)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {

                    @Override
                    public void accept(String o) throws Exception {
                        view.hideLoading();
                        // If parse throws, RxJava passes the exception to the error consumer
                        // below, which calls hideLoading a second time and then showError.
                        ApiResult result = ApiResult.parse(o);
                        if (result.isSuccess()) {
                            view.onPublishSuccess();
                        }
                        // Runs for success and failure alike, so a successful publish produces
                        // onPublishSuccess followed by the server's message.
                        view.showMessage(result.getMessage());
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showError(throwable);
                    }
                });
    }
}
