/*
 * Maps Chat objects to and from rows of the CHAT table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, updates and loads. Writing binds fields into a statement by 1-based
 * parameter position. Reading pulls them from a cursor by 0-based offset. Both follow the column
 * order in Properties. After an insert the row id goes back into the Chat, so the same object can
 * then be updated or deleted by key.
 */
package com.jaldatia.module.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * greenDAO's access to the CHAT table of Chat rows.
 */
public class ChatDao extends AbstractDao<Chat, Long> {

    public static final String TABLENAME = "CHAT";

    /**
     * The columns, in the order of the table.
     */
    public static class Properties {
        /**
         * The first argument is each column's 0-based ordinal; bindValues and readEntity hard-code
         * the same positions, so moving a Property means changing both.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property BelongId = new Property(1, String.class, "belongId", false, "BELONG_ID");
        public static final Property FromId = new Property(2, String.class, "fromId", false, "FROM_ID");
        public static final Property FromName = new Property(3, String.class, "fromName", false, "FROM_NAME");
        public static final Property FromAvatar = new Property(4, String.class, "fromAvatar", false, "FROM_AVATAR");
        public static final Property ToId = new Property(5, String.class, "toId", false, "TO_ID");
        public static final Property ToName = new Property(6, String.class, "toName", false, "TO_NAME");
        public static final Property ToAvatar = new Property(7, String.class, "toAvatar", false, "TO_AVATAR");
        public static final Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public static final Property CreateTime = new Property(9, Date.class, "createTime", false, "CREATE_TIME");
        public static final Property Type = new Property(10, int.class, "type", false, "TYPE");
        public static final Property State = new Property(11, int.class, "state", false, "STATE");
        public static final Property ReadState = new Property(12, int.class, "readState", false, "READ_STATE");
    }

    public ChatDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is AUTOINCREMENT, so SQLite never reuses an id; the three int columns are NOT NULL,
        // while the text and time columns accept NULL. ifNotExists lets the call run on every open
        // without failing when the table is already there.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CHAT\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"BELONG_ID\" TEXT,\"FROM_ID\" TEXT,"
                + "\"FROM_NAME\" TEXT,\"FROM_AVATAR\" TEXT,\"TO_ID\" TEXT,\"TO_NAME\" TEXT,\"TO_AVATAR\" TEXT,"
                + "\"CONTENT\" TEXT,\"CREATE_TIME\" INTEGER,\"TYPE\" INTEGER NOT NULL ,"
                + "\"STATE\" INTEGER NOT NULL ,\"READ_STATE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Drops every stored message; ifExists avoids an error when the table is absent.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT\"");
    }

    /**
     * The eight text fields in column order, BELONG_ID through CONTENT; index i binds to parameter
     * i + 2, right after _id.
     */
    private static String[] texts(Chat entity) {
        return new String[]{entity.getBelongId(), entity.getFromId(), entity.getFromName(), entity.getFromAvatar(),
                entity.getToId(), entity.getToName(), entity.getToAvatar(), entity.getContent()};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        // Clearing first means a field skipped below because it is null binds as NULL, not as a
        // value left from an earlier use of the statement.
        stmt.clearBindings();
        // Without an id, parameter 1 stays NULL and SQLite assigns the next row id.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        String[] texts = texts(entity);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Example: i = 0 (belongId) binds parameter 2, and i = 7 (content) binds parameter
                // 9.
                stmt.bindString(i + 2, texts[i]);
            }
        }
        if (entity.getCreateTime() != null) {
            // The date is stored as milliseconds since the epoch; readEntity rebuilds it with new
            // Date.
            stmt.bindLong(10, entity.getCreateTime().getTime());
        }
        // Primitives always bind, filling the NOT NULL parameters 11 to 13.
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getState());
        stmt.bindLong(13, entity.getReadState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        // Wraps the raw Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity, at offset itself; a NULL id gives null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        Chat entity = new Chat();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // offset is where this entity's columns begin in the cursor row, so each field reads
        // offset plus its Property ordinal; with offset 0, content is column 8.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // getString returns null for a NULL column, so missing text stays null.
        entity.setBelongId(cursor.getString(offset + 1));
        entity.setFromId(cursor.getString(offset + 2));
        entity.setFromName(cursor.getString(offset + 3));
        entity.setFromAvatar(cursor.getString(offset + 4));
        entity.setToId(cursor.getString(offset + 5));
        entity.setToName(cursor.getString(offset + 6));
        entity.setToAvatar(cursor.getString(offset + 7));
        entity.setContent(cursor.getString(offset + 8));
        // Checked for NULL first, because getLong would return 0 and give a date at the epoch.
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        // These columns are NOT NULL, so no NULL check is needed.
        entity.setType(cursor.getInt(offset + 10));
        entity.setState(cursor.getInt(offset + 11));
        entity.setReadState(cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(Chat entity, long rowId) {
        // Writes the new row id back, so an object inserted without one can afterwards be updated
        // or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Chat entity) {
        // Returns null both for a null entity and for one not yet stored.
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(Chat entity) {
        // An entity counts as stored once it has an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows from changed Chat objects.
        return true;
    }
}
