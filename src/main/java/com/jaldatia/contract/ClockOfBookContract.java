package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.ClockOfBookInfoEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * The view gets paged clocks and book info; the presenter loads the book and its clocks and deletes
 * a clock, all from string maps.
 */
public interface ClockOfBookContract {

    interface View2 extends BaseView {

        void onClockData(PageResult result);

        void showClockInfo(ClockOfBookInfoEntity result);

        void onDeleteSuccess();

        void hideLoading();

    }

    interface View extends View2 {
    }

    interface Presenter {
        void loadBookClock(Map<String, String> params);

        void loadClockDetail(Map<String, String> params);

        void deleteClockDetail(Map<String, String> params);


    }
}
