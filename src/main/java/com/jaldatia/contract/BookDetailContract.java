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
        void showReplies(PageResult result);

        void showEmpty();

        void hideLoading();

        void showMessage(String message);

        void showError();

        /**
         * The order made for a payment: the channel it was made for, its number and what the
         * payment step needs.
         */
        void onPayOrderCreated(int channel, String orderNo, String result);
        void onRedBagOpened(String message);
        void showBookInfo(BookInfoEntity entity);
    }

    interface Presenter {
        void loadWallet();
        void fetchBookReviewDetail(Map<String, String> params);
        /**
         * Makes a pay order for the given pay type beside the parameters.
         */
        void makeOrder(Map<String, String> params, int payType);
        void fetchBookReviewReplyList(Map<String, String> params);
        void addBookReviewReply(Map<String, String> params);
        void deleteBookReviewReply(Map<String, String> params);
        void toggleBookReviewDigg(Map<String, String> params);
        void receiveRedBag(Map<String, String> params);
        void saveBookReviewCapital(Map<String, String> params);
        void loadBookInfoByIsbn(Map<String, String> params);
    }
}
