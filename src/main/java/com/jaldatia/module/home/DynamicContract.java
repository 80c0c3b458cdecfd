/*
 * Pairs a view that shows one page of notes with a presenter that loads notes from request
 * parameters.
 */
package com.jaldatia.module.home;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface DynamicContract {
    interface View2 extends BaseView {
        void showNoteList(PageResult pageResult);
    }

    interface Presenter {
        void loadNotes(Map<String, String> params);
    }
}
