/*
 * greenDAO mapping for the dict_tbl table, whose primary key is the text QUERY_KEY column rather
 * than a row id, stored alongside two text values and an integer. The bindValues pair and
 * readEntity follow the column order in Properties. Every column is read through an isNull check,
 * so absent values come back as null fields.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.ProDict;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "dict_tbl".
*/
public class ProDictDao extends AbstractDao<ProDict, String> {

    /**
     * Table name used by the generic greenDAO SQL; it must match the quoted name in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "dict_tbl";

    /**
     * Properties of entity ProDict.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * QueryKey is flagged as the primary key, which is why the DAO's key type is String.
         */
        public final static Property QueryKey = new Property(0, String.class, "queryKey", true, "QUERY_KEY");
        public final static Property Fanyi = new Property(1, String.class, "fanyi", false, "FANYI");
        public final static Property DictJson = new Property(2, String.class, "dictJson", false, "DICT_JSON");
        public final static Property RandomInt = new Property(3, Integer.class, "randomInt", false, "RANDOM_INT");
    };


    public ProDictDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ProDictDao(org.greenrobot.greendao.internal.DaoConfig config, ProDictDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // QUERY_KEY is TEXT PRIMARY KEY NOT NULL, so each query key holds at most one row, and an
        // insertOrReplace with the same key overwrites it.
        db.execSQL("CREATE TABLE " + constraint + "\"dict_tbl\" (" + //
                "\"QUERY_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: queryKey
                "\"FANYI\" TEXT," + // 1: fanyi
                "\"DICT_JSON\" TEXT," + // 2: dictJson
                "\"RANDOM_INT\" INTEGER);"); // 3: randomInt
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"dict_tbl\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProDict entity) {
        // Cleared so that any field skipped below binds as NULL rather than as the previous
        // entity's value.
        stmt.clearBindings();
 
        String queryKey = entity.getQueryKey();
        // A null query key leaves position 1 unbound, and the NOT NULL constraint then rejects the
        // insert.
        if (queryKey != null) {
            stmt.bindString(1,  queryKey);
        }
 
        String fanyi = entity.getFanyi();
        if (fanyi != null) {
            stmt.bindString(2,  fanyi);
        }
 
        String dictJson = entity.getDictJson();
        if (dictJson != null) {
            stmt.bindString(3,  dictJson);
        }
 
        Integer randomInt = entity.getRandomInt();
        if (randomInt != null) {
            // The Integer is stored with bindLong and read back with getInt.
            stmt.bindLong(4,  randomInt.intValue());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProDict entity) {
        stmt.clearBindings();
 
        String queryKey = entity.getQueryKey();
        if (queryKey != null) {
            stmt.bindString(1, queryKey);
        }
 
        String fanyi = entity.getFanyi();
        if (fanyi != null) {
            stmt.bindString(2, fanyi);
        }
 
        String dictJson = entity.getDictJson();
        if (dictJson != null) {
            stmt.bindString(3, dictJson);
        }
 
        Integer randomInt = entity.getRandomInt();
        if (randomInt != null) {
            stmt.bindLong(4, randomInt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key from the first column of the row that starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProDict readEntity(Cursor cursor, int offset) {
        ProDict entity = new ProDict();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProDict entity, int offset) {
        entity.setQueryKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFanyi(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDictJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRandomInt(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ProDict entity, long rowId) {
        // The row id that SQLite returns is ignored because the key is the text query key, which
        // the entity already holds.
        return entity.getQueryKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ProDict entity) {
        if(entity != null) {
            return entity.getQueryKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ProDict entity) {
        // An entity without a query key counts as keyless, which greenDAO's save treats as an
        // insert.
        return entity.getQueryKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
