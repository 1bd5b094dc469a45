/*
 * Maps one entity class to a SQLite table by reflection. The constructor walks the class and its
 * superclasses once. It keeps the fields whose type columnType can store and sets aside the first
 * integer field named id as the key. getCreateSql, toValues and fromCursor all iterate that same
 * field list, so column names agree between the table definition, the values written and the rows
 * read back. Reflection failures come out as DbException.
 */
package com.raltedor.orm.core.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltedor.orm.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体类对应的表：表名为类的简单名，列为实体（及其父类）中 String、整数、布尔、浮点类型的字段，
 * 列名即字段名；名为 id 的整数字段为自增主键，插入时为 0 则由数据库生成并回写。
 * 实体类需要无参构造方法。
 */
public class TableInfo {
    private final Class<?> entityType;
    /**
     * Non-key columns, with subclass fields listed before superclass fields.
     */
    private final List<Field> columns = new ArrayList<>();
    /**
     * Null when no field qualifies; the table then has no key and setId does nothing.
     */
    private Field idField;

    public TableInfo(Class<?> entityType) {
        this.entityType = entityType;
        // Stops at Object, so fields inherited from superclasses become columns too.
        for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient and compiler-made fields are skipped, as is any field of a
                // type with no column type, such as a Date or a nested object.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                // Lets private fields be read and written later without access errors.
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                // Only the first qualifying id is taken, so an id found later in a superclass
                // becomes an ordinary column; an id of type boolean or String is an ordinary
                // column as well.
                if (idField == null && "id".equals(field.getName()) && (fieldType == int.class || fieldType == Integer.class
                        || fieldType == long.class || fieldType == Long.class)) {
                    idField = field;
                } else {
                    columns.add(field);
                }
            }
        }
    }

    /**
     * Null marks an unsupported type, which the constructor skips; booleans share INTEGER and are
     * stored as 0 or 1.
     */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    public String getTableName() {
        return entityType.getSimpleName();
    }

    public String getCreateSql() {
        // Names are double-quoted so reserved words such as order still work as table or column
        // names.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(getTableName()).append("\" (");
        if (idField != null) {
            sql.append("\"id\" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        }
        for (Field field : columns) {
            sql.append('"').append(field.getName()).append("\" ").append(columnType(field.getType())).append(", ");
        }
        // Drops the last ", " separator; e.g. a class User with an id and a String name gives
        // CREATE TABLE IF NOT EXISTS "User" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
        sql.setLength(sql.length() - 2);
        return sql.append(")").toString();
    }

    public ContentValues toValues(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            Object id = idField == null ? null : idField.get(entity);
            // A null or 0 id is left out so the database assigns one; any other id is written as
            // given.
            if (id != null && ((Number) id).longValue() != 0) {
                values.put("id", ((Number) id).longValue());
            }
            for (Field field : columns) {
                Object value = field.get(entity);
                // Null is written as SQL NULL; fromCursor skips such columns, so those fields keep
                // their constructor values.
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    // Only String values reach this point, since columnType admits no other
                    // non-number type.
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    public void setId(Object entity, long id) throws DbException {
        if (idField == null) {
            return;
        }
        try {
            Class<?> type = idField.getType();
            // The long row id is narrowed for int fields, because Field.set unboxes and widens
            // values but will not narrow a Long into an int.
            idField.set(entity, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public Object fromCursor(Cursor cursor) throws DbException {
        try {
            // Needs a no-argument constructor, which may be private; without one the
            // NoSuchMethodException is wrapped below.
            Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            if (idField != null) {
                // Unlike the other columns, which are skipped when absent, a result without an id
                // column fails here.
                setId(entity, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            }
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                // A missing or NULL column leaves the field at the value the constructor gave it.
                if (index == -1 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else {
                    field.set(entity, cursor.getDouble(index));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
