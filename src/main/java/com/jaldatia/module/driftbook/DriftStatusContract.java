/*
 * Declares the screen for a user's drifting books. The presenter loads the waiting-to-send,
 * continue-drift and lend-request pages and saves a drift status; the view shows each page or
 * reloads after a save.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface DriftStatusContract {
    interface View2 extends BaseView {
        void showWaitSend(PageResult pageResult);

        void showContinueDrift(PageResult pageResult);

        void reloadList();

        void showLendRequests(PageResult pageResult);
    }

    interface Presenter {
        void loadWaitSend(Map<String, String> params);

        void loadContinueDrift(Map<String, String> params);

        void loadLendRequests(Map<String, String> params);

        void saveDriftStatus(Map<String, String> params);
    }
}
