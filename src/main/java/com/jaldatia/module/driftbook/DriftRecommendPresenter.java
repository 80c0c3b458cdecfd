/*
 * Loads a page of drift book recommendations and posts new comments, reporting both to a comment
 * view. loadComments delivers its page to showComments. sendComment shows loading while the post
 * is in flight, then parses the raw response string into an ApiResult; on success it asks the view
 * to reload its list. Both calls compose the host activity's lifecycle binding and the shared
 * scheduler transformer.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.DriftBookCommentEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DriftRecommendPresenter implements CommentContract.CommentPresenter {
    private CommentContract.CommentView view;

    public DriftRecommendPresenter(CommentContract.CommentView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadComments(Map<String, String> params) {
        // Rows are parsed as DriftBookCommentEntity. On failure only the loading state is cleared.
        ApiClient.getInstance().requestPage("http://app.example/userCenter/API/v3/bookDrift/getDriftRecommon.do", params, DriftBookCommentEntity.class)
                .compose(this.view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PageResult>() {
                    @Override
                    public void accept(PageResult pageResult) throws Exception {
                        onSuccess(pageResult);
                    }

                    public void onSuccess(PageResult pageResult) throws Exception {
                        view.showComments(pageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void sendComment(Map<String, String> params) {
        // The post yields the raw body as a string, which is parsed only in onSuccess.
        ApiClient.getInstance().request("http://app.example/userCenter/API/v3/bookDrift/saveBookShareComment.do", params)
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
                        // Loading is hidden before parsing, so it also ends when the server
                        // reports a failure. For example, a result whose isSuccess is false shows
                        // its message and leaves the list as it is.
                        view.hideLoading();
                        ApiResult apiResult = ApiResult.parse(s);
                        if (apiResult.isSuccess()) {
                            view.reloadList();
                        } else {
                            view.showError(apiResult.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        // An error from the request, or one thrown while handling the response,
                        // only clears loading and shows no message.
                        view.hideLoading();
                    }
                });
    }
}
