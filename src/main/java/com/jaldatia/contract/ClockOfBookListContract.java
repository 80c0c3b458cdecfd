package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.ClockOfBookInfoEntity;

import java.util.List;
import java.util.Map;

/**
 * delete takes an id plus a list of ids instead of a parameter map.
 */
public interface ClockOfBookListContract {

    interface View2 extends BaseView {

        void showClockOfBookInfo(ClockOfBookInfoEntity result);

        void hideLoading();

        void showMessage(String s);
    }

    interface Presenter {
        void load(Map<String, String> params);
        void save(Map<String, String> params);

        void delete(String id, List<String> idss);


    }
}
