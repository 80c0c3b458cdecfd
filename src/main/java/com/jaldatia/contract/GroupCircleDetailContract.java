package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.GroupCircleDetailEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * The view gets a paged list and a detail entity; load, save, delete, submit and update all take
 * string maps.
 */
public interface GroupCircleDetailContract {

    interface View2 extends BaseView {

        void showResult(PageResult result);

        void showGroupCircleDetail(GroupCircleDetailEntity  result);


    }

    interface Presenter {
        void load(Map<String, String> params);

        void save(Map<String, String> params);

        void delete(Map<String, String> params);

        void submit(Map<String, String> params);

        void update(Map<String, String> params);
    }
}
