/*
 * greenDAO access object for the TIMESTAMP table, which stores one timestamp per uid with the uid
 * string as primary key. createTable and dropTable manage the schema, bindValues fills insert and
 * update statements, and readEntity and readKey read cursor columns back. UID is column 0 and
 * TIMESTAMP column 1; the Properties ordinals, bind indices and cursor offsets all follow that
 * order and must change together.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.Timestamp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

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
         * The uid is the primary key, so the DAO's key type is String.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
    };


    public TimestampDao(DaoConfig config) {
        super(config);
    }
    
    public TimestampDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement leaves an existing table in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIMESTAMP\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"TIMESTAMP\" INTEGER);"); // 1: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMESTAMP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Timestamp entity) {
        // Clearing first makes a null field bind as NULL rather than as a value left from an
        // earlier entity.
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            // Parameter index 1 is the UID column and index 2 the TIMESTAMP column.
            stmt.bindString(1, uid);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Timestamp entity) {
        // Same binding as above, for a raw Android SQLiteStatement.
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

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // UID is the first column in this table, so the key is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Timestamp readEntity(Cursor cursor, int offset) {
        Timestamp entity = new Timestamp();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Timestamp entity, int offset) {
        // NULL is checked before reading, because getLong would return 0 for a NULL timestamp.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Timestamp entity, long rowId) {
        // The key is the uid already on the entity; the SQLite rowId is ignored.
        return entity.getUid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Timestamp entity) {
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Timestamp entity) {
        // An entity without a uid counts as having no key.
        return entity.getUid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
