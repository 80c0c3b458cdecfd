package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.entity.DriftBookWaitHandleCountEntity;

import java.util.Map;

/**
 * One view shows both upgrade info and the waiting-count entity; refresh takes no parameters.
 */
public interface DriftWaitContract {

    interface View2 extends BaseView {

        void showUpgradeInfo(AppUpgradeInfoEntity result);

        void showDriftBookWaitHandleCount(DriftBookWaitHandleCountEntity result);
    }

    interface Presenter {
        void refresh();
        void load(Map<String, String> params);

    }
}
