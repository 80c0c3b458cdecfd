/*
 * Queries red packet detail and hands the view the parsed result together with an extra value from
 * the reply. The reply comes back as text and is parsed with ApiResult. Its data is then turned
 * into a GetRedPacketsResultEntity with fastjson.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.RedPacketContract;
import com.jaldatia.entity.GetRedPacketsResultEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class RedPacketPresenter implements RedPacketContract.Presenter {

    private RedPacketContract.View2 view;

    public RedPacketPresenter(RedPacketContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void queryRedPacketDetail(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/pay/queryDetail.do";

        ApiClient.getInstance().postString(url, params)
                .compose(view.getLifecycleProvider().<String>bindToLifecycle())
                .compose(RxSchedulers.<String>io2main())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        ApiResult result = ApiResult.parse(s);

                        // A reply whose isSuccess is false produces no view call; only stream or
                        // parse errors reach showError.
                        if (result.isSuccess()) {
                            GetRedPacketsResultEntity entity = JSON.parseObject(result.getData(), GetRedPacketsResultEntity.class);
                            // The second argument comes from getExtra().getValue() of the same
                            // ApiResult, read beside the data.
                            view.showResult(entity, result.getExtra().getValue());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }
}
