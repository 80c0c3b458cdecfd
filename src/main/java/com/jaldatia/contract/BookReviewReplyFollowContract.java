/*
 * fetchBookReviewReplyFollowList takes the request parameters as a string map, and the presenter
 * answers through showReplies with one PageResult per page.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * The replies that follow one reply to a book review, a page at a time.
 */
public interface BookReviewReplyFollowContract {

    interface View2 extends BaseView {

        void showReplies(PageResult result);
    }

    interface Presenter {
        void fetchBookReviewReplyFollowList(Map<String, String> params);
    }
}
