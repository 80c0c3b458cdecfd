package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.BookInfoEntity;
import com.jaldatia.entity.BookReviewDetailEntity;
import com.jaldatia.entity.MyWalletEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * Besides data callbacks, the view has separate hooks for the empty, error, message and
 * hide-loading states.
 */
public interface BookDetailContract {

    interface View2 extends BaseView {


        void showBookReviewDetail(BookReviewDetailEntity result);

        void showWallet(MyWalletEntity result);
        void showResult(PageResult result);

        void showEmpty();

        void hideLoading();

        void showMessage(String message);

        void showError();

        /**
         * Carries the raw code, message and data of an action such as save, delete or submit.
         */
        void showActionResult(int code,String message,String data);
        void showBookInfo(BookInfoEntity entity);
    }

    interface Presenter {
        void refresh();
        void load(Map<String, String> params);
        /**
         * Like load, but with an int part beside the parameters.
         */
        void loadPage(Map<String, String> params,int part);
        void save(Map<String, String> params);
        void delete(Map<String, String> params);
        void submit(Map<String, String> params);
        void update(Map<String, String> params);
        void cancel(Map<String, String> params);
        void check(Map<String, String> params);
        void confirm(Map<String, String> params);
    }
}
