/*
 * A presenter queries with string parameters, and its view is handed one PageResult through
 * showResult.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface PagedQueryContract {

    interface View2 extends BaseView {

        void showResult(PageResult result);

    }

    interface Presenter {
        void load(Map<String, String> params);

    }
}
