/*
 * Declares a list view that takes an untyped list and a width, plus a callback that receives a
 * string map.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.List;
import java.util.Map;

public interface BookListContract {

    interface View extends BaseView {

        void showList(List result, int leftContentWidth);
    }

    interface View2 extends View {
    }

    interface Callback {
        void onResult(Map<String, String> result);
    }

}
