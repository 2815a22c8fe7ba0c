/*
 * Maps OcrHistory objects to the OCR_HISTORY table through greenDAO's AbstractDao, keyed by a Long
 * stored in the _id column. createTable also adds an index on QUERY_KEY. The two bindValues
 * overloads write the nine fields into parameters 1 to 9. The two-argument readEntity builds the
 * object through its all-fields constructor, while the three-argument form fills an existing
 * object with setters. updateKeyAfterInsert stores SQLite's row id back into the entity. All of
 * these address columns by position, so column order must match across Properties, the CREATE
 * TABLE text, binding and reading.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.OcrHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "OCR_HISTORY".
 */
public class OcrHistoryDao extends AbstractDao<OcrHistory, Long> {

    public static final String TABLENAME = "OCR_HISTORY";

    /**
     * Properties of entity OcrHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table. Only Id is flagged as primary key,
         * mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QueryKey = new Property(1, String.class, "queryKey", false, "QUERY_KEY");
        public final static Property Fanyi = new Property(2, String.class, "fanyi", false, "FANYI");
        public final static Property DictJson = new Property(3, String.class, "dictJson", false, "DICT_JSON");
        public final static Property JsonMean = new Property(4, String.class, "jsonMean", false, "JSON_MEAN");
        public final static Property LangFrom = new Property(5, String.class, "langFrom", false, "LANG_FROM");
        public final static Property LangTo = new Property(6, String.class, "langTo", false, "LANG_TO");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property UpdateTime = new Property(8, Long.class, "updateTime", false, "UPDATE_TIME");
    }


    public OcrHistoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public OcrHistoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and the index. With ifNotExists true, both
        // statements tolerate already existing objects.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, _id INTEGER PRIMARY KEY is the rowid, so inserting with a null id assigns one
        // automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"OCR_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"QUERY_KEY\" TEXT," + // 1: queryKey
                "\"FANYI\" TEXT," + // 2: fanyi
                "\"DICT_JSON\" TEXT," + // 3: dictJson
                "\"JSON_MEAN\" TEXT," + // 4: jsonMean
                "\"LANG_FROM\" TEXT," + // 5: langFrom
                "\"LANG_TO\" TEXT," + // 6: langTo
                "\"TYPE\" INTEGER," + // 7: type
                "\"UPDATE_TIME\" INTEGER);"); // 8: updateTime
        // The index on QUERY_KEY lets queries that filter or sort by queryKey avoid a full table
        // scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_OCR_HISTORY_QUERY_KEY ON \"OCR_HISTORY\"" +
                " (\"QUERY_KEY\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its QUERY_KEY index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OCR_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OcrHistory entity) {
        // Null fields are skipped rather than bound. Clearing first turns those skipped parameters
        // into NULL instead of values left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter index is ordinal plus one. For example, Type (ordinal 7) binds at 8 and
            // UpdateTime (ordinal 8) binds at 9.
            stmt.bindLong(1,  id);
        }
 
        String queryKey = entity.getQueryKey();
        if (queryKey != null) {
            stmt.bindString(2,  queryKey);
        }
 
        String fanyi = entity.getFanyi();
        if (fanyi != null) {
            stmt.bindString(3,  fanyi);
        }
 
        String dictJson = entity.getDictJson();
        if (dictJson != null) {
            stmt.bindString(4,  dictJson);
        }
 
        String jsonMean = entity.getJsonMean();
        if (jsonMean != null) {
            stmt.bindString(5,  jsonMean);
        }
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(6,  langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(7,  langTo);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer type is widened to long for binding and is read back with getInt.
            stmt.bindLong(8,  type);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(9,  updateTime);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for a raw Android statement. Keep the two
     * overloads identical when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OcrHistory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String queryKey = entity.getQueryKey();
        if (queryKey != null) {
            stmt.bindString(2, queryKey);
        }
 
        String fanyi = entity.getFanyi();
        if (fanyi != null) {
            stmt.bindString(3, fanyi);
        }
 
        String dictJson = entity.getDictJson();
        if (dictJson != null) {
            stmt.bindString(4, dictJson);
        }
 
        String jsonMean = entity.getJsonMean();
        if (jsonMean != null) {
            stmt.bindString(5, jsonMean);
        }
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(6, langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(7, langTo);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(9, updateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key is at offset + 0.
        // SQL NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OcrHistory readEntity(Cursor cursor, int offset) {
    	// The arguments are read in column order 0 to 8, so they depend on the OcrHistory
    	// constructor taking its parameters in that same order. For example, with offset 4,
    	// updateTime comes from column 12.
    	OcrHistory entity = new OcrHistory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // queryKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fanyi
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dictJson
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jsonMean
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // langFrom
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // langTo
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OcrHistory entity, int offset) {
        // Fills an existing object in place, using the same offset + ordinal positions as the
        // constructor-based overload. SQL NULL becomes a Java null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQueryKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFanyi(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDictJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJsonMean(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLangFrom(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLangTo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUpdateTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OcrHistory entity, long rowId) {
        // Because _id is the rowid, SQLite's returned row id is the key. It is set on the entity
        // so the object holds its stored id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OcrHistory entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OcrHistory entity) {
        // True only once an id is present, whether set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update operations on OcrHistory entities.
        return true;
    }
    
}
