/*
 * Requests a page of MainListEntity items built from the caller's params and hands it to the
 * MainListContract.View, routing any failure to showError.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.MainListContract;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class MainListPresenter implements MainListContract.Presenter {
    /**
     * Set once in the constructor and used both for the lifecycle binding and for every callback.
     */
    private MainListContract.View view;

    public MainListPresenter(MainListContract.View v) {
        view = v;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadNewNoteAndReviews(Map<String, String> params) {
        // No loading indicator is shown, and params is forwarded directly to requestPage with no
        // checks, so an empty map is sent as it is.
        ApiClient.getInstance()
                .requestPage("http://app.readclub.example/userCenter/API/v3/complex/queryNewNoteAndReviewList.do",
                        params,
                        MainListEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<PageResult<MainListEntity>>() {
                    @Override
                    public void accept(PageResult<MainListEntity> o) throws Exception {
                        view.showNoteAndReviews(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }
}
