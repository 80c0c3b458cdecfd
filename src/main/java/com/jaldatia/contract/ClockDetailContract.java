package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.ClockDetailEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * The view takes both a paged reply list and a detail entity, and is told when a reply was sent or
 * the detail changed; every presenter action takes string parameters.
 */
public interface ClockDetailContract {

    interface View2 extends BaseView {

        void showPageResult(PageResult result);

        void showClockDetail(ClockDetailEntity  result);

        void onReplySubmitted();

        void onDetailReloaded();

    }

    interface Presenter {
        void fetchClockDetail(Map<String, String> params);

        void addBookReviewReply(Map<String, String> params);

        void deleteBookReviewReply(Map<String, String> params);

        void fetchBookReviewReplyList(Map<String, String> params);

        void toggleBookReviewDigg(Map<String, String> params);
    }
}
