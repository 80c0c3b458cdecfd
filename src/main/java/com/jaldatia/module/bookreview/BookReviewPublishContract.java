package com.jaldatia.module.bookreview;

import com.jaldatia.base.BaseView;

import java.util.Map;

/**
 * Publish screen contract: saveBookReview, then onPublishSuccess once the save succeeds.
 */
public interface BookReviewPublishContract {

    interface Presenter {
        void saveBookReview(Map<String, String> options);
    }

    interface View2 extends BaseView {
        void onPublishSuccess();
    }
}
