/*
 * A presenter loads from parameters, and the view receives an untyped list plus a left content
 * width.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.List;
import java.util.Map;

public interface ItemListContract {

    interface View2 extends BaseView {

        void showList(List result,int leftContentWidth);


    }

    interface Presenter {
        void load(Map<String, String> params);

    }
}
