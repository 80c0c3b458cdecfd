/*
 * fetchClockByDay takes the request parameters as a string map; the page that comes back goes to
 * showClockRecords as one PageResult.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * The reading clocks of one calendar day, a page at a time.
 */
public interface ClockRecordContract {

    interface View2 extends BaseView {

        void showClockRecords(PageResult result);
    }

    interface Presenter {
        void fetchClockByDay(Map<String, String> params);
    }
}
