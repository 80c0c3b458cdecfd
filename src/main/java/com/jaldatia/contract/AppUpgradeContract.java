/*
 * A presenter checks for an upgrade from request parameters and hands the result to the view;
 * IView adds nothing to View.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.AppUpgradeInfoEntity;

import java.util.Map;

public interface AppUpgradeContract {

    interface View extends BaseView {

        void showUpgradeInfo(AppUpgradeInfoEntity result);
    }

    interface IView extends View {
    }

    interface Presenter {
        void checkUpgrade(Map<String, String> params);

    }
}
