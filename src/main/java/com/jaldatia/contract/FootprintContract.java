/*
 * A presenter refreshes footprints from parameters; the view gets the list, an int total count and
 * a visit count as a string.
 */
package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.FootprintEntity;

import java.util.List;
import java.util.Map;

public interface FootprintContract {

    interface View extends BaseView {

        void showFootprints(List<FootprintEntity> result, int totalCount, String allVisitCount);

    }

    interface Presenter {

        void refresh(Map<String, String> params);
    }
}
