/*
 * A presenter saves a book review capital from parameters, and the view is told when the refresh
 * completes.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface RefreshContract {

    interface View2 extends BaseView {

        void refreshComplete();

    }

    interface Presenter {

        void saveBookReviewCapital(Map<String, String> params);
    }
}
