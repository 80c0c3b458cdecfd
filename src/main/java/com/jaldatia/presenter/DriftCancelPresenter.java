/*
 * Sends a cancel for a drift lend request and reports the outcome on the view, framing the call
 * with a loading indicator. The raw reply string is parsed with ApiResult; success triggers
 * onCancelSuccess, and the server message is shown either way.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.DriftCancelContract;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DriftCancelPresenter implements DriftCancelContract.Presenter {

    private DriftCancelContract.View2 view;

    public DriftCancelPresenter(DriftCancelContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void cancelDriftRequest(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/bookDrift/cancelBookLendRequest.do";

        ApiClient.getInstance().postString(url, params)
                .compose(view.getLifecycleProvider().<String>bindToLifecycle())
                .compose(RxSchedulers.<String>io2main())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // Both the success and error paths dismiss the loading indicator first, so
                        // each showLoading is paired with one dismissal.
                        view.dismissLoading();
                        ApiResult apiResult = ApiResult.parse(result);

                        if (apiResult.isSuccess()) {
                            view.onCancelSuccess();
                        }

                        // Shown after onCancelSuccess on success, and alone on failure.
                        view.showMessage(apiResult.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.dismissLoading();
                        view.showError(throwable);
                    }
                });
    }
}
