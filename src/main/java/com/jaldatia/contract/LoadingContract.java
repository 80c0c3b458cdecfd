/*
 * A presenter loads from parameters; the view's only extra callback hides the loading state.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface LoadingContract {

    interface View2 extends BaseView {



        void hideLoading();

    }

    interface Presenter {
        void load(Map<String, String> params);

    }
}
