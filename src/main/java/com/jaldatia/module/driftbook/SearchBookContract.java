/*
 * Links the book search view, which receives result pages, with a presenter that offers title
 * search and fuzzy search over a parameter map.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface SearchBookContract {
    interface SearchBookView extends BaseView {
        void showSearchResult(PageResult result);
    }

    interface SearchBookPresenter {
        void searchByTitle(Map<String, String> params);

        void searchByFuzzy(Map<String, String> params);
    }
}
