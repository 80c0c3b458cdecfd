/*
 * Sends a review draft to the save endpoint for a BookReviewPublishContract view. The request is
 * bound to the host activity's lifecycle and the shared schedulers, and a parsed success is
 * reported through onPublishSuccess.
 */
package com.jaldatia.module.bookreview;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class BookReviewPublishPresenter implements BookReviewPublishContract.Presenter {
    /**
     * Set once in the constructor; it supplies both the host activity for lifecycle binding and
     * the result callbacks.
     */
    private BookReviewPublishContract.View2 view;

    public BookReviewPublishPresenter(BookReviewPublishContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void saveBookReview(Map<String, String> options) {
        // No loading indicator is shown. Only a successful result calls onPublishSuccess. A failed result
        // shows nothing, while a request error toasts the throwable's message.
        ApiClient.getInstance()
                .postForString("https://app.example/userCenter/API/v3/bookReview/saveBookReview.do", options)
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The reply arrives as a raw string; ApiResult.parse supplies the success
                        // flag that decides whether onPublishSuccess runs.
                        ApiResult result = ApiResult.parse(s);

                        if (result.isSuccess()) {
                            view.onPublishSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showToast(throwable.getMessage());
                    }
                });
    }
}
