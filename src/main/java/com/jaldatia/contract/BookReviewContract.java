/*
 * A presenter answers loadBookReviews through showBookReviews with one PageResult.
 * loadHotBookClocks and showHotBookClocks are empty defaults, so hot books appear only where both
 * are overridden. View2 and IView add nothing to View.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * Book reviews found by a search, and on the main search page the hot books of the reading clock
 * beside them. A presenter or view that has no hot-clock step leaves it empty.
 */
public interface BookReviewContract {

    interface View extends BaseView {

        void showBookReviews(PageResult result);

        default void showHotBookClocks(PageResult result) {
        }
    }

    interface View2 extends View {
    }

    interface IView extends View {
    }

    interface Presenter {
        void loadBookReviews(Map<String, String> params);

        default void loadHotBookClocks(Map<String, String> params) {
        }
    }
}
