/*
 * Maps DownloadInfo entities to the DOWNLOAD_INFO table for greenDAO, keyed by the URL string.
 * Each row holds a total length, a done length and an integer state. createTable and dropTable
 * issue the DDL, the bindValues overloads write an entity into a statement, and readKey and
 * readEntity rebuild it from a cursor row starting at a given column offset. All these methods
 * share one column order, URL, TOTAL_LENGTH, DONE_LENGTH, STATE. That order matches the Properties
 * ordinals 0 to 3 and the bind indexes 1 to 4, so they must all change together.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.DownloadInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {
    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Declared out of ordinal order. Each Property's first argument, not the field's position
     * here, fixes its column, so Url is column 0 and DoneLength is column 2.
     */
    public static class Properties {
        public static final Property DoneLength = new Property(2, Long.class, "doneLength", false, "DONE_LENGTH");
        public static final Property State = new Property(3, Integer.class, "state", false, "STATE");
        public static final Property TotalLength = new Property(1, Long.class, "totalLength", false, "TOTAL_LENGTH");
        public static final Property Url = new Property(0, String.class, "url", true, "URL");
    }

    public DownloadInfoDao(org.greenrobot.greendao.internal.DaoConfig daoConfig) {
        super(daoConfig);
    }

    public DownloadInfoDao(org.greenrobot.greendao.internal.DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * With ifNotExists true the text is CREATE TABLE IF NOT EXISTS "DOWNLOAD_INFO" ("URL" TEXT
     * PRIMARY KEY NOT NULL ,"TOTAL_LENGTH" INTEGER,"DONE_LENGTH" INTEGER,"STATE" INTEGER); every
     * read and bind method assumes this column order.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String prefix;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        StringBuilder stringBuilder2 = new StringBuilder();
        if (ifNotExists) {
            prefix = "IF NOT EXISTS ";
        } else {
            prefix = "";
        }
        stringBuilder2.append(prefix);
        stringBuilder2.append("\"DOWNLOAD_INFO\" (");
        stringBuilder.append(stringBuilder2.toString());
        stringBuilder.append("\"URL\" TEXT PRIMARY KEY NOT NULL ,");
        stringBuilder.append("\"TOTAL_LENGTH\" INTEGER,");
        stringBuilder.append("\"DONE_LENGTH\" INTEGER,");
        stringBuilder.append("\"STATE\" INTEGER);");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Without ifExists, dropping a table that does not exist raises an SQLite error.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String prefix;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DROP TABLE ");
        if (ifExists) {
            prefix = "IF EXISTS ";
        } else {
            prefix = "";
        }
        stringBuilder.append(prefix);
        stringBuilder.append("\"DOWNLOAD_INFO\"");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo downloadInfo) {
        // Clearing first sets every parameter to NULL, so a null field skipped below is stored as
        // NULL instead of a value left from an earlier entity.
        stmt.clearBindings();
        String url = downloadInfo.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
        Long totalLength = downloadInfo.getTotalLength();
        if (totalLength != null) {
            stmt.bindLong(2, totalLength.longValue());
        }
        // totalLength is reused to hold the done length, which is bound at index 3.
        totalLength = downloadInfo.getDoneLength();
        if (totalLength != null) {
            stmt.bindLong(3, totalLength.longValue());
        }
        Integer state = downloadInfo.getState();
        if (state != null) {
            // The state is an Integer widened to long for binding; readEntity reads it back with
            // getInt.
            stmt.bindLong(4, (long) state.intValue());
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the raw Android statement; keep the two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, DownloadInfo downloadInfo) {
        statement.clearBindings();
        String url = downloadInfo.getUrl();
        if (url != null) {
            statement.bindString(1, url);
        }
        Long totalLength = downloadInfo.getTotalLength();
        if (totalLength != null) {
            statement.bindLong(2, totalLength.longValue());
        }
        totalLength = downloadInfo.getDoneLength();
        if (totalLength != null) {
            statement.bindLong(3, totalLength.longValue());
        }
        Integer state = downloadInfo.getState();
        if (state != null) {
            statement.bindLong(4, (long) state.intValue());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The URL key is the entity's first column, read at offset plus 0; NULL gives null.
        offset += 0;
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus their ordinal. Each NULL column becomes a null field, so
        // a row with no STATE yields a null state rather than 0.
        int index = offset + 0;
        Integer state = null;
        String url = cursor.isNull(index) ? null : cursor.getString(index);
        index = offset + 1;
        Long totalLength = cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index));
        int doneIndex = offset + 2;
        Long doneLength = cursor.isNull(doneIndex) ? null : Long.valueOf(cursor.getLong(doneIndex));
        int stateIndex = offset + 3;
        if (!cursor.isNull(stateIndex)) {
            state = Integer.valueOf(cursor.getInt(stateIndex));
        }
        return new DownloadInfo(url, totalLength, doneLength, state);
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo downloadInfo, int offset) {
        // Refreshes an existing instance in place, using the same offsets and null handling as the
        // method above.
        int index = offset + 0;
        Integer state = null;
        downloadInfo.setUrl(cursor.isNull(index) ? null : cursor.getString(index));
        index = offset + 1;
        downloadInfo.setTotalLength(cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index)));
        index = offset + 2;
        downloadInfo.setDoneLength(cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index)));
        offset += 3;
        if (!cursor.isNull(offset)) {
            state = Integer.valueOf(cursor.getInt(offset));
        }
        downloadInfo.setState(state);
    }

    @Override
    protected final String updateKeyAfterInsert(DownloadInfo downloadInfo, long rowId) {
        // The key is the URL set before insert, so the SQLite row id is not used and nothing is
        // written back to the entity.
        return downloadInfo.getUrl();
    }

    @Override
    public String getKey(DownloadInfo downloadInfo) {
        // Accepts null and returns null for it; hasKey below needs a non-null entity.
        return downloadInfo != null ? downloadInfo.getUrl() : null;
    }

    @Override
    public boolean hasKey(DownloadInfo downloadInfo) {
        return downloadInfo.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
