/*
 * Holds one static greenDAO session for chat messages: init opens it, then saveChat inserts and
 * queryChats reads through its ChatDao. init must run first, since both use the session field
 * directly and it is null until then.
 */
package com.jaldatia.utils;

import android.content.Context;

import com.jaldatia.module.im.Chat;
import com.jaldatia.module.im.ChatDao;
import com.jaldatia.module.im.ChatDaoMaster;
import com.jaldatia.module.im.ChatDaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * The chat messages kept on this device, in the greenDAO database that MyApp opens at start.
 */
public class ChatStore {

    private static ChatDaoSession session;

    /**
     * Opens the database of that name; debug logs its SQL.
     */
    public static void init(Context context, String dbName, boolean debug) {
        session = ChatDaoMaster.createDevSession(context, dbName);
        // These switches are static on QueryBuilder, so they apply to every query in the process,
        // not only chat queries.
        QueryBuilder.LOG_SQL = debug;
        QueryBuilder.LOG_VALUES = debug;
    }

    public static void saveChat(Chat chat) {
        // insert writes the new row id back into chat.
        session.getChatDao().insert(chat);
    }

    /**
     * The messages of that user, newest first (of one time, the last kept first).
     */
    public static List<Chat> queryChats(String belongId) {
        // Sorting by id after time puts the later-inserted message first when two share a time;
        // SQLite sorts NULL lowest, so rows with no time come last.
        return session.getChatDao().queryBuilder()
                .where(ChatDao.Properties.BelongId.eq(belongId))
                .orderDesc(ChatDao.Properties.CreateTime, ChatDao.Properties.Id)
                .list();
    }
}
