// Stand-in for Sugar ORM's tables (com.github.satyan:sugar can't be had), under the name
// DatabaseHelper calls on create and upgrade: a record class's table is made, or given the columns
// it lacks, the first time the class is used in an open database.
package com.ixvonix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.dsl.Ignore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class SchemaManager {
    private static final WeakHashMap<SQLiteDatabase, Set<Class<?>>> sMadeTables = new WeakHashMap<>();

    public SchemaManager(Context context) {
    }

    /** The tables are made one by one, as their record classes are first used. */
    public void createDatabase(SQLiteDatabase db) {
    }

    /** Each table is checked again for the columns its class has. */
    public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (sMadeTables) {
            sMadeTables.remove(db);
        }
    }

    public static void createTable(SQLiteDatabase db, Class<?> type) {
        synchronized (sMadeTables) {
            Set<Class<?>> made = sMadeTables.get(db);
            if (made == null) {
                made = new HashSet<>();
                sMadeTables.put(db, made);
            }
            if (!made.add(type)) {
                return;
            }
            String table = getTableName(type);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (ID INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> columns = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")).toUpperCase());
                }
            } finally {
                cursor.close();
            }
            for (Field field : getTableFields(type)) {
                String column = toSQLName(field.getName());
                if (!columns.contains(column)) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + columnType(field.getType()));
                }
            }
        }
    }

    public static String getTableName(Class<?> type) {
        return toSQLName(type.getSimpleName());
    }

    /** camelCase to upper case with underscores: pubId -> PUB_ID, PushMsgData -> PUSH_MSG_DATA. */
    public static String toSQLName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c) && (Character.isLowerCase(name.charAt(i - 1))
                    || i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1)))) {
                sb.append('_');
            }
            sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }

    /** The fields kept as columns, the record's own id among them. */
    public static List<Field> getTableFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class) || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    public static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    public static void readValue(Cursor cursor, int column, Field field, Object record) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(column)) {
            if (!type.isPrimitive()) {
                field.set(record, null);
            }
        } else if (type == String.class) {
            field.set(record, cursor.getString(column));
        } else if (type == long.class || type == Long.class) {
            field.set(record, cursor.getLong(column));
        } else if (type == int.class || type == Integer.class) {
            field.set(record, cursor.getInt(column));
        } else if (type == short.class || type == Short.class) {
            field.set(record, cursor.getShort(column));
        } else if (type == byte.class || type == Byte.class) {
            field.set(record, (byte) cursor.getInt(column));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(record, cursor.getInt(column) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(record, cursor.getDouble(column));
        } else if (type == float.class || type == Float.class) {
            field.set(record, cursor.getFloat(column));
        } else if (type == byte[].class) {
            field.set(record, cursor.getBlob(column));
        }
    }
}
