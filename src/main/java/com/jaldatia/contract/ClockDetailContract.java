package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.ClockDetailEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * The view takes both a paged list and a detail entity, and showEmpty and hideLoading end loading;
 * every presenter action takes string parameters.
 */
public interface ClockDetailContract {

    interface View2 extends BaseView {

        void showResult(PageResult result);

        void showClockDetail(ClockDetailEntity  result);

        void showEmpty();

        void hideLoading();

    }

    interface Presenter {
        void load(Map<String, String> params);

        void save(Map<String, String> params);

        void delete(Map<String, String> params);

        void submit(Map<String, String> params);

        void update(Map<String, String> params);
    }
}
