package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.entity.PersonalInfoEntity;

import java.util.Map;

/**
 * The view shows both upgrade info and personal info; the presenter loads and saves.
 */
public interface PersonalInfoContract {

    interface View2 extends BaseView {

        void showUpgradeInfo(AppUpgradeInfoEntity upgradeInfo);
        void showPersonalInfo(PersonalInfoEntity result);


    }

    interface Presenter {
        void load(Map<String, String> params);
        void save(Map<String, String> params);



    }
}
