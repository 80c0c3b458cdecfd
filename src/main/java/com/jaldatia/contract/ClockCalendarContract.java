/*
 * A presenter fetches clock calendar data from request parameters, and the view shows the
 * resulting calendar entity.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.ClockCalendarEntity;

import java.util.Map;

public interface ClockCalendarContract {

    interface View2 extends BaseView {

        void showCalendar(ClockCalendarEntity result);


    }

    interface Presenter {
        void fetchClockCalendar(Map<String, String> params);
    }
}
