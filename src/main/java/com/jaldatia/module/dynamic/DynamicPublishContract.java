/*
 * Declares the publish contract: the presenter sends the post parameters, and the view is told
 * when publishing succeeds.
 */
package com.jaldatia.module.dynamic;

import com.jaldatia.base.BaseView;

import java.util.Map;

public interface DynamicPublishContract {

    interface View2 extends BaseView {
        void onPublishSuccess();
    }

    interface Presenter {
        void publish(Map<String, String> params);
    }
}
