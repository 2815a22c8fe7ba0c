/*
 * Maps VideoPraise entities to the VIDEO_PRAISE SQLite table for greenDAO, with a Long key stored
 * in the "_id" column. createTable and dropTable build the table's SQL, the two bindValues methods
 * copy entity fields into statement slots 1 to 4, and readEntity reads them back from a cursor
 * starting at a given column offset. After an insert, updateKeyAfterInsert writes the new row id
 * back into the entity. The column order in Properties, the CREATE TABLE text, the bind indexes
 * and the cursor offsets must all stay aligned.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.VideoPraise;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_PRAISE".
 */
public class VideoPraiseDao extends AbstractDao<VideoPraise, Long> {

    public static final String TABLENAME = "VIDEO_PRAISE";

    /**
     * Properties of entity VideoPraise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give each column's position in the table, the bind slot minus one, and
         * the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Vid = new Property(2, String.class, "vid", false, "VID");
        public final static Property TimeStamp = new Property(3, Long.class, "timeStamp", false, "TIME_STAMP");
    }


    public VideoPraiseDao(DaoConfig config) {
        super(config);
    }
    
    public VideoPraiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating the table again on a database that already has it does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PRAISE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"VID\" TEXT," + // 2: vid
                "\"TIME_STAMP\" INTEGER);"); // 3: timeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PRAISE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoPraise entity) {
        // Null fields are skipped rather than bound, so clearing first stops a reused statement
        // from keeping the previous entity's value in that slot. An unbound slot is NULL, so a
        // null id lets SQLite assign the INTEGER PRIMARY KEY.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so column 0 (id) goes to slot 1 and timeStamp (column 3)
            // goes to slot 4.
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(3, vid);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(4, timeStamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoPraise entity) {
        // Same bindings as the DatabaseStatement overload, written against the Android
        // SQLiteStatement, so the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(3, vid);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(4, timeStamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this table's columns start partway into a wider result row; the key is
        // the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoPraise readEntity(Cursor cursor, int offset) {
        VideoPraise entity = new VideoPraise();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoPraise entity, int offset) {
        // Each column is checked for NULL first, because getLong or getString alone would not give
        // a null for an empty column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoPraise entity, long rowId) {
        // The row id that SQLite assigned is stored on the entity so later updates and deletes can
        // find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoPraise entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoPraise entity) {
        // Unlike getKey, this does not check the entity for null, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
