/*
 * Declares the logistics screen contract: the presenter queries logistics data and saves a status,
 * and the view receives the logistics entity or a save-success callback.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.DriftBookLogisticsEntity;

import java.util.Map;

public interface LogisticsContract {
    interface View2 extends BaseView {
        void showLogistics(DriftBookLogisticsEntity logistics);

        void onSaveSuccess();
    }

    interface Presenter {
        void queryLogistics(Map<String, String> params);

        void saveStatus(Map<String, String> params);
    }
}
