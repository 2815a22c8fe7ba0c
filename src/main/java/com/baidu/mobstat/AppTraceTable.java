/*
 * Stores app-trace log records in the SQLite table app_trace3, with the same _id, time and content
 * columns as app_list3. Before inserting, it looks up rows whose content equals the new content.
 * If any exist, it returns the first match's id without writing, so identical content is stored
 * once. Queries and that lookup both turn their cursor into LogRecord objects through parseCursor,
 * and each caller closes its own cursor afterwards.
 */
package com.baidu.mobstat;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

final class AppTraceTable extends BaseTable
{
    public AppTraceTable()
    {
        super("app_trace3",
                "Create table if not exists app_trace3(_id Integer primary key AUTOINCREMENT,time VARCHAR(50),content TEXT);");
    }

    @Override
    public final ArrayList<LogRecord> queryEntries(int maxValue, int minValue)
    {
        Cursor cursor = selectOrdered("time", maxValue, minValue);
        ArrayList<LogRecord> list = parseCursor(cursor);
        if (cursor != null)
            cursor.close();
        return list;
    }

    @Override
    public final long insertEntry(String time, String content)
    {
        long r;

        // 去重处理
        Cursor cursor = selectByValue("content", content, "time");
        ArrayList<LogRecord> list = parseCursor(cursor);
        if (cursor != null)
            cursor.close();
        if (list.size() != 0)
        {
            // For a duplicate, the new time value is discarded and the stored row keeps its
            // earlier time.
            r = list.get(0).getId();
        } else
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("time", time);
            contentValues.put("content", content);
            r = insertRow(contentValues);
        }
        return r;
    }

    @Override
    public final boolean deleteEntry(long id)
    {
        return deleteRow(id);
    }

    /**
     * Returns an empty list for a null or empty cursor and leaves closing the cursor to the
     * caller.
     */
    private static ArrayList<LogRecord> parseCursor(Cursor cursor)
    {
        ArrayList<LogRecord> list = new ArrayList<LogRecord>();
        if (cursor != null)
        {
            if (cursor.getCount() == 0)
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
        }
        return list;
    }
}
