package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.EditPhotoEntity;

import java.util.List;
import java.util.Map;

/**
 * The view receives a typed photo list and hideLoading; the presenter loads the photos and saves
 * their paths.
 */
public interface EditPhotoContract {

    interface View2 extends BaseView {

        void showEditPhotos(List<EditPhotoEntity> result);

        void onUpdateSuccess();

        void hideLoading();

    }

    interface Presenter {
        void loadEditPhotos(Map<String, String> params);
        void updateImgPaths(Map<String, String> params);
    }
}
