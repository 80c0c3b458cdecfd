/*
 * Fetches wallet data as a single MyWalletEntity and shows it on the WalletBalanceContract.View,
 * or shows the throwable if the request fails.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.WalletBalanceContract;
import com.jaldatia.entity.MyWalletEntity;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.functions.Consumer;

public class MyWalletPresenter implements WalletBalanceContract.Presenter {

    private WalletBalanceContract.View view;

    public MyWalletPresenter(WalletBalanceContract.View view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadWallet() {
        // Sends null instead of a parameter map, so nothing from the caller shapes the request,
        // which matches loadWallet taking no arguments.
        ApiClient.getInstance()
                .requestObject("http://app.readclub.example/userCenter/API/v3/pay/findAssets.do", null, MyWalletEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<MyWalletEntity>() {

                    @Override
                    public void accept(MyWalletEntity o) throws Exception {
                        view.showWallet(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }
}
