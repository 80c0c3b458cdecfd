/*
 * Loads one page of donater records and passes the PageResult to the view, or any error to
 * showError. The stream is tied to the view's lifecycle and run through RxSchedulers.io2main.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.DonaterContract;
import com.jaldatia.entity.DonaterEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class DonaterPresenter implements DonaterContract.Presenter {

    /**
     * Held from construction and used by both callbacks.
     */
    private DonaterContract.View2 view;

    public DonaterPresenter(DonaterContract.View2 view) {
        this.view = view;
    }

    /**
     * params pass through untouched, so any paging keys the endpoint needs must already be in the
     * map; the whole PageResult reaches showDonaters, not just its list.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadDonaters(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/bookReview/getBRCapital.do";

        ApiClient.getInstance().<DonaterEntity>postPage(url, params, DonaterEntity.class)
                .compose(view.getLifecycleProvider().<PageResult<DonaterEntity>>bindToLifecycle())
                .compose(RxSchedulers.<PageResult<DonaterEntity>>io2main())
                .subscribe(new Consumer<PageResult<DonaterEntity>>() {
                    @Override
                    public void accept(PageResult<DonaterEntity> entityPageResult) throws Exception {
                        view.showDonaters(entityPageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.showError(t);
                    }
                });
    }
}
