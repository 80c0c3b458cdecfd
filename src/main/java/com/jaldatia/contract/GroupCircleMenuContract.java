package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.GroupCircleMenuEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.List;
import java.util.Map;

/**
 * Menus, paged results and save results come back through three separate view callbacks.
 */
public interface GroupCircleMenuContract {

    interface View2 extends BaseView {

        void showResult(PageResult result);
        void showMenu(List<GroupCircleMenuEntity> menuEntityList);
        void showSaveResult(PageResult result);

    }

    interface Presenter {
        void load(Map<String, String> params);

        void save(Map<String, String> params);

        void delete(Map<String, String> params);

        void submit(Map<String, String> params);

    }
}
