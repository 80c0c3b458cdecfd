/*
 * Pairs a view that renders one book's details and a page of its drift entries with a presenter
 * that loads both from request parameter maps.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.BookInfoEntity;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface BookInfoContract {
    interface View2 extends BaseView {
        void showBookInfo(BookInfoEntity bookInfo);

        void showDriftList(PageResult pageResult);
    }

    interface Presenter {
        void loadBookInfo(Map<String, String> httpParams);

        void loadDriftListByIsbn(Map<String, String> httpParams);
    }
}
