/*
 * The presenter serves both kinds through loadPersonalClocks and loadRingthemeClocks, and either
 * one answers through the same showHistoryClocks; IView adds nothing to View2.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * Past reading clocks, either a person's own or those of a group circle.
 */
public interface HistoryClockContract {

    interface View2 extends BaseView {

        void showHistoryClocks(PageResult result);
    }

    interface IView extends View2 {
    }

    interface Presenter {
        void loadPersonalClocks(Map<String, String> params);

        void loadRingthemeClocks(Map<String, String> params);
    }
}
