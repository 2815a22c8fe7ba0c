/*
 * Maps DownloadInfo objects to rows of the DOWNLOAD_INFO table for greenDAO, keyed by their URL
 * string. The static createTable and dropTable methods manage the schema. bindValues copies an
 * entity's four fields into a statement, and readKey and readEntity rebuild keys and entities from
 * cursor columns. Each Properties ordinal, the column order in createTable, the bind index
 * (ordinal plus one) and the cursor column (offset plus ordinal) must stay in step, so adding or
 * reordering a column means changing all of them.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "DOWNLOAD_INFO".
*/
public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {

    /**
     * The quoted table name in createTable and dropTable repeats this value, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Url is ordinal 0 and the only primary-key property, so it is both the key that readKey
         * returns and the column matched by the url lookups in DownloadInfoDaoExtend.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property TotalLength = new Property(1, Long.class, "totalLength", false, "TOTAL_LENGTH");
        public final static Property DoneLength = new Property(2, Long.class, "doneLength", false, "DONE_LENGTH");
        /**
         * State is read back with getInt, so stored values are expected to fit in a Java int even
         * though the column type is INTEGER.
         */
        public final static Property State = new Property(3, Integer.class, "state", false, "STATE");
    }


    public DownloadInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DownloadInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, repeated calls are harmless; with false, a call on an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URL is TEXT PRIMARY KEY NOT NULL, so a row cannot be stored without a URL and two rows
        // cannot share one; the other three columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"TOTAL_LENGTH\" INTEGER," + // 1: totalLength
                "\"DONE_LENGTH\" INTEGER," + // 2: doneLength
                "\"STATE\" INTEGER);"); // 3: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // The statement is reused between rows, so earlier bindings are cleared first; any field
        // left null below then stays unbound and is written as SQL NULL.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            // Bind indexes are 1-based, one above the property ordinal: url is ordinal 0 and
            // parameter 1, state is ordinal 3 and parameter 4.
            stmt.bindString(1, url);
        }
 
        Long totalLength = entity.getTotalLength();
        if (totalLength != null) {
            stmt.bindLong(2, totalLength);
        }
 
        Long doneLength = entity.getDoneLength();
        if (doneLength != null) {
            stmt.bindLong(3, doneLength);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(4, state);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Same binding as the DatabaseStatement overload, here for the platform SQLiteStatement
        // type; both must change together when a column is added.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        Long totalLength = entity.getTotalLength();
        if (totalLength != null) {
            stmt.bindLong(2, totalLength);
        }
 
        Long doneLength = entity.getDoneLength();
        if (doneLength != null) {
            stmt.bindLong(3, doneLength);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(4, state);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset + 0 is URL; the offset lets the row start partway along a wider cursor,
        // such as a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        DownloadInfo entity = new DownloadInfo();
        // Delegates to the three-argument readEntity so the new-object path and the refill path
        // share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Each column is null-checked first, so a NULL stays null in the boxed field instead of
        // turning into a primitive default.
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTotalLength(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDoneLength(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // The key is the URL the caller supplied, so the SQLite rowId from the insert is ignored
        // and the entity is left as it was.
        return entity.getUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DownloadInfo entity) {
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DownloadInfo entity) {
        // Unlike getKey, this reads the URL without checking the entity for null, so callers must
        // pass a non-null entity.
        return entity.getUrl() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
