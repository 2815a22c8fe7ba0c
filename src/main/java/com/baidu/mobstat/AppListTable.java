/*
 * Stores app-list log records in the SQLite table app_list3, each row holding an autoincrement
 * _id, a time string and a content text. Queries go through the inherited selectOrdered call on
 * the time column and are copied row by row into LogRecord objects, while inserts and deletes pass
 * straight to the inherited insertRow and deleteRow.
 */
package com.baidu.mobstat;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

final class AppListTable extends BaseTable
{
    public AppListTable()
    {
        super("app_list3",
                "Create table if not exists app_list3(_id Integer primary key AUTOINCREMENT,time VARCHAR(50),content TEXT);");
    }

    @Override
    public final ArrayList<LogRecord> queryEntries(int maxValue, int minValue)
    {
        // A null cursor and an empty one both give an empty list, and a non-null cursor is closed
        // afterwards in either case.
        Cursor cursor = selectOrdered("time", maxValue, minValue);
        ArrayList<LogRecord> list = new ArrayList<LogRecord>();
        if (cursor == null || cursor.getCount() == 0)
        {
        } else
        {
            int indexId = cursor.getColumnIndex("_id");
            int timeIndex = cursor.getColumnIndex("time");
            int contentIndex = cursor.getColumnIndex("content");
            while (cursor.moveToNext())
            {
                long id = cursor.getLong(indexId);
                String time = cursor.getString(timeIndex);
                String content = cursor.getString(contentIndex);
                list.add(new LogRecord(id, time, content));
            }
        }

        if (cursor != null)
            cursor.close();
        return list;
    }

    @Override
    public final long insertEntry(String time, String content)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", time);
        contentValues.put("content", content);
        return insertRow(contentValues);
    }

    @Override
    public final boolean deleteEntry(long id)
    {
        return deleteRow(id);
    }
}
