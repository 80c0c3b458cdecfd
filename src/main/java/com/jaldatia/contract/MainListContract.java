/*
 * loadNewNoteAndReviews takes its parameters as a string map, and the presenter answers
 * showNoteAndReviews with one PageResult.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * The newest notes and book reviews, a page at a time.
 */
public interface MainListContract {

    interface View extends BaseView {

        void showNoteAndReviews(PageResult result);
    }

    interface Presenter {
        void loadNewNoteAndReviews(Map<String, String> params);
    }
}
