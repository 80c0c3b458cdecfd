/*
 * Declares the comment list contract: the presenter loads pages of comments and sends new ones,
 * and the view shows pages, ends a refresh and reloads its list.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.base.BaseView;
import com.jaldatia.lib.net.PageResult;

import java.util.Map;

public interface CommentContract {
    interface CommentPresenter {
        void loadComments(Map<String, String> params);

        void sendComment(Map<String, String> params);
    }

    interface CommentView extends BaseView {
        void showComments(PageResult result);

        void finishRefresh();

        void reloadList();
    }
}
