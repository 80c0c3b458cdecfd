/*
 * Asks the server for version information with the caller's parameters and hands the parsed
 * AppUpgradeInfoEntity, or the failure, to the view. The request is bound to the view's lifecycle
 * provider and passed through RxSchedulers.threadSwitch() before subscribing. The success and
 * error consumers each forward through a local helper to one view method.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.AppUpgradeContract;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class AppUpgradePresenter implements AppUpgradeContract.Presenter {
    private AppUpgradeContract.View view;

    public AppUpgradePresenter(AppUpgradeContract.View view) {
        this.view = view;
    }

    @Override
    @SuppressLint("CheckResult")
    public void checkUpgrade(Map<String, String> params) {
        // The Disposable returned by subscribe is dropped, which is why the CheckResult lint
        // warning is suppressed; any early stop comes from the lifecycle binding instead.
        ApiClient
                .getInstance()
                .postObject("http://update.bookcircle.example/cip-war/services/student/new/querySysVer", params, AppUpgradeInfoEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.threadSwitch())
                .subscribe(new Consumer<AppUpgradeInfoEntity>() {
                    @Override
                    public void accept(AppUpgradeInfoEntity appUpgradeInfoEntity) throws Exception {
                        handleResult(appUpgradeInfoEntity);

                    }

                public void handleResult(AppUpgradeInfoEntity appUpgradeInfoEntity) throws Exception {
                    view.showUpgradeInfo(appUpgradeInfoEntity);
                }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                             // Any failure reaches the view unchanged as a Throwable, with no
                             // message extraction here.
                             handleError(throwable);
                    }
                    public void handleError(Throwable throwable)  throws Exception{
                        view.showError(throwable);
                    }
                });
    }


}
