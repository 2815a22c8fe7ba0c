/*
 * greenDAO access object for the SYNC_TIMESTAMP table, whose rows hold a type, a uid and a
 * timestamp and are keyed by the uid string. createTable and dropTable manage the schema,
 * bindValues writes an entity into an insert or update statement, and readEntity and readKey map
 * cursor columns back to fields. The column order TYPE, UID, TIMESTAMP is shared by the Properties
 * ordinals, the bind indices and the cursor offsets, so all three must change together.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.SyncTimestamp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SYNC_TIMESTAMP".
*/
public class SyncTimestampDao extends AbstractDao<SyncTimestamp, String> {

    public static final String TABLENAME = "SYNC_TIMESTAMP";

    /**
     * Properties of entity SyncTimestamp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Type = new Property(0, Integer.class, "type", false, "TYPE");
        /**
         * Uid is the only property marked as primary key, which is why the DAO's key type is
         * String.
         */
        public final static Property Uid = new Property(1, String.class, "uid", true, "UID");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
    };


    public SyncTimestampDao(DaoConfig config) {
        super(config);
    }
    
    public SyncTimestampDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement leaves an existing table in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_TIMESTAMP\" (" + //
                "\"TYPE\" INTEGER," + // 0: type
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 1: uid
                "\"TIMESTAMP\" INTEGER);"); // 2: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_TIMESTAMP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncTimestamp entity) {
        // Clearing first means a null field leaves its parameter unbound, which SQLite stores as
        // NULL, instead of keeping a value from the previous entity.
        stmt.clearBindings();
 
        Integer type = entity.getType();
        if (type != null) {
            // Parameter indices start at 1, so type, uid and timestamp go to 1, 2 and 3, matching
            // the table's column order.
            stmt.bindLong(1, type);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncTimestamp entity) {
        // Same binding as above, for a raw Android SQLiteStatement.
        stmt.clearBindings();
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(1, type);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // UID is the second column, so the key is read at offset + 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public SyncTimestamp readEntity(Cursor cursor, int offset) {
        SyncTimestamp entity = new SyncTimestamp();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SyncTimestamp entity, int offset) {
        // Each column is checked for NULL first, because getInt and getLong would turn NULL into
        // 0.
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SyncTimestamp entity, long rowId) {
        // The key is the uid the entity already carries; the SQLite rowId is not used.
        return entity.getUid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SyncTimestamp entity) {
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncTimestamp entity) {
        // An entity without a uid counts as having no key.
        return entity.getUid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
