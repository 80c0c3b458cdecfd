/*
 * Pairs a view that receives a code, a message and a data string with a presenter that loads pages
 * from parameters.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface ActionResultContract {

    interface View2 extends BaseView {

        void showResult(int code,String message,String data);

    }

    interface Presenter {
    void loadPage(Map<String, String> params,int page);
    }
}
