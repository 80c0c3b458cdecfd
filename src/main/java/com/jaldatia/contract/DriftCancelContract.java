/*
 * cancelDriftRequest takes its parameters as a string map; onCancelSuccess carries no data, so the
 * view learns only that the cancel went through.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;

import java.util.Map;

/**
 * Cancels a request to borrow a drifting book; the view hears when it is done.
 */
public interface DriftCancelContract {

    interface View2 extends BaseView {

        void onCancelSuccess();
    }

    interface Presenter {
        void cancelDriftRequest(Map<String, String> params);
    }
}
