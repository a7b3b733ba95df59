// Stand-in for Sugar ORM's SugarRecord (com.github.satyan:sugar can't be had): a record is a row
// of the SQLite table named after its class (PushMsgData -> PUSH_MSG_DATA), one column per field
// that is neither static, transient nor @Ignore (pubId -> PUB_ID), plus the row id ID.
package com.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvonix.lib.SchemaManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SugarRecord {
    private Long id;

    public Long getId() {
        return id;
    }

    public long save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : SchemaManager.getTableFields(getClass())) {
                SchemaManager.putValue(values, SchemaManager.toSQLName(field.getName()), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        id = db.insertWithOnConflict(SchemaManager.getTableName(getClass()), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    public boolean delete() {
        if (id == null) {
            return false;
        }
        return database(getClass()).delete(SchemaManager.getTableName(getClass()), "ID = ?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public static <T> T findById(Class<T> type, Long id) {
        if (id == null) {
            return null;
        }
        List<T> list = find(type, "ID = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findById(Class<T> type, Integer id) {
        return findById(type, id == null ? null : Long.valueOf(id));
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        List<T> result = new ArrayList<>();
        Cursor cursor = database(type).query(SchemaManager.getTableName(type), null, whereClause, whereArgs,
                null, null, null);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = SchemaManager.getTableFields(type);
            while (cursor.moveToNext()) {
                T record = constructor.newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(SchemaManager.toSQLName(field.getName()));
                    if (column >= 0) {
                        SchemaManager.readValue(cursor, column, field, record);
                    }
                }
                result.add(record);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = SugarContext.getDatabase().getWritableDb();
        SchemaManager.createTable(db, type);
        return db;
    }
}
