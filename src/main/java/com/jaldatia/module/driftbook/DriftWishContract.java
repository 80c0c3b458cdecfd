/*
 * Declares the wish screen. The presenter loads the awaiting-receipt and lend-request pages and
 * cancels a request; the view shows each page or reloads after a cancel.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface DriftWishContract {
    interface View2 extends BaseView {
        void showWaitReceive(PageResult pageResult);

        void showLendRequests(PageResult pageResult);

        void reloadList();
    }

    interface Presenter {
        void loadWaitReceive(Map<String, String> params);

        void loadLendRequests(Map<String, String> params);

        void cancelLendRequest(Map<String, String> params);
    }
}
