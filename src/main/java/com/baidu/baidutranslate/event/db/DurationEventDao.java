/*
 * Maps FavoriteRecord objects onto rows of the DURATION_EVENT table, which stores an event with a
 * start and an end time. createTable builds the table and four indexes. The bindValues pair writes
 * fields into statements, and readEntity reads them back in the same column order that Properties
 * lists. An insert stores the generated row id in the entity, so getKey and hasKey see the new key
 * afterwards.
 */
package com.baidu.baidutranslate.event.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.entity.FavoriteRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* 对DURATION_EVENT表操作的dao
*/
public class DurationEventDao extends AbstractDao<FavoriteRecord, Long> {

    /**
     * Properties of entity FavoriteRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static final class Properties {
        /**
         * Ordinals 0 to 5 must match the CREATE TABLE column order, the bind indices 1 to 6 and
         * the cursor offsets 0 to 5.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property eventId = new Property(1, String.class, "eventId", false, "EVENT_ID");
        public final static Property eventDay = new Property(2, String.class, "eventDay", false, "EVENT_DAY");
        public final static Property startTime = new Property(3, Long.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(4, Long.class, "endTime", false, "END_TIME");
        public final static Property extra = new Property(5, String.class, "extra", false, "EXTRA");
    }

    /**
     * 创建相应的表
     */
    public static void createTable(Database db) {
        StringBuilder sb = new StringBuilder();
        // There is no IF NOT EXISTS, so running this on a database that already has DURATION_EVENT
        // fails.
        sb.append("CREATE TABLE ").append("\"DURATION_EVENT\" ");
        sb.append("(\"_id\" INTEGER PRIMARY KEY ,");
        sb.append("\"EVENT_ID\" TEXT,");
        sb.append("\"EVENT_DAY\" TEXT,");
        sb.append("\"START_TIME\" INTEGER,");
        sb.append("\"END_TIME\" INTEGER,");
        sb.append("\"EXTRA\" TEXT);" );
        db.execSQL(sb.toString());
        // Add Indexes
        sb = new StringBuilder();
        // There is one execSQL call per index, since execSQL runs a single statement. START_TIME
        // and END_TIME each get their own index.
        sb.append("CREATE INDEX ").append("IDX").append("_DURATION_EVENT_EVENT_ID").append(" ON ");
        sb.append("\"DURATION_EVENT\" (\"EVENT_ID\");");
        db.execSQL(sb.toString());
        sb = new StringBuilder();
        sb.append("CREATE INDEX ").append("IDX").append("_DURATION_EVENT_EVENT_DAY").append(" ON ");
        sb.append("\"DURATION_EVENT\" (\"EVENT_DAY\");");
        db.execSQL(sb.toString());
        sb = new StringBuilder();
        sb.append("CREATE INDEX ").append("IDX").append("_DURATION_EVENT_START_TIME").append(" ON ");
        sb.append("\"DURATION_EVENT\" (\"START_TIME\");");
        db.execSQL(sb.toString());
        sb = new StringBuilder();
        sb.append("CREATE INDEX ").append("IDX").append("_DURATION_EVENT_END_TIME").append(" ON ");
        sb.append("\"DURATION_EVENT\" (\"END_TIME\");");
        db.execSQL(sb.toString());
    }

    public DurationEventDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }
 
    
    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriteRecord entity) {
        // clearBindings first resets all six parameters to NULL, so a null field leaves its column
        // NULL instead of a value from an earlier entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Mapping is by position: sourceText goes to EVENT_ID, targetText to EVENT_DAY, createTime
        // to START_TIME, updateTime to END_TIME and language to EXTRA.
        String eventId = entity.getSourceText();
        if (eventId != null) {
            stmt.bindString(2, eventId);
        }
 
        String eventDay = entity.getTargetText();
        if (eventDay != null) {
            stmt.bindString(3, eventDay);
        }
 
        Long startTime = entity.getCreateTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }
 
        // Index 5 is END_TIME, the one column ClickEventDao lacks, so EXTRA moves to index 6 here.
        Long endTime = entity.getUpdateTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
 
        String extra = entity.getLanguage();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, FavoriteRecord entity) {
        // This mirrors the SQLiteStatement overload through greenDAO's wrapper, so keep both in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String eventId = entity.getSourceText();
        if (eventId != null) {
            stmt.bindString(2, eventId);
        }
 
        String eventDay = entity.getTargetText();
        if (eventDay != null) {
            stmt.bindString(3, eventDay);
        }
 
        Long startTime = entity.getCreateTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }
 
        Long endTime = entity.getUpdateTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
 
        String extra = entity.getLanguage();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from column offset + 0, the _id column, and a NULL cell gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public FavoriteRecord readEntity(Cursor cursor, int offset) {
        FavoriteRecord entity = new FavoriteRecord();
        // A fresh entity is filled through the overload below, so both read paths share one
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteRecord entity, int offset) {
        // Offsets run from offset to offset + 5. With offset 0, START_TIME is column 3 and
        // END_TIME is column 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSourceText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLanguage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(FavoriteRecord entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so rowId is the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteRecord entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId(); 
        } else {
            return null; 
        }
    }

    @Override
    public boolean hasKey(FavoriteRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
