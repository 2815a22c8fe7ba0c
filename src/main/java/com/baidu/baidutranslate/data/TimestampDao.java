/*
 * Maps Timestamp objects to the two-column TIMESTAMP table through greenDAO's AbstractDao, keyed
 * by the text UID column. createTable and dropTable manage the schema, the bindValues overloads
 * copy an entity into a statement, and readKey and the readEntity methods read one back from a
 * cursor. Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes and the
 * cursor offsets all follow the order UID, TIMESTAMP and must be kept in step.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.Timestamp;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "TIMESTAMP".
*/
public class TimestampDao extends AbstractDao<Timestamp, String> {

    public static final String TABLENAME = "TIMESTAMP";

    /**
     * Properties of entity Timestamp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * UID is ordinal 0 here, so readKey reads offset + 0, whereas SyncTimestampDao keeps its
         * key at offset + 1.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public TimestampDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public TimestampDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID must be supplied by the caller: as a NOT NULL text key it gets no rowid-style
        // automatic value.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMESTAMP\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"TIMESTAMP\" INTEGER);"); // 1: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMESTAMP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Timestamp entity) {
        // Clearing first lets a null field below stay unbound and be written as SQL NULL instead
        // of reusing a value bound for an earlier entity.
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // The Long is unboxed explicitly here; the SQLiteStatement overload below relies on
            // auto-unboxing of the same value.
            stmt.bindLong(2, timestamp.longValue());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Timestamp entity) {
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null when the key column holds SQL NULL, which the NOT NULL constraint does not
        // allow for stored rows.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Timestamp readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, uid then timestamp; a NULL TIMESTAMP column
        // produces a null Long, not 0.
        Timestamp entity = new Timestamp( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Timestamp entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Timestamp entity, long rowId) {
        // The string key already on the entity is returned, so the rowId from the insert is not
        // used.
        return entity.getUid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Timestamp entity) {
        // Tolerates a null entity by returning null, while hasKey below dereferences its argument
        // directly.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Timestamp entity) {
        // True only once uid is set; an entity without one would fail the NOT NULL constraint if
        // inserted.
        return entity.getUid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
