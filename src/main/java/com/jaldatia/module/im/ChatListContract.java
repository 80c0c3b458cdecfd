/*
 * Pairs the chat list screen with a presenter that loads chats by page.
 */
package com.jaldatia.module.im;

public interface ChatListContract {
    interface ChatPresenter {
        void loadChats(int start, int page, String id);
    }

    interface ChatView {

    }
}
