/*
 * Maps SyncTimestamp objects to rows of the SYNC_TIMESTAMP table through greenDAO's AbstractDao,
 * keyed by the text UID column. The static createTable and dropTable methods manage the schema.
 * The bindValues overloads write an entity into a prepared statement, and readKey and the
 * readEntity methods rebuild values from a cursor. The column order TYPE, UID, TIMESTAMP is shared
 * by the Properties ordinals, the CREATE TABLE text, the bind indexes (each one higher) and the
 * cursor offsets, so all four must change together.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.SyncTimestamp;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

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
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; of
         * the three properties, only Uid is flagged as the key.
         */
        public final static Property Type = new Property(0, Integer.class, "type", false, "TYPE");
        public final static Property Uid = new Property(1, String.class, "uid", true, "UID");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public SyncTimestampDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SyncTimestampDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_TIMESTAMP\" (" + //
                "\"TYPE\" INTEGER," + // 0: type
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 1: uid
                "\"TIMESTAMP\" INTEGER);"); // 2: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_TIMESTAMP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncTimestamp entity) {
        // A statement can be reused across entities, so clearing first makes any null field below
        // stay unbound and be stored as SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Integer type = entity.getType();
        if (type != null) {
            // Statement indexes start at 1, so column ordinal 0 (type) binds at index 1; the
            // Integer is widened to long because SQLite has one integer binding.
            stmt.bindLong(1, type.intValue());
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp.longValue());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncTimestamp entity) {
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

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1; offset is where this entity's
        // columns begin in the cursor, 0 for a plain query on this table.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public SyncTimestamp readEntity(Cursor cursor, int offset) {
        // Each column becomes null when the cursor holds SQL NULL, so a row with no TYPE yields a
        // SyncTimestamp whose type is null rather than 0.
        SyncTimestamp entity = new SyncTimestamp( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SyncTimestamp entity, int offset) {
        // Fills an existing instance through its setters instead of allocating a new one, using
        // the same offsets as the constructor form above.
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SyncTimestamp entity, long rowId) {
        // The key is the uid string the caller set before inserting, so the SQLite rowId of the
        // new row is not used.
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
        // Unlike getKey, this does not check entity for null and throws if given null.
        return entity.getUid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks the entity as mutable, which the three-argument readEntity depends
        // on since it rewrites fields through setters.
        return true;
    }
    
}
