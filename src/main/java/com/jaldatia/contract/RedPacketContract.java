package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.GetRedPacketsResultEntity;

import java.util.Map;

/**
 * The view receives the result together with the int p passed beside it.
 */
public interface RedPacketContract {

    interface View2 extends BaseView {

        void showRedPackets(GetRedPacketsResultEntity result, int p);


    }

    interface Presenter {
        void load(Map<String, String> params);

    }
}
