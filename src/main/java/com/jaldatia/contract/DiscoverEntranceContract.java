package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.DiscoverEntranceEntity;

import java.util.List;

/**
 * loadDiscoverEntrances takes no parameters; the view receives the entrance list.
 */
public interface DiscoverEntranceContract {

    interface View2 extends BaseView {

        void showEntrances(List<DiscoverEntranceEntity> result);
    }

    interface Presenter {
        void loadDiscoverEntrances();


    }
}
