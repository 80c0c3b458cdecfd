package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.EditPhotoEntity;

import java.util.List;
import java.util.Map;

/**
 * The view receives a typed photo list and hideLoading; the presenter loads and saves.
 */
public interface EditPhotoContract {

    interface View2 extends BaseView {

        void showPhotos(List<EditPhotoEntity> result);

        void hideLoading();

    }

    interface Presenter {
        void load(Map<String, String> params);
        void save(Map<String, String> params);
    }
}
