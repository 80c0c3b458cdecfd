/*
 * Presenter for the chat list; it keeps a reference to the view it was created with.
 */
package com.jaldatia.module.im;

import android.annotation.SuppressLint;

public class ChatPresenterImpl implements ChatListContract.ChatPresenter {

    private ChatListContract.ChatView view;

    public ChatPresenterImpl(ChatListContract.ChatView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadChats(int type, int pageNum, String id) {

    }
}
