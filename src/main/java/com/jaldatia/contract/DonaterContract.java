/*
 * loadDonaters takes the request parameters as a string map, and the presenter passes each page
 * back through showDonaters as a PageResult.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * The people who gave money to a book review, a page at a time.
 */
public interface DonaterContract {

    interface View2 extends BaseView {

        void showDonaters(PageResult result);
    }

    interface Presenter {
        void loadDonaters(Map<String, String> params);
    }
}
