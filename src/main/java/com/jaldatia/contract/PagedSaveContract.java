/*
 * The presenter both loads and saves from string parameters; the view has one callback,
 * showResult, which takes a PageResult.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface PagedSaveContract {

    interface View2 extends BaseView {

        void showResult(PageResult result);

    }

    interface Presenter {
        void load(Map<String, String> params);

        void save(Map<String, String> params);

    }
}
