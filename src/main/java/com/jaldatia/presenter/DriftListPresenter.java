/*
 * Loads one page of the drift book list and hands the view its items and total count as two
 * separate values; failures go to showError. The stream is lifecycle-bound and passes through
 * RxSchedulers.io2main.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.DriftListContract;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class DriftListPresenter implements DriftListContract.Presenter {

    private DriftListContract.View2 view;

    public DriftListPresenter(DriftListContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadDriftList(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/bookDrift/queryDriftList.do";

        // This postPage overload takes an extra "list" argument beside the item class, unlike the
        // three-argument calls in the other presenters.
        ApiClient.getInstance().<DriftBookEntity>postPage(url, params, DriftBookEntity.class, "list")
                .compose(view.getLifecycleProvider().<PageResult<DriftBookEntity>>bindToLifecycle())
                .compose(RxSchedulers.<PageResult<DriftBookEntity>>io2main())
                .subscribe(new Consumer<PageResult<DriftBookEntity>>() {
                    @Override
                    public void accept(PageResult<DriftBookEntity> pageResult) throws Exception {
                        // The PageResult is unpacked here, so the view receives getList and
                        // getCount rather than the PageResult itself.
                        view.showDriftList(pageResult.getList(), pageResult.getCount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }
}
