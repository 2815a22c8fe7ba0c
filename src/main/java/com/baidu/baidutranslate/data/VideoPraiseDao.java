/*
 * Maps VideoPraise objects to the VIDEO_PRAISE table through greenDAO's AbstractDao, keyed by a
 * Long id that SQLite assigns on insert. createTable and dropTable manage the schema, the
 * bindValues overloads copy an entity into a statement, and readKey and the readEntity methods
 * read one back from a cursor. After an insert, updateKeyAfterInsert writes the new row id back
 * into the entity so later updates and deletes can find it. UID and VID are plain text columns
 * with no uniqueness constraint, so the table can hold several rows for the same pair.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.VideoPraise;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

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
         * The key property maps to the column named _id rather than ID; queries built from
         * Properties pick this name up automatically.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Vid = new Property(2, String.class, "vid", false, "VID");
        public final static Property TimeStamp = new Property(3, Long.class, "timeStamp", false, "TIME_STAMP");
    }


    public VideoPraiseDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public VideoPraiseDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PRAISE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"VID\" TEXT," + // 2: vid
                "\"TIME_STAMP\" INTEGER);"); // 3: timeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PRAISE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoPraise entity) {
        // Clearing first lets a null field below stay unbound and be written as SQL NULL instead
        // of reusing a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null it is left unbound, which is what lets SQLite generate the key for a
            // new praise row.
            stmt.bindLong(1, id.longValue());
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
            stmt.bindLong(4, timeStamp.longValue());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoPraise entity) {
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
        // The key is column 0 and is read as a Long; a NULL cursor value gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoPraise readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order id, uid, vid, timeStamp, each null where the
        // cursor holds SQL NULL.
        VideoPraise entity = new VideoPraise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // timeStamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoPraise entity, int offset) {
        // Same mapping as the constructor form, applied through setters to an instance the caller
        // already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoPraise entity, long rowId) {
        // Example: inserting an entity with a null id where SQLite assigns rowId 7 sets
        // entity.getId() to 7 and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoPraise entity) {
        if(entity != null) {
            // Before the first insert this returns null, since the id is only filled in by
            // updateKeyAfterInsert.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoPraise entity) {
        // False for a new entity whose id has not yet been assigned; a null entity throws here,
        // unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
