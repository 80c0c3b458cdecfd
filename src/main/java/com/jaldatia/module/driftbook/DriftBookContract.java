/*
 * Declares both sides of a screen: the presenter loads banners and a paged drift list from string
 * request parameters, and the view displays them.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.BannerEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.List;
import java.util.Map;

public interface DriftBookContract {
    interface View2 extends BaseView {
        void showBanners(List<BannerEntity> banners);

        void showDriftList(PageResult pageResult, int listTag);
    }

    interface Presenter {
        void loadDriftList(Map<String, String> httpParams, int listTag);

        void loadBanners(Map<String, String> httpParams);
    }
}
