/*
 * Maps TranslateRecord objects onto rows of the CLICK_EVENT SQLite table for greenDAO. createTable
 * builds the table and three indexes. The bindValues pair writes an entity into statements, and
 * readKey and readEntity turn cursor rows back into entities. Properties, the bind indices and the
 * cursor offsets all share one column order and must change together. After an insert, the new row
 * id is copied into the entity, so getKey and hasKey see it afterwards.
 */
package com.baidu.baidutranslate.event.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.entity.TranslateRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* 对CLICK_EVENT表操作的dao
*/
public class ClickEventDao extends AbstractDao<TranslateRecord, Long> {

    /**
     * Properties of entity TranslateRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static final class Properties {
        /**
         * Ordinals 0 to 4 follow the CREATE TABLE column order, and only _id is the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property eventId = new Property(1, String.class, "eventId", false, "EVENT_ID");
        public final static Property clickDay = new Property(2, String.class, "clickDay", false, "CLICK_DAY");
        public final static Property clickTime = new Property(3, Long.class, "clickTime", false, "CLICK_TIME");
        public final static Property extra = new Property(4, String.class, "extra", false, "EXTRA");
    }

    /**
     * 创建相应的表
     */
    public static void createTable(Database db) {
        StringBuilder sb = new StringBuilder();
        // There is no IF NOT EXISTS here, so this only works on a database without CLICK_EVENT; a
        // second call fails in SQLite.
        sb.append("CREATE TABLE ").append("\"CLICK_EVENT\" ");
        sb.append("(\"_id\" INTEGER PRIMARY KEY ,");
        sb.append("\"EVENT_ID\" TEXT,");
        sb.append("\"CLICK_DAY\" TEXT,");
        sb.append("\"CLICK_TIME\" INTEGER,");
        sb.append("\"EXTRA\" TEXT);" );
        db.execSQL(sb.toString());
        // Add Indexes
        sb = new StringBuilder();
        // Each index gets its own execSQL call because execSQL runs a single SQL statement per
        // call.
        sb.append("CREATE INDEX ").append("IDX").append("_CLICK_EVENT_EVENT_ID").append(" ON ");
        sb.append("\"CLICK_EVENT\" (\"EVENT_ID\");");
        db.execSQL(sb.toString());
        sb = new StringBuilder();
        sb.append("CREATE INDEX ").append("IDX").append("_CLICK_EVENT_CLICK_DAY").append(" ON ");
        sb.append("\"CLICK_EVENT\" (\"CLICK_DAY\");");
        db.execSQL(sb.toString());
        sb = new StringBuilder();
        sb.append("CREATE INDEX ").append("IDX").append("_CLICK_EVENT_CLICK_TIME").append(" ON ");
        sb.append("\"CLICK_EVENT\" (\"CLICK_TIME\");");
        db.execSQL(sb.toString());
    }

    public ClickEventDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }
    
    @Override
    protected void bindValues(SQLiteStatement stmt, TranslateRecord entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below for being null
        // is stored as NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Fields map by position, not by name: sourceText goes to EVENT_ID, targetText to
        // CLICK_DAY, createTime to CLICK_TIME and language to EXTRA.
        String eventId = entity.getSourceText();
        if (eventId != null) {
            stmt.bindString(2, eventId);
        }
 
        String clickDay = entity.getTargetText();
        if (clickDay != null) {
            stmt.bindString(3, clickDay);
        }
 
        Long clickTime = entity.getCreateTime();
        if (clickTime != null) {
            stmt.bindLong(4, clickTime);
        }
 
        String extra = entity.getLanguage();
        if (extra != null) {
            stmt.bindString(5, extra);
        }
    }

    /**
     * These are the same bindings as the SQLiteStatement overload, made through greenDAO's
     * database wrapper, so a change to one must be made in both.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, TranslateRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String eventId = entity.getSourceText();
        if (eventId != null) {
            stmt.bindString(2, eventId);
        }
 
        String clickDay = entity.getTargetText();
        if (clickDay != null) {
            stmt.bindString(3, clickDay);
        }
 
        Long clickTime = entity.getCreateTime();
        if (clickTime != null) {
            stmt.bindLong(4, clickTime);
        }
 
        String extra = entity.getLanguage();
        if (extra != null) {
            stmt.bindString(5, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, the _id column, and a NULL cell gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public TranslateRecord readEntity(Cursor cursor, int offset) {
        TranslateRecord entity = new TranslateRecord();
        // Filling the entity through the three-argument overload keeps both read paths on one
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TranslateRecord entity, int offset) {
        // Reads columns offset to offset + 4 in table order. With offset 3, for example, _id comes
        // from column 3 and EXTRA from column 7, and NULL cells become null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSourceText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLanguage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(TranslateRecord entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite uses it as the row id, so rowId is the new
        // row's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TranslateRecord entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId(); 
        } else {
            return null; 
        }
    }

    @Override
    public boolean hasKey(TranslateRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
