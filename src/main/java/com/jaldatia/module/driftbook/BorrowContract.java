/*
 * Pairs a borrow view's success callback with the presenter call that sends a borrow request.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface BorrowContract {
    interface BorrowView extends BaseView {
        void showBorrowSuccess();
    }

    interface BorrowPresenter {
        void addBorrowRequest(Map<String, String> params);
    }
}
