/*
 * Fetches two pieces of data for a home screen: a DriftBookWaitHandleCountEntity and app upgrade
 * information. Each method is a single request through ApiClient, bound to the view's lifecycle
 * and run through the shared RxSchedulers transform. Each ends in either a typed view callback or
 * showError. The upgrade query goes to a different host from the other calls in this package, and
 * the identical request also exists in PersonalInfoPresenter.loadSysVersion.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.DriftWaitContract;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.entity.DriftBookWaitHandleCountEntity;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class HomeInfoPresenter implements DriftWaitContract.Presenter {
    private DriftWaitContract.View view;

    public HomeInfoPresenter(DriftWaitContract.View view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadDriftBookWaitCount() {
        // Passes null as the parameter map, so no caller-supplied fields shape this request.
        ApiClient.getInstance()
                .requestObject("http://app.readclub.example/userCenter/API/v3/bookDrift/queryWaitHandleCount.do", null,
                        DriftBookWaitHandleCountEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<DriftBookWaitHandleCountEntity>() {
                    @Override
                    public void accept(DriftBookWaitHandleCountEntity o) throws Exception {
                        view.onDriftBookWaitCountLoaded(o);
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
    public void loadUpgradeInfo(Map<String, String> param) {
        // Delivers the AppUpgradeInfoEntity unchanged; any decision about whether to upgrade is
        // left to showUpgradeInfo.
        ApiClient.getInstance()
                .requestObject("http://update.readclub.example/cip-war/services/student/new/querySysVer", param,
                        AppUpgradeInfoEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<AppUpgradeInfoEntity>() {
                    @Override
                    public void accept(AppUpgradeInfoEntity o) throws Exception {
                        view.showUpgradeInfo(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }
}
