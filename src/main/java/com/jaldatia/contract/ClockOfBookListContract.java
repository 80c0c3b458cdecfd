package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.ClockOfBookInfoEntity;

import java.util.List;
import java.util.Map;

/**
 * uploadFiles takes a remote path plus a list of local files instead of a parameter map.
 */
public interface ClockOfBookListContract {

    interface View extends BaseView {

        void showBookInfo(ClockOfBookInfoEntity result);

        void onPathResult(String filePaths);

        void onPublishSuccess();

        void showLoading(String message, boolean cancelable);

        void hideLoading();

        void showMessage(String s);
    }

    interface View2 extends View {
    }

    interface Presenter {
        void loadBookInfo(Map<String, String> params);
        void publishClock(Map<String, String> params);

        void uploadFiles(String remotePath, List<String> filePaths);


    }
}
