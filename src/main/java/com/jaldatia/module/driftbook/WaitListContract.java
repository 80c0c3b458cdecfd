/*
 * Declares the paged wait-list contract: the presenter loads a page for a given type, and the view
 * receives the PageResult.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface WaitListContract {

    interface View2 extends BaseView {
        void onDataLoaded(PageResult pageResult);
    }

    interface Presenter {
        void loadList(Map<String, String> params, int type);
    }
}
