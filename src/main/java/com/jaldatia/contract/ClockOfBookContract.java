package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.ClockOfBookInfoEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * The view gets paged results and book info; the presenter loads, saves and deletes using string
 * maps.
 */
public interface ClockOfBookContract {

    interface View2 extends BaseView {

        void showResult(PageResult result);

        void showClockOfBookInfo(ClockOfBookInfoEntity result);

        void hideLoading();

    }

    interface Presenter {
        void load(Map<String, String> params);

        void save(Map<String, String> params);

        void delete(Map<String, String> params);


    }
}
