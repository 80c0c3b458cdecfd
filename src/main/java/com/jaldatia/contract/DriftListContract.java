/*
 * Unlike the other list contracts, showDriftList gets a raw List and a separate int count instead
 * of a PageResult.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * A page of drifting books with the total count beside it.
 */
public interface DriftListContract {

    interface View2 extends BaseView {

        void showDriftList(List list, int count);
    }

    interface Presenter {
        void loadDriftList(Map<String, String> params);
    }
}
