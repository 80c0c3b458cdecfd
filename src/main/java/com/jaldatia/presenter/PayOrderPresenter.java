/*
 * Creates a payment order on one of two server endpoints chosen by an integer type and returns the
 * resulting trade identifiers to the view. makeOrder shows a loading indicator on subscribe and
 * reads the response as a raw String. It then parses that string as JSON with fastjson and passes
 * tradeNo and tradeorder to onOrderCreated along with the original type.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSONObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.PayOrderContract;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PayOrderPresenter implements PayOrderContract.Presenter {

    private PayOrderContract.View view;

    public PayOrderPresenter(PayOrderContract.View view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void makeOrder(Map<String, String> param, final int type) {
        // type 1 pays with Alipay, anything else with WeChat
        String subUrl = "http://app.readclub.example/userCenter/API/pay/weixin/makeOrder.do";
        // Only type 1 switches endpoints; 0, 2 or any other value keeps the default URL set above.
        if (type == 1)
            subUrl = "http://app.readclub.example/userCenter/API/pay/ali/makeOrder.do";
        ApiClient.getInstance().requestObject(subUrl, param, String.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        view.hideLoading();
                        // A body that isn't a JSON object makes this throw. RxJava then sends the
                        // exception to the error consumer, which hides the loading indicator again
                        // and calls showError.
                        JSONObject object = JSONObject.parseObject(o);
                        // getString yields null for a missing key, so the view can receive null
                        // identifiers without any error. type is echoed back so the view can tell
                        // which endpoint was used.
                        view.onOrderCreated(type, object.getString("tradeNo"), object.getString("tradeorder"));
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showError(throwable);
                    }
                });
    }
}
