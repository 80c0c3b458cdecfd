package com.jaldatia.module.bookreview;

import com.jaldatia.base.BaseView;

import java.util.Map;

/**
 * Pay flow for the detail screen: makePayOrder, then startPay, then saveCapital, then refreshPage to
 * refresh the page.
 */
public interface BookReviewDetailContract {

    interface Presenter {
        void makePayOrder(Map<String, String> options, int payType);

        void saveCapital(Map<String, String> options);
    }

    interface View2 extends BaseView {
        void startPay(int payType, String orderNo, String options);

        void refreshPage();
    }
}
