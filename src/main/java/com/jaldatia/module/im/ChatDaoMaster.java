/*
 * Sets up greenDAO storage for chat records, with ChatDao as the only registered DAO, at schema
 * version 17. A master wraps an open database, registers ChatDao's config and hands out
 * ChatDaoSession objects built from that config map. The static table helpers create or drop the
 * chat table, and the open helpers call them. ChatOpenHelper creates the tables on first open,
 * while DevOpenHelper drops and recreates them when the version rises, which discards stored
 * chats. createDevSession chains these steps in order: helper, writable database, master, session.
 */
package com.jaldatia.module.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ChatDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the master and to both ChatOpenHelper constructors; raising it makes SQLite report
     * an upgrade on the next open, which under DevOpenHelper erases every chat row.
     */
    public static final int SCHEMA_VERSION = 17;
    public ChatDaoMaster(SQLiteDatabase db) {
        // Wraps a raw SQLiteDatabase in greenDAO's Database type so both constructors share one
        // path.
        this(new StandardDatabase(db));
    }

    public ChatDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        //注册Dao类
        registerDaoClass(ChatDao.class);
    }

    public ChatDaoSession newSession() {
        return createSession();
    }

    public ChatDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        //创建表
        ChatDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        //删除表
        ChatDao.dropTable( db, ifExists);
    }

    public ChatDaoSession createSession() {
        // Session scope caches entities per session, so repeated loads of the same key within one
        // session return the same object.
        return new ChatDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ChatDaoSession createSession(IdentityScopeType type) {
        return new ChatDaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the named database through DevOpenHelper, so a schema version change wipes the chat
     * table before the session is returned.
     */
    public static ChatDaoSession createDevSession(Context context, String caseName) {
        DatabaseOpenHelper helper = new DevOpenHelper(context, caseName);
        Database db = helper.getWritableDb();
        ChatDaoMaster master = new ChatDaoMaster(db);
        return master.createSession();
    }

    public static abstract class ChatOpenHelper extends DatabaseOpenHelper {
        public ChatOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public ChatOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means a plain CREATE TABLE, which works here because onCreate runs only when
            // the database has no schema yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends ChatOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with IF EXISTS keeps a missing table from aborting the upgrade; onCreate
            // then rebuilds the table for the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
