/*
 * makeOrder takes the pay type beside the parameter map, and onOrderCreated hands back a pay type
 * together with the order number and pay info; View2 adds refreshComments on top of that callback.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.Map;

/**
 * The presenter makes a pay order; the view gets the pay type, the order number and the pay info
 * to start the payment with.
 */
public interface PayOrderContract {

    interface View extends BaseView {

        void onOrderCreated(int payType, String orderNo, String payInfo);
    }

    interface View2 extends View {

        void refreshComments();
    }

    interface Presenter {
        void makeOrder(Map<String, String> params, int payType);
    }
}
