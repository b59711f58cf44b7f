// Stand-in for LiteOrm (com.litesuits.orm): stores objects in SQLite through android.database.
// A class maps to one table: @Table names it (else the simple class name); its non-static,
// non-transient fields are the columns, named by @Column (else the field name); the @PrimaryKey
// field holds the row id (INTEGER PRIMARY KEY AUTOINCREMENT). Booleans are stored as 0/1. Every
// value, in rows and in WHERE clauses, is bound as a parameter. A table is created on first use.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiteOrm {
    private static final String TAG = "LiteOrm";
    private static final Map<Class<?>, Entity> ENTITIES = new ConcurrentHashMap<>();

    private final SQLiteOpenHelper helper;
    private final TableManager tableManager;
    private boolean debugged;

    private LiteOrm(Context context, String name) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created when their class is first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tableManager = new TableManager(helper);
    }

    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context, name);
    }

    /** true: every statement is logged. */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    public TableManager getTableManager() {
        return tableManager;
    }

    /**
     * Inserts the object (a key of 0 lets SQLite assign the id), or replaces the row with its key.
     * Returns the row id (-1 on failure) and writes it into the key field.
     */
    public synchronized long save(Object object) {
        Entity entity = entity(object.getClass());
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < entity.fields.size(); i++) {
                Field field = entity.fields.get(i);
                Object value = field.get(object);
                if (field == entity.key && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                put(values, entity.columns.get(i), value);
            }
            if (debugged) {
                Log.d(TAG, "save into " + entity.table + ": " + values);
            }
            long id = db(entity).insertWithOnConflict(quote(entity.table),
                    entity.key == null ? null : quote(entity.keyColumn()), values, SQLiteDatabase.CONFLICT_REPLACE);
            if (id != -1 && entity.key != null) {
                Class<?> type = entity.key.getType();
                entity.key.set(object, type == int.class || type == Integer.class ? Integer.valueOf((int) id) : Long.valueOf(id));
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Entity entity = entity(builder.getQueryClass());
        String sql = "SELECT * FROM " + quote(entity.table) + where(builder.getWhereBuilder())
                + (builder.getOrderBy() == null ? "" : " ORDER BY " + builder.getOrderBy());
        final Object[] args = builder.getWhereBuilder().getWhereArgs();
        log(sql, args);
        Cursor cursor = db(entity).rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query, args, 0);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        ArrayList<T> list = new ArrayList<>();
        try {
            Constructor<T> constructor = builder.getQueryClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T object = constructor.newInstance();
                for (int i = 0; i < entity.fields.size(); i++) {
                    int index = cursor.getColumnIndex(entity.columns.get(i));
                    if (index >= 0) {
                        read(cursor, index, entity.fields.get(i), object);
                    }
                }
                list.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized long queryCount(QueryBuilder<?> builder) {
        Entity entity = entity(builder.getQueryClass());
        SQLiteStatement statement = statement(entity,
                "SELECT COUNT(*) FROM " + quote(entity.table) + where(builder.getWhereBuilder()),
                builder.getWhereBuilder().getWhereArgs());
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    /** Sets the given columns on the rows that match; returns how many rows changed. */
    public synchronized int update(WhereBuilder where, ColumnsValue cvs, ConflictAlgorithm conflict) {
        Entity entity = entity(where.getTableClass());
        StringBuilder sql = new StringBuilder("UPDATE ");
        if (conflict != null) {
            sql.append(conflict.getSql()).append(' ');
        }
        sql.append(quote(entity.table)).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> column : cvs.getMap().entrySet()) {
            sql.append(args.isEmpty() ? "" : ", ").append(quote(column.getKey())).append(" = ?");
            args.add(column.getValue());
        }
        for (Object arg : where.getWhereArgs()) {
            args.add(arg);
        }
        SQLiteStatement statement = statement(entity, sql + where(where), args.toArray());
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Deletes the rows that match; returns how many. */
    public synchronized int delete(WhereBuilder where) {
        Entity entity = entity(where.getTableClass());
        SQLiteStatement statement = statement(entity, "DELETE FROM " + quote(entity.table) + where(where),
                where.getWhereArgs());
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private SQLiteDatabase db(Entity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The stub only runs CREATE TABLE IF NOT EXISTS, once per table name for this
        // TableManager, so a field added to a class after its table exists gets no column, unlike
        // LiteOrm, which adds missing columns to an existing table. Here save then gets -1 back
        // from insertWithOnConflict, and query leaves that field at its default because its column
        // index is below 0.
        tableManager.ensureTable(db, entity.table, entity.createSql);
        return db;
    }

    private SQLiteStatement statement(Entity entity, String sql, Object[] args) {
        log(sql, args);
        SQLiteStatement statement = db(entity).compileStatement(sql);
        bind(statement, args, 0);
        return statement;
    }

    private void log(String sql, Object[] args) {
        if (debugged) {
            Log.d(TAG, sql + " " + java.util.Arrays.toString(args));
        }
    }

    private static void bind(SQLiteProgram program, Object[] args, int offset) {
        for (int i = 0; i < args.length; i++) {
            // Boolean → 1/0, numbers as numbers, anything else as text
            DatabaseUtils.bindObjectToProgram(program, offset + i + 1, args[i]);
        }
    }

    private static String where(WhereBuilder builder) {
        return builder.getWhere() == null ? "" : " WHERE " + builder.getWhere();
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object object) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(object, null);
            }
        } else if (type == long.class || type == Long.class) {
            field.set(object, cursor.getLong(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(object, cursor.getInt(index));
        } else if (type == short.class || type == Short.class) {
            field.set(object, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(object, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(object, cursor.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(object, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(object, cursor.getFloat(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            field.set(object, s.isEmpty() ? '\0' : s.charAt(0));
        } else if (type == byte[].class) {
            field.set(object, cursor.getBlob(index));
        } else {
            field.set(object, cursor.getString(index));
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        } else if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        // Any other field type makes this stub throw while the class is first mapped, unlike
        // LiteOrm, which stores Serializable fields as blobs.
        throw new IllegalArgumentException("LiteOrm stand-in cannot store a field of type " + type.getName());
    }

    private static Entity entity(Class<?> type) {
        Entity entity = ENTITIES.get(type);
        if (entity == null) {
            entity = new Entity(type);
            ENTITIES.put(type, entity);
        }
        return entity;
    }

    /** How one class maps onto its table. */
    private static class Entity {
        final String table;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        Field key;
        final String createSql;

        Entity(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            this.table = table != null ? table.value() : type.getSimpleName();
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(this.table)).append(" (");
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Column column = field.getAnnotation(Column.class);
                    String name = column != null ? column.value() : field.getName();
                    sql.append(fields.isEmpty() ? "" : ", ").append(quote(name)).append(' ').append(sqlType(field.getType()));
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        key = field;
                        sql.append(" PRIMARY KEY AUTOINCREMENT");
                    }
                    fields.add(field);
                    columns.add(name);
                }
            }
            createSql = sql.append(')').toString();
        }

        String keyColumn() {
            return columns.get(fields.indexOf(key));
        }
    }
}
