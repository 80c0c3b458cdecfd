/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by any registry): the
 * base class of the app's entities, storing their rows in SQLite. Each entity class has a table
 * named after its simple name, with an "id" key and a column per field of a plain type (numbers,
 * boolean, char, String, Date); tables and missing columns are made on first use. Conditions are
 * a where clause followed by its values, which go in as SQL parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataSupport {
    /**
     * The database name is fixed here and no litepal.xml is read, whereas LitePal takes the name,
     * version and list of mapped classes from that file.
     */
    private static final String DATABASE_NAME = "litepal.db";
    private static Context openedFor;
    private static SQLiteDatabase database;
    private static final Set<String> readyTables = new HashSet<String>();

    private long baseObjId;

    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Failures surface as the SQLite or reflection exception itself, whereas LitePal's saveThrows
     * wraps them in its DataSupportException.
     */
    public void saveThrows() {
        synchronized (DataSupport.class) {
            insertOrUpdate();
        }
    }

    private void insertOrUpdate() {
        Class<?> type = getClass();
        SQLiteDatabase db = database(type);
        ContentValues values = new ContentValues();
        for (Field field : columns(type)) {
            put(values, field.getName(), get(field, this));
        }
        if (baseObjId > 0) {
            db.update(table(type), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            return;
        }
        long id = db.insertOrThrow(table(type), null, values);
        assignId(this, id);
    }

    /** Updates the rows that match with those fields of this object that differ from their defaults. */
    public int updateAll(String... conditions) {
        synchronized (DataSupport.class) {
            return update(conditions);
        }
    }

    private int update(String[] conditions) {
        Class<?> type = getClass();
        ContentValues values = new ContentValues();
        for (Field field : columns(type)) {
            Object value = get(field, this);
            if (value != null && !isDefault(value)) {
                put(values, field.getName(), value);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        return database(type).update(table(type), values, clause(conditions), arguments(conditions));
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T item : collection) {
                item.saveThrows();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), clause(conditions), arguments(conditions));
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return database(modelClass).update(table(modelClass), values, clause(conditions), arguments(conditions));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, "id", null);
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> rows = query(modelClass, null, "id desc", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        Cursor cursor = database(modelClass).query(table(modelClass), null, clause(conditions),
                arguments(conditions), null, null, orderBy, limit);
        List<T> rows = new ArrayList<T>();
        try {
            Map<String, Integer> indexes = new HashMap<String, Integer>();
            for (String name : cursor.getColumnNames()) {
                indexes.put(name.toLowerCase(Locale.ROOT), cursor.getColumnIndex(name));
            }
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : columns(modelClass)) {
                    Integer index = indexes.get(field.getName().toLowerCase(Locale.ROOT));
                    if (index != null && !cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                assignId(row, cursor.getLong(indexes.get("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The table of modelClass, quoted, as are the columns, so that names such as "group" can be used. */
    private static String table(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName() + "\"";
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] arguments(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The database of the running application, with the table of modelClass ready. */
    private static SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (context == null) {
            // Without LitePal.initialize or a LitePalApplication, this stub still opens the
            // database through the running application, whereas LitePal throws when it has no
            // context.
            context = currentApplication();
        }
        if (database == null || !database.isOpen() || openedFor != context) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            openedFor = context;
            readyTables.clear();
        }
        String table = table(modelClass);
        // Tables are made, and missing columns added, the first time a class is used here, and a
        // column is never dropped or retyped; LitePal instead builds the tables of its mapping
        // list when the database opens and changes them only when the configured version rises.
        if (readyTables.add(table)) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> present = new HashSet<String>();
            Cursor info = database.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (info.moveToNext()) {
                present.add(info.getString(info.getColumnIndex("name")).toLowerCase(Locale.ROOT));
            }
            info.close();
            for (Field field : columns(modelClass)) {
                if (present.add(field.getName().toLowerCase(Locale.ROOT))) {
                    database.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + field.getName() + "\" "
                            + sqlType(field.getType()));
                }
            }
        }
        return database;
    }

    /** The application that runs when it is not a LitePalApplication. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application to open the database with", e);
        }
    }

    /** The persisted fields of modelClass and its superclasses: those of plain types, "id" aside. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        names.add("id");
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields of other types, such as another entity or a List, are skipped and never
                // stored, whereas LitePal maps them as associations or collection tables.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null || !names.add(field.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isDefault(Object value) {
        if (value instanceof Boolean) {
            return !(Boolean) value;
        }
        if (value instanceof Character) {
            return (Character) value == 0;
        }
        return value instanceof Number && ((Number) value).doubleValue() == 0;
    }

    private static void put(ContentValues values, String field, Object value) {
        String column = "\"" + field + "\"";
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Number) {
            if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? '\0' : text.charAt(0);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    /** Records the row id in the object, and in its own "id" field where it has one. */
    private static void assignId(Object row, long id) {
        if (row instanceof DataSupport) {
            ((DataSupport) row).baseObjId = id;
        }
        for (Class<?> c = row.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                if (Modifier.isStatic(field.getModifiers())) {
                    return;
                }
                field.setAccessible(true);
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(row, (int) id);
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(row, id);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
