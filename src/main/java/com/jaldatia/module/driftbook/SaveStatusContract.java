/*
 * Defines a view notified when a save succeeds and a presenter that saves status from string
 * key-value parameters.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface SaveStatusContract {

    interface View2 extends BaseView {
        void onSaveSuccess();
    }

    interface Presenter {
        void saveStatus(Map<String, String> params);
    }
}
