package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.entity.DriftBookWaitHandleCountEntity;

import java.util.Map;

/**
 * One view shows both upgrade info and the waiting-count entity; loadDriftBookWaitCount takes no
 * parameters.
 */
public interface DriftWaitContract {

    interface View extends BaseView {

        void showUpgradeInfo(AppUpgradeInfoEntity result);

        void onDriftBookWaitCountLoaded(DriftBookWaitHandleCountEntity result);
    }

    interface View2 extends View {
    }

    interface Presenter {
        void loadDriftBookWaitCount();
        void loadUpgradeInfo(Map<String, String> params);

    }
}
