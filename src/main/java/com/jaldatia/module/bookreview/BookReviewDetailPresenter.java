/*
 * Performs the two server calls of the book review pay flow for a BookReviewDetailContract view.
 * makePayOrder posts to an order endpoint chosen by payType and passes the returned order number
 * and order info to view.startPay. saveCapital posts the record of a finished payment and, on
 * success, asks the view to refresh its page. Both calls bind to the host activity's lifecycle and
 * apply the shared schedulers, and request errors go to view.showError.
 */
package com.jaldatia.module.bookreview;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class BookReviewDetailPresenter implements BookReviewDetailContract.Presenter {
    private BookReviewDetailContract.View2 view;

    public BookReviewDetailPresenter(BookReviewDetailContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void makePayOrder(Map<String, String> options, final int payType) {
        // ALI_PAY picks the first endpoint; any other value, WX_PAY included, falls to the second.
        String getOrderUrl = "";
        if (payType == BookReviewDetailActivity.ALI_PAY) {
            getOrderUrl = "https://app.example/userCenter/API/pay/ali/makeOrder.do";
        } else {
            getOrderUrl = "https://app.example/userCenter/API/pay/weixin/makeOrder.do";

        }
        ApiClient.getInstance()
                .postForString(getOrderUrl, options)
                .compose(view.getHostActivity().bindToLifecycle())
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
                        ApiResult result = ApiResult.parse(s);

                        // The order sits in the result's data as a JSON string: tradeNo becomes
                        // the order number and tradeorder is the payment info. For example, data
                        // {"tradeNo":"N1","tradeorder":"X"} leads to startPay(payType, "N1", "X").
                        JSONObject jsonObject = JSON.parseObject(result.getData());
                        String orderNo = jsonObject.getString("tradeNo");
                        String info = jsonObject.getString("tradeorder");
                        // payType is the final parameter captured by this consumer, so startPay
                        // gets back the same constant the activity passed in.
                        view.startPay(payType, orderNo, info);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        // Loading is hidden before the error is shown, so the indicator does not
                        // outlive a failed request; the view gets the whole throwable rather than
                        // just its message.
                        view.showError(throwable);
                    }
                });
    }

    /**
     * No loading indicator is shown for this request. refreshPage runs only on success, but the
     * server message is toasted on both outcomes.
     */
    @Override
    @SuppressLint("CheckResult")
    public void saveCapital(Map<String, String> options) {
        ApiClient.getInstance()
                .postForString("https://app.example/userCenter/API/v3/bookReview/saveBookReviewCapital.do", options)
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        ApiResult result = ApiResult.parse(s);

                        if (result.isSuccess()) {
                            view.refreshPage();
                        }
                        view.showToast(result.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors reach the view without a refresh or the server message.
                        view.showError(throwable);
                    }
                });
    }
}
