// Stand-in for the analytics SDK's table base: one SQLite table of logged records, created in the database it is
// attached to; queries take their values as parameters.
package com.baidu.mobstat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

abstract class BaseTable {

    private final String name;
    private final String createSql;
    private SQLiteDatabase db;

    BaseTable(String name, String createSql) {
        this.name = name;
        this.createSql = createSql;
    }

    /** Creates the table in the database if needed and keeps using that database. */
    final void attach(SQLiteDatabase database) {
        db = database;
        db.execSQL(createSql);
    }

    /** Up to limit records, ordered by the column, skipping the first offset ones. */
    public abstract ArrayList<LogRecord> queryEntries(int limit, int offset);

    public abstract long insertEntry(String time, String content);

    public abstract boolean deleteEntry(long id);

    protected final Cursor selectOrdered(String orderBy, int limit, int offset) {
        return db.query(name, null, null, null, null, null, orderBy, offset + "," + limit);
    }

    protected final Cursor selectByValue(String column, String value, String orderBy) {
        return db.query(name, null, column + "=?", new String[]{value}, null, null, orderBy);
    }

    protected final long insertRow(ContentValues values) {
        return db.insert(name, null, values);
    }

    protected final boolean deleteRow(long id) {
        return db.delete(name, "_id=?", new String[]{String.valueOf(id)}) > 0;
    }
}
