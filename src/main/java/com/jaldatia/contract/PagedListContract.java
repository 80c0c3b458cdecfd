/*
 * A presenter loads from string parameters, and the view receives a single PageResult through
 * showResult.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface PagedListContract {

    interface View2 extends BaseView {

        void showResult(PageResult result);

    }

    interface Presenter {
        void load(Map<String, String> params);

    }
}
