/*
 * Loads a person's profile and the system version info for a personal info screen, each as one
 * typed object from ApiClient.requestObject. The profile call passes an extra "person" argument
 * that the other calls here lack, and on failure it shows only the error message. The version call
 * sends the same request as HomeInfoPresenter.loadUpgradeInfo and reports failures with showError.
 * Both are tied to the view's lifecycle and go through the shared RxSchedulers transform.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.PersonalInfoContract;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.entity.PersonalInfoEntity;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class PersonalInfoPresenter implements PersonalInfoContract.Presenter {

    private PersonalInfoContract.View view;

    public PersonalInfoPresenter(PersonalInfoContract.View view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadPersonalInfo(Map<String, String> param) {
        // The fourth argument "person" is handled inside ApiClient; the consumer still receives a
        // PersonalInfoEntity directly.
        ApiClient.getInstance()
                .requestObject("http://app.readclub.example/userCenter/API/v3/person/getPersonInfo.do",
                        param,
                        PersonalInfoEntity.class,
                        "person")
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<PersonalInfoEntity>() {

                    @Override
                    public void accept(PersonalInfoEntity o) throws Exception {
                        view.showPersonalInfo(o);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // getMessage may return null, in which case showMessage receives null
                        // rather than text.
                        view.showMessage(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadSysVersion(Map<String, String> param) {
        // Same URL, parameters and entity type as HomeInfoPresenter.loadUpgradeInfo, so the two
        // have to be kept in step if the version query changes.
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
