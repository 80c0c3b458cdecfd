/*
 * Sends the user's delivery-address requests (list, delete, save) through the shared ApiClient and
 * reports results back to the AddressContract.View it was built with. Each call binds its stream
 * to the view's lifecycle provider and applies the shared RxSchedulers transformer before
 * subscribing, so the view must be able to supply a lifecycle provider whenever a method runs. The
 * list call hands parsed entities straight to the view. Delete and save instead receive a raw
 * response string, parse it with ApiResult and branch on its success flag.
 */
package com.jaldatia.module.user;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.DeliveryAddressEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class AddressPresenter implements AddressContract.Presenter {
    /**
     * The only receiver of every result; set once in the constructor and used from every
     * subscriber callback.
     */
    private AddressContract.View view;

    public AddressPresenter(AddressContract.View view) {
        this.view = view;
    }

    /**
     * The lint suppression covers the ignored Disposable returned by subscribe; disposal is left
     * to the lifecycle binding.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadAddressList() {
        // No parameters are sent; the list request is typed with DeliveryAddressEntity and the key
        // "list" and emits the list directly, so no ApiResult success check happens here.
        ApiClient.getInstance()
                .requestList("http://api.readerhub.example/userCenter/API/v3/person/getDeliveryAddrList.do", null, DeliveryAddressEntity.class, "list")
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<List<DeliveryAddressEntity>>() {
                    @Override
                    public void accept(List<DeliveryAddressEntity> list) throws Exception {
                        view.showAddressList(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void deleteAddress(Map<String, String> params) {
        ApiClient.getInstance()
                .request("http://api.readerhub.example/userCenter/API/v3/person/deleteDeliveryAddr.do", params)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        view.hideLoading();

                        // A reply that arrives but carries a failure flag shows the server's
                        // message; a transport or stream error instead shows the throwable's
                        // message in the consumer below.
                        ApiResult result = ApiResult.parse(s);
                        if (result.isSuccess()) {
                            view.onDeleteSuccess();
                        } else {
                            view.showError(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showError(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void saveAddress(Map<String, String> params) {
        ApiClient.getInstance()
                .request("http://api.readerhub.example/userCenter/API/v3/person/saveDeliveryAddr.do", params)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        view.hideLoading();

                        // Same success check as delete; only a successful reply triggers
                        // onAddressSaved.
                        ApiResult result = ApiResult.parse(s);
                        if (result.isSuccess()) {
                            view.onAddressSaved();
                        } else {
                            view.showError(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showError(throwable.getMessage());
                    }
                });
    }
}
