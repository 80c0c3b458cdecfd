/*
 * The presenter loads and saves from parameters. Loaded pages go to showResult and save outcomes
 * go to showSaveResult, both as a PageResult.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface SaveResultContract {

    interface View2 extends BaseView {

        void showResult(PageResult result);

        void showSaveResult(PageResult result);

    }

    interface Presenter {
        void load(Map<String, String> params);
        void save(Map<String, String> params);
    }
}
