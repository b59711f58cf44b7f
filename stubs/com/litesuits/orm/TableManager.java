// Stand-in for LiteOrm's table manager: tells whether a table exists, and creates an entity's
// table the first time it is used.
package com.litesuits.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class TableManager {
    private final SQLiteOpenHelper helper;
    private final Set<String> ensured = new HashSet<>();

    TableManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public synchronized boolean isSQLTableCreated(String tableName) {
        Cursor cursor = helper.getWritableDatabase().rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    synchronized void ensureTable(SQLiteDatabase db, String tableName, String createSql) {
        if (!ensured.contains(tableName)) {
            db.execSQL(createSql);
            ensured.add(tableName);
        }
    }
}
