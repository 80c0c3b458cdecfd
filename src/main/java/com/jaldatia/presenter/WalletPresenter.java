/*
 * Backs wallet actions with three independent requests: sending a red bag, creating a payment
 * order and loading the wallet's assets. Each binds to the view's lifecycle provider, passes
 * through RxSchedulers.threadSwitch(), then reports through success and error consumers.
 * sendRedBag and makeOrder receive raw strings and unwrap them with ApiResult, while loadWallet
 * receives an already parsed MyWalletEntity. Only makeOrder shows loading, and the methods share
 * no state beyond the view.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.WalletContract;
import com.jaldatia.entity.MyWalletEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class WalletPresenter implements WalletContract.Presenter {

    private WalletContract.View view;


    public WalletPresenter(WalletContract.View view) {
        this.view = view;
    }

    @Override
    @SuppressLint("CheckResult")
    public void sendRedBag(Map<String, String> params) {
        ApiClient.getInstance()
                .postString("http://app.bookcircle.example/userCenter/API/v3/pay/sendRedBag.do", params)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.threadSwitch())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                                 handleResult(s);
                    }
                public void handleResult(String s) throws Exception {
                    ApiResult apiResult = ApiResult.parse(s);
                    if (apiResult.isSuccess()) {
                        // The success callback runs before the server's message is shown, and both
                        // run only when ApiResult reports success.
                        view.onSendRedBagSuccess();
                        view.showMessage(apiResult.getMessage());
                    }else {
                        // A failure reported by the server is shown with its message text, while
                        // stream failures reach showError below as a Throwable.
                        view.showError(apiResult.getMessage());
                    }
                }
            }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                            handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }

    /**
     * Creates a payment order; payType is final because the anonymous success consumer reads it
     * later to tell the view which kind of order was made.
     */
    @Override
    @SuppressLint("CheckResult")
    public void makeOrder(Map<String, String> params, final int payType) {
        String url;
        // Only payType 1 picks the ali order path; any other value, such as 2 or 0, picks the
        // weixin path.
        if (payType == 1) {
            url = "http://app.bookcircle.example/userCenter/API/pay/ali/makeOrder.do";
        } else {
            url = "http://app.bookcircle.example/userCenter/API/pay/weixin/makeOrder.do";
        }
        ApiClient.getInstance()
                .postString(url, params)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.threadSwitch())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                            handleStart(disposable);
                    }

                public void handleStart(Disposable disposable) throws Exception {
                    view.showLoading();
                }
            }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                          handleResult(s);
                    }
                public void handleResult(String s) throws Exception {
                    // Loading is hidden before parsing so it is cleared whether the server reports
                    // success or failure.
                    view.hideLoading();
                    ApiResult apiResult = ApiResult.parse(s);
                    if (!apiResult.isSuccess()) {
                        view.showError(apiResult.getMessage());
                        // Returns early so no order fields are read from a failed response.
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(apiResult.getData());
                    String tradeNo = jsonObject.getString("tradeNo");
                    // The key here is lower-case tradeorder, unlike tradeNo. Both come from the
                    // data JSON, and the view gets them with the original payType, e.g. payType 1
                    // plus both strings for an ali order.
                    String tradeOrder = jsonObject.getString("tradeorder");
                    view.showWalletResult(payType, tradeNo, tradeOrder);
                }
            }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                     handleError(throwable);
                    }

                public void handleError(Throwable throwable) throws Exception {
                    view.hideLoading();
                    view.showError(throwable);
                }
            });
    }



    @Override
    @SuppressLint("CheckResult")
    public void loadWallet() {
        // Passes null as the parameter map and lets ApiClient.postObject parse the reply into
        // MyWalletEntity, so no ApiResult unwrapping happens here.
        ApiClient
                .getInstance()
                .postObject("http://app.bookcircle.example/userCenter/API/v3/pay/findAssets.do", null, MyWalletEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.threadSwitch())
                .subscribe(new Consumer<MyWalletEntity>() {
                    @Override
                    public void accept(MyWalletEntity myWalletEntity) throws Exception {
                                 handleResult(myWalletEntity);
                    }

                public void handleResult(MyWalletEntity myWalletEntity) throws Exception {
                    view.showWallet(myWalletEntity);
                }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);

                    }
                    public void handleError(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });

    }
}
