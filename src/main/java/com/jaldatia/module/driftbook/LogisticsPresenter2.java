/*
 * Loads one page of pending logistics entries for a WaitListContract view. The tag chooses between
 * two list URLs, the reply is converted to a page of DriftBookLogisticsEntity, and the page is
 * passed to onDataLoaded. No loading indicator is touched here. Errors are only printed to the
 * stack trace, so the view gets no callback when a request fails.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.DriftBookLogisticsEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class LogisticsPresenter2 implements WaitListContract.Presenter {

    private WaitListContract.View2 view;


    public LogisticsPresenter2(WaitListContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadList(Map<String, String> params, int tag) {
        // Tag 0 selects the first URL. Every other value selects the second one, not just 1: a tag
        // of 5, for example, also loads the second list.
        String url = tag == 0 ? "http://server.example/userCenter/API/v3/bookDrift/queryWaitSend.do"
                : "http://server.example/userCenter/API/v3/bookDrift/queryWaitRecv.do";
        // The request is bound to the host lifecycle and passed through the scheduler transformer;
        // the dropped Disposable is why CheckResult is suppressed.
        ApiClient.getInstance()
                .postEntity(url,
                        params,
                        DriftBookLogisticsEntity.class)
                .compose(view.getHostContext().bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer casts the emitted value to PageResult, so postEntity
                        // must emit that type for this call.
                        handleResult((PageResult) o);
                    }

                    public void handleResult(PageResult result)
                            throws Exception {
                        view.onDataLoaded(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
