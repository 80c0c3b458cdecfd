/*
 * Declares a presenter that loads a page of lend requests from a parameter map, and a view that
 * shows that page.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface DriftRequestContract {
    interface View2 extends BaseView {
        void showLendRequests(PageResult page);
    }

    interface Presenter {
        void loadLendRequests(Map<String, String> params);
    }
}
