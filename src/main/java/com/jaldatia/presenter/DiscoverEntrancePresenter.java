/*
 * Loads the list of entrance entries for a discover screen and hands it to the view, or the error
 * if the request fails. One POST goes through the ApiClient singleton and is bound to the view's
 * lifecycle. It passes through RxSchedulers.io2main before either callback runs.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.DiscoverEntranceContract;
import com.jaldatia.entity.DiscoverEntranceEntity;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.List;

import io.reactivex.functions.Consumer;

public class DiscoverEntrancePresenter implements DiscoverEntranceContract.Presenter {

    private DiscoverEntranceContract.View2 entranceView;

    public DiscoverEntrancePresenter(DiscoverEntranceContract.View2 entranceView) {
        this.entranceView = entranceView;
    }

    /**
     * No request parameters are sent: postList is given null for params and maps the reply into a
     * List of DiscoverEntranceEntity, which reaches showEntrances unchanged.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadDiscoverEntrances() {
        String url = "https://api.bookclub.example/userCenter/API/v3/AppMenu/findPersonAppList.do";

        ApiClient.getInstance().postList(url, null, DiscoverEntranceEntity.class)
                .compose(entranceView.getLifecycleProvider().<List<DiscoverEntranceEntity>>bindToLifecycle())
                .compose(RxSchedulers.<List<DiscoverEntranceEntity>>io2main())
                .subscribe(new Consumer<List<DiscoverEntranceEntity>>() {
                    @Override
                    public void accept(List<DiscoverEntranceEntity> entities) throws Exception {
                        entranceView.showEntrances(entities);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        entranceView.showError(t);
                    }
                });
    }
}
