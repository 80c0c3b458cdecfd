/*
 * Feeds a group circle detail screen from five endpoints: the circle's theme, hot clocks, member
 * rankings, book reviews and circle notes. The theme request updates the view without a loading
 * indicator. The other four wrap each call in showLoading and dismissLoading, and all four deliver
 * through showPageResult, so the view must accept PageResults of several item types. Hot clocks
 * and rankings come back already paged from postPage. Reviews and notes arrive as text and are
 * parsed here with fastjson into a PageResult of list and count. A stream failure goes to
 * showError, while a server-side refusal in reviews or notes goes to showMessage instead.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.GroupCircleDetailContract;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.entity.ClockHotBookEntity;
import com.jaldatia.entity.ClockRankEntity;
import com.jaldatia.entity.ClockSayEntity;
import com.jaldatia.entity.GroupCircleDetailEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GroupCirclePresenter implements GroupCircleDetailContract.Presenter {

    /**
     * Shared by all five streams for lifecycle binding, loading state and results.
     */
    private GroupCircleDetailContract.View2 view;

    public GroupCirclePresenter(GroupCircleDetailContract.View2 view) {
        this.view = view;
    }

    /**
     * No loading indicator here, unlike the other four loads. postEntity is given
     * GroupCircleDetailEntity and the key "ringTheme".
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadRingTheme(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/ringTheme/getRingThemeInfo.do";

        ApiClient.getInstance().<GroupCircleDetailEntity>postEntity(url, params, GroupCircleDetailEntity.class, "ringTheme")
                .compose(view.getLifecycleProvider().<GroupCircleDetailEntity>bindToLifecycle())
                .compose(RxSchedulers.<GroupCircleDetailEntity>io2main())
                .subscribe(new Consumer<GroupCircleDetailEntity>() {
                    @Override
                    public void accept(GroupCircleDetailEntity entity) throws Exception {
                        view.showGroupCircleDetail(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.showError(t);
                    }
                });
    }

    /**
     * Hot clocks arrive already as a PageResult, which goes to showPageResult unchanged.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadHotClocks(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/book/clock/getBookClockList.do";

        ApiClient.getInstance().<ClockHotBookEntity>postPage(url, params, ClockHotBookEntity.class)
                .compose(view.getLifecycleProvider().<PageResult<ClockHotBookEntity>>bindToLifecycle())
                .compose(RxSchedulers.<PageResult<ClockHotBookEntity>>io2main())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // showLoading fires when subscribe is called, before any reply; both callbacks
                    // below dismiss it.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<PageResult<ClockHotBookEntity>>() {
                    @Override
                    public void accept(PageResult<ClockHotBookEntity> pageResult) throws Exception {
                        view.dismissLoading();
                        view.showPageResult(pageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.dismissLoading();
                        view.showError(t);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadBookReviews(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/bookReview/getBRList.do";

        // Uses postString rather than postPage, so the paging envelope is unpacked by hand below.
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
                    public void accept(String s) throws Exception {
                        view.dismissLoading();
                        // The reply text is parsed into an ApiResult; on success, getData holds
                        // the JSON object carrying list and count.
                        ApiResult apiResult = ApiResult.parse(s);

                        if (apiResult.isSuccess()) {
                            // Example: data {"list":[...],"count":12} gives a PageResult of the
                            // parsed BookReviewEntity items with count 12. fastjson's getInteger
                            // returns null for a missing field, so count may be null rather than
                            // zero.
                            JSONObject object = JSON.parseObject(apiResult.getData());
                            List<BookReviewEntity> list = JSON.parseArray(object.getString("list"), BookReviewEntity.class);
                            Integer count = object.getInteger("count");

                            PageResult<BookReviewEntity> pageResult = new PageResult<>();
                            pageResult.setList(list);
                            pageResult.setCount(count);

                            view.showPageResult(pageResult);
                        } else {
                            // A refused request shows the server message and sends no PageResult;
                            // loading was already dismissed above.
                            view.showMessage(apiResult.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.dismissLoading();
                        view.showError(t);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadRankings(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/book/clock/getRingthemeMemberRanking.do";

        // Rankings follow the same pre-paged path as hot clocks, typed with ClockRankEntity.
        ApiClient.getInstance().<ClockRankEntity>postPage(url, params, ClockRankEntity.class)
                .compose(view.getLifecycleProvider().<PageResult<ClockRankEntity>>bindToLifecycle())
                .compose(RxSchedulers.<PageResult<ClockRankEntity>>io2main())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<PageResult<ClockRankEntity>>() {
                    @Override
                    public void accept(PageResult<ClockRankEntity> entityPageResult) throws Exception {
                        view.dismissLoading();
                        view.showPageResult(entityPageResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.dismissLoading();
                        view.showError(t);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadRingThemeNotes(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/ringTheme/getRingThemeNoteList.do";

        // Unlike loadBookReviews, the reply does not pass through ApiResult; the envelope fields
        // are read straight from the top-level JSON.
        ApiClient.getInstance().postRaw(url, params)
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
                    public void accept(String s) throws Exception {
                        // Dismissed before parsing; if parsing throws, RxJava sends the exception
                        // to the error consumer, which dismisses again and calls showError.
                        view.dismissLoading();
                        // the raw response carries errCode, list and count at the top level
                        JSONObject object = JSON.parseObject(s);
                        Integer errCode = object.getInteger("errCode");

                        // errCode 0 marks success: {"errCode":0,"list":[...],"count":3} yields a
                        // PageResult with count 3, while any other code shows errMsg.
                        if (errCode == 0) {
                            List<ClockSayEntity> list = JSON.parseArray(object.getString("list"), ClockSayEntity.class);
                            Integer count = object.getInteger("count");

                            PageResult<ClockSayEntity> pageResult = new PageResult<>();
                            pageResult.setList(list);
                            pageResult.setCount(count);

                            view.showPageResult(pageResult);
                        } else {
                            view.showMessage(object.getString("errMsg"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.dismissLoading();
                        view.showError(t);
                    }
                });
    }
}
