package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.AppUpgradeInfoEntity;

import java.util.Map;

/**
 * The presenter loads upgrade info; the view shows one AppUpgradeInfoEntity.
 */
public interface AppUpgradeContract {

    interface View2 extends BaseView {

        void showUpgradeInfo(AppUpgradeInfoEntity result);
    }

    interface Presenter {
        void load(Map<String, String> params);

    }
}
