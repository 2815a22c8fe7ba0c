/*
 * Maps Favorite entities to the FAVORITE SQLite table for greenDAO: it creates and drops the
 * table, binds an entity's ten fields to statement parameters, and reads them back from cursor
 * columns. Column position ties the parts together: the CREATE TABLE order, the 1-based bind
 * indices, the 0-based cursor offsets and the Properties ordinals all follow id, queryKey,
 * simpleMean, jsonMean, langFrom, langTo, type, favoriteTime, isFavorite, uid. An entity inserted
 * without an id gets the generated rowid written back through updateKeyAfterInsert.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.Favorite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * 收藏
 */
public class FavoriteDao extends AbstractDao<Favorite, Long> {

    /**
     * createTable and dropTable spell the table name literally, so renaming it means changing all
     * three places.
     */
    public static final String TABLENAME = "FAVORITE";

    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form below.
     */
    public FavoriteDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FavoriteDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * IF NOT EXISTS makes the call a no-op on an existing table instead of an SQL error. _id
     * INTEGER PRIMARY KEY aliases SQLite's rowid, and every other column is nullable, matching the
     * null checks in bindValues.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"QUERY_KEY\" TEXT," + // 1: queryKey
                "\"SIMPLE_MEAN\" TEXT," + // 2: simpleMean
                "\"JSON_MEAN\" TEXT," + // 3: jsonMean
                "\"LANG_FROM\" TEXT," + // 4: langFrom
                "\"LANG_TO\" TEXT," + // 5: langTo
                "\"TYPE\" INTEGER," + // 6: type
                "\"FAVORITE_TIME\" INTEGER," + // 7: favoriteTime
                "\"IS_FAVORITE\" INTEGER," + // 8: isFavorite
                "\"UID\" TEXT);"); // 9: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Deletes all stored favorites; with ifExists false a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Favorite entity) {
        // Bindings are cleared first because greenDAO reuses compiled statements; a field left
        // unbound is then NULL rather than the previous entity's value. Example: an entity with a
        // null uid saved after one with a uid stores NULL in UID.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so an insert lets SQLite assign the rowid.
        if (id != null) {
            stmt.bindLong(1,  id);
        }
 
        String queryKey = entity.getQueryKey();
        if (queryKey != null) {
            stmt.bindString(2,  queryKey);
        }
 
        String simpleMean = entity.getSimpleMean();
        if (simpleMean != null) {
            stmt.bindString(3,  simpleMean);
        }
 
        String jsonMean = entity.getJsonMean();
        if (jsonMean != null) {
            stmt.bindString(4,  jsonMean);
        }
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(5,  langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(6,  langTo);
        }
 
        // Boxed numbers are bound as long; type and isFavorite are Integer and widen without loss.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7,  type);
        }
 
        Long favoriteTime = entity.getFavoriteTime();
        if (favoriteTime != null) {
            stmt.bindLong(8,  favoriteTime);
        }

        Integer isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(9,  isFavorite);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(10,  uid);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, on the plain Android statement type; the two
     * must keep the same indices and order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorite entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String queryKey = entity.getQueryKey();
        if (queryKey != null) {
            stmt.bindString(2, queryKey);
        }
 
        String simpleMean = entity.getSimpleMean();
        if (simpleMean != null) {
            stmt.bindString(3, simpleMean);
        }
 
        String jsonMean = entity.getJsonMean();
        if (jsonMean != null) {
            stmt.bindString(4, jsonMean);
        }
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(5, langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(6, langTo);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }
 
        Long favoriteTime = entity.getFavoriteTime();
        if (favoriteTime != null) {
            stmt.bindLong(8, favoriteTime);
        }

        Integer isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(9, isFavorite);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(10, uid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset marks where this entity's columns start inside a wider row, such as a join;
        // column offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */    
    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        // Fills a new Favorite through the three-argument readEntity, so both read paths share one
        // column mapping.
        Favorite entity = new Favorite();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */    
    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        // Each column is checked with isNull so SQL NULL becomes a null field instead of 0 or an
        // empty string; offsets 0 to 9 follow the table's column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQueryKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSimpleMean(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJsonMean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLangFrom(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLangTo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFavoriteTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIsFavorite(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Favorite entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so later update or delete calls
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Favorite entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Favorite entity) {
        // greenDAO's save uses this to choose update over insert; a new Favorite without an id
        // reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls write changed fields back to existing rows.
        return true;
    }

    /**
     * 实体属性与数据库列的映射
     */
    public static class Properties {
        /**
         * Each constant holds ordinal, Java type, field name, primary-key flag and column name;
         * the ordinals equal the cursor offsets in readEntity, and query builders use these
         * constants in where clauses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QueryKey = new Property(1, String.class, "queryKey", false, "QUERY_KEY");
        public final static Property SimpleMean = new Property(2, String.class, "simpleMean", false, "SIMPLE_MEAN");
        public final static Property JsonMean = new Property(3, String.class, "jsonMean", false, "JSON_MEAN");
        public final static Property LangFrom = new Property(4, String.class, "langFrom", false, "LANG_FROM");
        public final static Property LangTo = new Property(5, String.class, "langTo", false, "LANG_TO");
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property FavoriteTime = new Property(7, Long.class, "favoriteTime", false, "FAVORITE_TIME");
        public final static Property IsFavorite = new Property(8, Integer.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property Uid = new Property(9, String.class, "uid", false, "UID");
    }

}
