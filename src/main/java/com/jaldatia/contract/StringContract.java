/*
 * A presenter withdraws with string parameters, and the view gets the outcome as one string; View2
 * adds nothing.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface StringContract {

    interface View extends BaseView {

        void showResult(String s);

    }

    interface View2 extends View {
    }

    interface Presenter {
       void withdraw(Map<String, String> params);


    }
}
