/*
 * A presenter requests data with string parameters, and its view receives one PageResult through
 * showResult.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface PagedRequestContract {

    interface View2 extends BaseView {

        void showResult(PageResult result);

    }

    interface Presenter {
        void load(Map<String, String> params);

    }
}
