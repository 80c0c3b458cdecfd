/*
 * A lazily made singleton whose init has EmojiManager load the emoji pages. It always passes the
 * application context, whatever context the caller hands in.
 */
package com.app.chat.tool;

import android.content.Context;

/**
 * Prepares what the chat screens share before the first one opens: the emoji pages.
 */
public class ChatManager {

    private static ChatManager instance;

    /**
     * synchronized so two threads calling at the same moment cannot each make an instance.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void init(Context context) {
        EmojiManager.getInstance().loadEmojis(context.getApplicationContext());
    }
}
