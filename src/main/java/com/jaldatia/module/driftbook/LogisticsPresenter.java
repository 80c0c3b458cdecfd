/*
 * Calls the drift-book service for the logistics screen: one request fetches the logistics record
 * as an entity, the other saves a drift status and reports the outcome. Both requests are bound to
 * the host activity's lifecycle and go through the shared scheduler setup before subscribing. All
 * results reach the screen through the view.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.DriftBookLogisticsEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class LogisticsPresenter implements LogisticsContract.Presenter {
    private LogisticsContract.View2 view;

    public LogisticsPresenter(LogisticsContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void queryLogistics(Map<String, String> params) {
        // The client maps the response to DriftBookLogisticsEntity, which the success consumer
        // casts and hands to the view.
        ApiClient.getInstance().postForObject("http://service.example/userCenter/API/v3/bookDrift/queryDriftLogistics.do", params, DriftBookLogisticsEntity.class)
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object entity) throws Exception {
                        view.showLogistics((DriftBookLogisticsEntity) entity);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object error) throws Exception {
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void saveStatus(Map<String, String> params) {
        ApiClient.getInstance().postForString("http://service.example/userCenter/API/v3/bookDrift/saveDriftStatus.do", params)
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object resultJson) throws Exception {
                        view.hideLoading();
                        // The raw string body is parsed into an ApiResult. A success flag calls
                        // onSaveSuccess; otherwise the server's message is shown.
                        ApiResult result=ApiResult.parse((String) resultJson);
                        if (result.isSuccess()){
                            view.onSaveSuccess();
                        }else {
                            view.showMessage(result.getMessage());
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object error) throws Exception {
                        view.hideLoading();
                    }
                });
    }
}
