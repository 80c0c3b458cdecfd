/*
 * Fetches book reviews as a raw string, unwraps it with ApiResult and builds a PageResult for the
 * view by hand. Parsing happens in the success consumer: ApiResult.parse first, then fastjson on
 * the data field for a count and a list. A failure reported by the server reaches view.showError
 * as a message string, while a stream error reaches it as a Throwable.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.BookReviewContract;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class BookReviewPresenter implements BookReviewContract.Presenter{
    private BookReviewContract.View view;

    public BookReviewPresenter(BookReviewContract.View view) {
        this.view = view;
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadBookReviews(Map<String, String> params) {

        ApiClient.getInstance()
                .postString("http://app.bookcircle.example/userCenter/API/v3/bookReview/getBookReviewByNum.do", params)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.threadSwitch())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        handleResult(s);
                    }

                    public void handleResult(String s) throws Exception {
                        // ApiResult separates the success flag and message from the data payload,
                        // which is still JSON text at this point.
                        ApiResult apiResult = ApiResult.parse(s);
                        if (apiResult.isSuccess()) {
                            JSONObject jsonObject = JSON.parseObject(apiResult.getData());
                            Integer count = jsonObject.getInteger("count");
                            // The list sits as JSON inside the data object, so it is re-read with
                            // getString and parsed into BookReviewEntity objects; for data like
                            // {"count":12,"list":[...]} the view receives count 12 and the parsed
                            // list.
                            List<BookReviewEntity> list = JSON.parseArray(jsonObject.getString("list"),BookReviewEntity.class);
                            PageResult<BookReviewEntity> result = new PageResult<BookReviewEntity>();
                            result.setCount(count);
                            result.setList(list);
                            view.showBookReviews(result);
                        } else {
                            // Uses the message overload of showError, unlike the Throwable
                            // overload in the error consumer.
                            view.showError(apiResult.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                              handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }
}
