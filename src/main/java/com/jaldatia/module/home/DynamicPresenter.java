/*
 * Loads one page of notes for a DynamicContract.View2 and returns the outcome to it. loadNotes
 * sends the caller's parameters to the note list endpoint and parses the items as MainListEntity.
 * It then delivers either the PageResult or the error to the view passed to the constructor.
 */
package com.jaldatia.module.home;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class DynamicPresenter implements DynamicContract.Presenter {

    private DynamicContract.View2 view;

    public DynamicPresenter(DynamicContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadNotes(Map<String, String> params) {
        // The request is bound to the view activity's lifecycle before the shared schedulers are
        // applied, so results stop being delivered once that activity ends. Success goes to
        // showNoteList and any failure goes to showError.
        ApiClient.getInstance().requestPageResult("http://app.readingapp.example/userCenter/API/v3/complex/queryNewNoteAndReviewList.do", params, MainListEntity.class)
                .compose(view.getBaseActivity().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PageResult>() {
                               @Override
                               public void accept(PageResult pageResult) throws Exception {
                                   view.showNoteList(pageResult);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showError(throwable);
                            }
                        });
    }
}
