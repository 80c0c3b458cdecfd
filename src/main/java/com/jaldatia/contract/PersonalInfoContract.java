package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.entity.PersonalInfoEntity;

import java.util.Map;

/**
 * The view shows both upgrade info and personal info; the presenter loads both.
 */
public interface PersonalInfoContract {

    interface View extends BaseView {

        void showUpgradeInfo(AppUpgradeInfoEntity upgradeInfo);
        void showPersonalInfo(PersonalInfoEntity result);


    }

    interface View2 extends View {
    }

    interface Presenter {
        void loadPersonalInfo(Map<String, String> params);
        void loadSysVersion(Map<String, String> params);



    }
}
