/*
 * Connects a view that is told when a status save succeeds with the presenter that saves it.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface StatusContract {
    interface StatusPresenter {
        void saveStatus(Map<String, String> params);
    }

    interface StatusView extends BaseView {
        void showStatusSaved();
    }
}
