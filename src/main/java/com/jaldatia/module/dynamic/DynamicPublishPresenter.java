/*
 * Posts the publish parameters to an upload endpoint and reports back to the view. The request is
 * bound to the host activity's lifecycle and run on the schedulers from RxSchedulers. The string
 * response is logged and parsed, and a success calls onPublishSuccess, while a stream error passes
 * its message to showMessage.
 */
package com.jaldatia.module.dynamic;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jaldatia.api.ApiClient;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class DynamicPublishPresenter implements DynamicPublishContract.Presenter {

    private DynamicPublishContract.View2 view;

    public DynamicPublishPresenter(DynamicPublishContract.View2 view) {
        this.view = view;
    }

    /**
     * The returned Disposable is dropped; the lifecycle binding below ends the subscription
     * instead.
     */
    @SuppressLint("CheckResult")
    @Override
    public void publish(Map<String, String> params) {
        ApiClient.getInstance().postForString("http://service.example/userCenter/API/v3/upload/uploadContext.do", params)
                .compose(view.getHostActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object s) throws Exception {
                        Log.e("axercager", (String) s);
                        // Only a successful parse reaches the view; any other response stops here
                        // after logging.
                        if (ApiResult.parse((String) s).isSuccess()) {
                            view.onPublishSuccess();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        // A failed request shows only the throwable's message text.
                        view.showMessage(((Throwable) throwable).getMessage());
                    }
                });
    }
}
