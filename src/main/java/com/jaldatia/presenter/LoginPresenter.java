/*
 * Logs a user in by phone and, on success, stores the returned user in AppCache before telling the
 * view. The request is framed by showLoading and dismissLoading, and any failure goes to
 * showError.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.LoginContract;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.user.AppCache;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View2 view;

    public LoginPresenter(LoginContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void login(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/commen/doLoginByAppWithPhone.do";

        // postEntity is given UserEntity.class and the key "personSession" for mapping the reply.
        ApiClient.getInstance().<UserEntity>postEntity(url, params, UserEntity.class, "personSession")
                .compose(view.getLifecycleProvider().<UserEntity>bindToLifecycle())
                .compose(RxSchedulers.<UserEntity>io2main())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<UserEntity>() {
                    @Override
                    public void accept(UserEntity entity) throws Exception {
                        view.dismissLoading();
                        // Caching comes before onLoginSuccess, so whatever the view does next can
                        // already read the user from AppCache.
                        AppCache.setUser(entity);
                        view.onLoginSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // On failure AppCache is not touched, so any previously cached user stays
                        // as it was.
                        view.dismissLoading();
                        view.showError(t);
                    }
                });
    }
}
