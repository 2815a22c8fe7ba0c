/*
 * greenDAO mapping for the dict_meta table, which stores a name, a language pair and two integers
 * in nullable columns and has no primary key. The key type is Void, so readKey, getKey and
 * updateKeyAfterInsert all return null and hasKey returns false. Rows can be inserted and queried,
 * but nothing in this DAO identifies a single row to load, update or delete by key.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.ProDictMeta;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "dict_meta".
*/
public class ProDictMetaDao extends AbstractDao<ProDictMeta, Void> {

    public static final String TABLENAME = "dict_meta";

    /**
     * Properties of entity ProDictMeta.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * No property is flagged as the primary key, which is why the DAO's key type is Void.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property LangFrom = new Property(1, String.class, "langFrom", false, "LANG_FROM");
        public final static Property LangTo = new Property(2, String.class, "langTo", false, "LANG_TO");
        public final static Property EncodeType = new Property(3, Integer.class, "encodeType", false, "ENCODE_TYPE");
        public final static Property Version = new Property(4, Integer.class, "version", false, "VERSION");
    };


    public ProDictMetaDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ProDictMetaDao(org.greenrobot.greendao.internal.DaoConfig config, ProDictDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no primary key or unique constraint, inserting the same values twice leaves two
        // identical rows.
        db.execSQL("CREATE TABLE " + constraint + "\"dict_meta\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"LANG_FROM\" TEXT," + // 1: langFrom
                "\"LANG_TO\" TEXT," + // 2: langTo
                "\"ENCODE_TYPE\" INTEGER," + // 3: encodeType
                "\"VERSION\" INTEGER);"); // 4: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"dict_meta\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProDictMeta entity) {
        // Cleared so that a null field binds as NULL rather than as the value left over from the
        // previous entity.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1,  name);
        }
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(2,  langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(3,  langTo);
        }
 
        Integer encodeType = entity.getEncodeType();
        if (encodeType != null) {
            // Integers are bound through bindLong and read back with getInt.
            stmt.bindLong(4,  encodeType.intValue());
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(5,  version.intValue());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProDictMeta entity) {
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(2, langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(3, langTo);
        }
 
        Integer encodeType = entity.getEncodeType();
        if (encodeType != null) {
            stmt.bindLong(4, encodeType);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(5, version);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key is read and the offset is unused.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ProDictMeta readEntity(Cursor cursor, int offset) {
        ProDictMeta entity = new ProDictMeta();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProDictMeta entity, int offset) {
        // Every column is read through isNull, so a NULL becomes a null field instead of an empty
        // or zero value.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLangFrom(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLangTo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEncodeType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ProDictMeta entity, long rowId) {
        // The SQLite row id is discarded because the entity has no field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ProDictMeta entity) {
        // Always null, so greenDAO has no key to cache this entity under in the session identity
        // scope.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ProDictMeta entity) {
        // Always false, so greenDAO's save treats every entity as new and inserts it, which adds a
        // row on each save.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
