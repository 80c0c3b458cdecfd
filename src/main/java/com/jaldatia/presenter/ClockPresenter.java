/*
 * Backs a clock-in screen with four independent reads, each sending its param map through
 * ApiClient and delivering the decoded result to a GroupCircleMenuContract.View. The ringtheme
 * call returns a plain List, while the other three return PageResult pages. Two of those pages,
 * hot clocks and clock detail, both end in showClockList even though their element types differ.
 * Failures split two ways: the first two methods call showError with the throwable, and the last
 * two call showMessage with only its message text. All four are bound to the view's lifecycle and
 * go through the same RxSchedulers transform.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.GroupCircleMenuContract;
import com.jaldatia.entity.ClockHotBookEntity;
import com.jaldatia.entity.ClockRecordEntity;
import com.jaldatia.entity.GroupCircleMenuEntity;
import com.jaldatia.entity.HistoryClockEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class ClockPresenter implements GroupCircleMenuContract.Presenter {

    private GroupCircleMenuContract.View view;

    public ClockPresenter(GroupCircleMenuContract.View view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadRingthemes(Map<String, String> param) {
        // Uses requestList rather than requestPage, so the consumer gets every
        // GroupCircleMenuEntity at once with no page wrapper.
        ApiClient.getInstance()
                .requestList("http://app.readclub.example/userCenter/API/v3/book/clock/getIndexRingtheme.do",
                        param,
                        GroupCircleMenuEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<List<GroupCircleMenuEntity>>() {
                    @Override
                    public void accept(List<GroupCircleMenuEntity> o) throws Exception {
                        // The view is updated before the loop, so the menu is already shown by the
                        // time the per-item log lines are written.
                        view.showMenu(o);
                        for (GroupCircleMenuEntity g : o) {
                            // Writes four fields of each entry at error level under the tag
                            // axercager1; an empty list writes nothing.
                            Log.e("axercager1", g.getLast());
                            Log.e("axercager1", g.getRingthemeId());
                            Log.e("axercager1", g.getRingthemeImg());
                            Log.e("axercager1", g.getRingthemeTheme());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadLatestClock(Map<String, String> param) {
        // Reads a page of HistoryClockEntity built from param and delivers it through
        // showLatestClock.
        ApiClient.getInstance()
                .requestPage("http://app.readclub.example/userCenter/API/v3/book/clock/getMyLatestClock.do",
                        param,
                        HistoryClockEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<PageResult<HistoryClockEntity>>() {

                    @Override
                    public void accept(PageResult<HistoryClockEntity> o) throws Exception {
                        view.showLatestClock(o);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadHotClocks(Map<String, String> param) {
        ApiClient.getInstance()
                .requestPage("http://app.readclub.example/userCenter/API/v3/book/clock/getHotBookClockList.do",
                        param,
                        ClockHotBookEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<PageResult<ClockHotBookEntity>>() {

                    @Override
                    public void accept(PageResult<ClockHotBookEntity> o) throws Exception {
                        // Shares showClockList with loadClockDetail, so that view method has to
                        // accept pages of either ClockHotBookEntity or ClockRecordEntity.
                        view.showClockList(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the message text reaches the view; Throwable.getMessage can return
                        // null, and that null is passed on as is.
                        view.showMessage(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadClockDetail(Map<String, String> param) {
        // Requests a page of ClockRecordEntity built from param and shows it in the same list slot
        // that the hot clocks use.
        ApiClient.getInstance()
                .requestPage("http://app.readclub.example/userCenter/API/v3/book/clock/getClockDtl.do",
                        param,
                        ClockRecordEntity.class)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<PageResult<ClockRecordEntity>>() {

                    @Override
                    public void accept(PageResult<ClockRecordEntity> o) throws Exception {
                        view.showClockList(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage(throwable.getMessage());
                    }
                });
    }
}
