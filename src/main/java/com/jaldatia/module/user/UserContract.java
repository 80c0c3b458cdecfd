/*
 * Pairs the user-profile view with its presenter: the presenter fetches profile data, a clock
 * record page, drift books and book reviews, and the view receives either a single UserInfoEntity
 * or a PageResult.
 */
package com.jaldatia.module.user;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.UserInfoEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface UserContract {

    public interface UserView extends BaseView {
        void showUserInfo(UserInfoEntity user);

        void showPage(PageResult page);
    }

    public interface UserPresenter {

        void requestPersonInfo(Map<String, String> params);

        void requestClockRecord(Map<String, String> params);

        void requestDriftBooks(Map<String, String> params);

        void requestBookReviews(Map<String, String> params);

    }
}
