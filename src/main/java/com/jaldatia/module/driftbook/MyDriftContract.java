/*
 * Couples the view for a user's own drift list and status saves with the presenter that loads and
 * saves them.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface MyDriftContract {
    interface MyDriftView extends BaseView {
        void showMyDrift(PageResult result);

        void showStatusSaved();
    }

    interface MyDriftPresenter {
        void loadMyDrift(Map<String, String> params);

        void saveDriftStatus(Map<String, String> params);
    }
}
