/*
 * Couples a group circle view with a presenter of four loaders, each taking a string map of
 * request parameters; IView adds nothing to View.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.GroupCircleMenuEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.List;
import java.util.Map;

/**
 * Menus, the latest clock and clock lists come back through three separate view callbacks.
 */
public interface GroupCircleMenuContract {

    interface View extends BaseView {

        void showLatestClock(PageResult result);
        /**
         * Takes a typed menu list, while the two clock callbacks take an untyped PageResult.
         */
        void showMenu(List<GroupCircleMenuEntity> menuEntityList);
        void showClockList(PageResult result);

    }

    interface IView extends View {
    }

    interface Presenter {
        void loadRingthemes(Map<String, String> params);

        void loadLatestClock(Map<String, String> params);

        void loadHotClocks(Map<String, String> params);

        void loadClockDetail(Map<String, String> params);

    }
}
