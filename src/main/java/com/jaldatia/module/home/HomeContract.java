/*
 * Declares the home screen's view and presenter. Each presenter load method has a matching view
 * callback: banners, entrances, a note page and the short hot list. The view gets the rest of its
 * members, such as showError and getBaseActivity, from BaseView.
 */
package com.jaldatia.module.home;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.BannerEntity;
import com.jaldatia.entity.EntranceEntity;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.List;
import java.util.Map;

public interface HomeContract {
    interface View2 extends BaseView {

        void showBanners(List<BannerEntity> bannerEntities);

        void showNoteList(PageResult pageResult);

        void showEntrances(List<EntranceEntity> entranceEntities);

        void showHotDynamic(List<MainListEntity> mainListEntities);
    }

    interface Presenter {
        void loadEntrances();

        void loadBanners(Map<String, String> params);

        void loadNoteList(Map<String, String> params);

        void loadHotDynamic(Map<String, String> params);

    }
}
