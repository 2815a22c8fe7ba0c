/*
 * Exercises the analytics tables and the send settings, each table on its own in-memory SQLite
 * database. The first test shows queryEntries(limit, offset) reads records ordered by time, not by
 * insert order. It also shows deletes succeed once per id. The second shows the trace table keeps
 * one row per content. The third shows the wifi-only flag defaults to false and persists once set.
 */
package com.baidu.mobstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The analytics SDK keeps records in local tables until they are sent: they come back in batches, oldest first;
 * a trace is kept once however often it is logged; sent records are deleted; the send settings are remembered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppTraceTableTest {

    @Test
    public void recordsAreReadBackInBatchesOldestFirstAndDeletedWhenSent() {
        AppListTable table = new AppListTable();
        // SQLiteDatabase.create(null) gives a fresh in-memory database, so each test starts with
        // empty tables.
        table.attach(SQLiteDatabase.create(null));
        // Inserted out of order, times 1003, 1001, 1002, so a read-back in insert order would
        // start with "c", not "a".
        table.insertEntry("1003", "c");
        table.insertEntry("1001", "a");
        table.insertEntry("1002", "b");

        // Limit 2 from offset 0 gives the two oldest, "a" at 1001 and "b" at 1002; offset 2 then
        // reaches "c" at 1003.
        List<LogRecord> first = table.queryEntries(2, 0);
        assertEquals(2, first.size());
        assertEquals("a", first.get(0).getContent());
        assertEquals("b", first.get(1).getContent());
        assertEquals("c", table.queryEntries(2, 2).get(0).getContent());

        for (LogRecord sent : first) {
            assertTrue(table.deleteEntry(sent.getId()));
        }
        // Deleting an id that is already gone returns false, not true.
        assertFalse(table.deleteEntry(first.get(0).getId()));
        // Only "c" is left after the two deletes, even though the limit of 10 would allow more.
        assertEquals(1, table.queryEntries(10, 0).size());
    }

    @Test
    public void aTraceLoggedTwiceIsKeptOnce() {
        AppTraceTable table = new AppTraceTable();
        table.attach(SQLiteDatabase.create(null));

        long id = table.insertEntry("1001", "page=Main");
        // The same content logged again at a later time returns the first row's id instead of
        // adding a row.
        assertEquals(id, table.insertEntry("1005", "page=Main"));
        table.insertEntry("1002", "page=Settings");

        List<LogRecord> records = table.queryEntries(10, 0);
        assertEquals(2, records.size());
        // The kept row still carries the first time, 1001, so the repeat at 1005 did not overwrite
        // it.
        assertEquals("1001", records.get(0).getTime());
    }

    @Test
    public void theWifiOnlySettingIsRemembered() {
        Application app = RuntimeEnvironment.getApplication();
        SendRemPrefs prefs = SendRemPrefs.getInstance();
        assertFalse(prefs.isOnlyWifi(app));
        prefs.setOnlyWifi(app, true);
        assertTrue(prefs.isOnlyWifi(app));
    }
}
