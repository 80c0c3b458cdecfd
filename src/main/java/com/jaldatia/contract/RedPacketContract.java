package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.GetRedPacketsResultEntity;

import java.util.Map;

/**
 * The view receives the result together with the total page count passed beside it.
 */
public interface RedPacketContract {

    interface View2 extends BaseView {

        void showResult(GetRedPacketsResultEntity result, int totalPage);


    }

    interface View extends View2 {
    }

    interface Presenter {
        void queryRedPacketDetail(Map<String, String> params);

    }
}
