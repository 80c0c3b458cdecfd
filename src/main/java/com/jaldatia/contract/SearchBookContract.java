/*
 * searchBookClocks sends its parameters as a string map, and the result arrives in showHotSearch
 * as one PageResult; View2 adds nothing to View.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * Finds the books of the reading clock; the view shows what was found.
 */
public interface SearchBookContract {

    interface View extends BaseView {

        void showHotSearch(PageResult result);
    }

    interface View2 extends View {
    }

    interface Presenter {
        void searchBookClocks(Map<String, String> params);
    }
}
