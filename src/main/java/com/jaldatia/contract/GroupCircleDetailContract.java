package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.GroupCircleDetailEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

/**
 * Two screens share this contract: the list of group circles (View, IView) and the detail of one
 * circle (View2). Each presenter does the steps of its own screen; a step it does not do is left
 * empty.
 */
public interface GroupCircleDetailContract {

    interface View extends BaseView {

        void showGroupCircleClocks(PageResult result);
    }

    interface IView extends View {
    }

    interface View2 extends BaseView {

        void showPageResult(PageResult result);

        void showGroupCircleDetail(GroupCircleDetailEntity  result);


    }

    interface Presenter {
        default void loadGroupCircleDetail(Map<String, String> params) {
        }

        default void loadRingTheme(Map<String, String> params) {
        }

        default void loadHotClocks(Map<String, String> params) {
        }

        default void loadBookReviews(Map<String, String> params) {
        }

        default void loadRankings(Map<String, String> params) {
        }

        default void loadRingThemeNotes(Map<String, String> params) {
        }
    }
}
