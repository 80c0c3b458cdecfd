/*
 * Implements the user-profile presenter by issuing one ApiClient request per screen section and
 * forwarding the outcome to the UserView given to the constructor. Every request is bound to the
 * view's lifecycle provider and passed through RxSchedulers before subscribing. Person info and
 * book reviews come back as raw strings, which are parsed with ApiResult and then with fastjson.
 * Clock records and drift books use the paged request and reach the view unchanged. All three
 * page-shaped results share the view's single showPage callback, so the call alone does not tell
 * the view which list it received.
 */
package com.jaldatia.module.user;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.entity.ClockRecordEntity;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.entity.UserInfoEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class UserPresenterImpl implements UserContract.UserPresenter {

    /**
     * Set once in the constructor; every success and error callback writes to it.
     */
    private UserContract.UserView view;

    public UserPresenterImpl(UserContract.UserView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void requestPersonInfo(Map<String, String> params) {
        ApiClient.getInstance().request("http://api.readerhub.example/userCenter/API/v3/person/getPersonInfo.do", params)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // On success the data string is parsed into one UserInfoEntity; otherwise
                        // the server's message is shown and no user is delivered.
                        ApiResult result = ApiResult.parse(s);
                        if (result.isSuccess()) {
                            UserInfoEntity user = JSON.parseObject(result.getData(), UserInfoEntity.class);
                            view.showUserInfo(user);
                        } else {
                            view.showError(result.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void requestClockRecord(Map<String, String> params) {
        // The paged request is already typed with ClockRecordEntity and yields a PageResult, so
        // nothing is parsed here.
        ApiClient.getInstance().requestPage("http://api.readerhub.example/userCenter/API/v3/book/clock/getClockDtl.do", params, ClockRecordEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PageResult>() {
                    @Override
                    public void accept(PageResult entityPageResult) throws Exception {
                        view.showPage(entityPageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void requestDriftBooks(Map<String, String> params) {
        // Same paged pattern as the clock records, typed with DriftBookEntity.
        ApiClient.getInstance().requestPage("http://api.readerhub.example/userCenter/API/v3/bookDrift/queryMyDriftBook.do", params, DriftBookEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<PageResult>() {
                    @Override
                    public void accept(PageResult entityPageResult) throws Exception {
                        view.showPage(entityPageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void requestBookReviews(Map<String, String> params) {
        // Unlike the two paged calls, reviews use the plain request and build the PageResult by
        // hand from the reply's data object.
        ApiClient.getInstance().request("http://api.readerhub.example/userCenter/API/v3/bookReview/getBRList.do", params)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                        ApiResult result = ApiResult.parse(s);
                        if (result.isSuccess()) {
                            // The data object carries a "list" array and a "count" number. For
                            // example, data holding two reviews and count 7 yields a PageResult
                            // with two BookReviewEntity items and count 7.
                            JSONObject object = JSON.parseObject(result.getData());
                            List<BookReviewEntity> list = JSON.parseArray(object.getString("list"), BookReviewEntity.class);
                            Integer count = object.getInteger("count");

                            PageResult data = new PageResult();
                            data.setList(list);
                            // count is unboxed here, so the reply must include an integer "count"
                            // field for the page to reach the view.
                            data.setCount(count.intValue());
                            view.showPage(data);

                        } else {
                            view.showError(result.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable.getMessage());
                    }
                });
    }
}
