/*
 * Runs the two book searches for a SearchBookView and delivers both as a PageResult to
 * showSearchResult. Title search converts its reply directly to a page of DriftBookInfoEntity.
 * Fuzzy search takes the raw reply, parses it as a server result keyed by list, decodes the data
 * as an array and wraps it in a new PageResult. Both show the loading indicator on subscribe and
 * hide it on any reply or error. Errors produce no message for the user.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SearchBookPresenterImpl implements SearchBookContract.SearchBookPresenter {

    private SearchBookContract.SearchBookView view;

    public SearchBookPresenterImpl(SearchBookContract.SearchBookView v) {
        this.view = v;
    }

    @SuppressLint("CheckResult")
    @Override
    public void searchByTitle(Map<String, String> params) {
        // The request is bound to the host lifecycle and passed through the scheduler transformer;
        // the Disposable is dropped, which the CheckResult suppression allows.
        ApiClient.getInstance()
                .postEntity("http://server.example/userCenter/API/v3/bookDrift/searchDriftBookByTitle.do", params,
                        DriftBookInfoEntity.class)
                .compose(view.getHostContext().bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleSubscribe((Disposable) o);
                    }

                    public void handleSubscribe(Disposable d) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((PageResult) o);
                    }

                    public void handleResult(PageResult result)
                            throws Exception {
                        // The page goes to the view unchanged; SearchBookActivity treats an empty
                        // list as no results.
                        view.hideLoading();
                        view.showSearchResult(result);
                    }
                }, new Consumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable t) throws Exception {
                        // On error the indicator is hidden and nothing else happens, so the
                        // previous results stay on screen.
                        view.hideLoading();
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void searchByFuzzy(Map<String, String> params) {
        ApiClient.getInstance().postForString("http://server.example/userCenter/API/v3/Book/getBookByFuzzy.do", params)
                .compose(view.getHostContext().bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleSubscribe((Disposable) o);
                    }

                    public void handleSubscribe(Disposable d) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((String) o);
                    }

                    public void handleResult(String response) throws Exception {
                        view.hideLoading();
                        // The reply is parsed with the key list, and getData then supplies the
                        // JSON text that is decoded below as DriftBookInfoEntity items.
                        ApiResult apiResult = ApiResult.parse(response, "list");

                        if (apiResult.isSuccess()) {
                            List<DriftBookInfoEntity> list = JSON.parseArray(apiResult.getData(),
                                    DriftBookInfoEntity.class);
                            // Only the list is set, and the total keeps PageResult's default;
                            // SearchBookActivity reads only the list, so that default is never
                            // used.
                            PageResult result = new PageResult().setList(list);
                            view.showSearchResult(result);
                        } else {
                            // A rejected search toasts the server's message and never reaches
                            // showSearchResult, so the list and the add-book prompt keep their
                            // previous state.
                            view.showToast(apiResult.getMessage());
                        }
                    }
                }, new Consumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable t) throws Exception {
                        view.hideLoading();
                    }
                });
    }
}
