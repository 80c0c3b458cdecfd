/*
 * A presenter loads from string parameters; the view's one callback shows the refresh state.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface ReloadContract {

    interface View2 extends BaseView {

        void showRefresh();
    }

    interface Presenter {
        void load(Map<String, String> params);

    }
}
