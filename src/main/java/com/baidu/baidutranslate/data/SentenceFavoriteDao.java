/*
 * Maps SentenceFavorite objects to rows of the SENTENCE_FAVORITE SQLite table for greenDAO's
 * AbstractDao, keyed by a Long id stored in the "_id" column. The same column order runs through
 * Properties' ordinals, createTable's column list, bindValues' 1-based parameter indices and
 * readEntity's cursor offsets, so adding or moving a column means changing all four together.
 * AbstractDao calls bindValues when writing rows, readKey and readEntity when loading them, and
 * updateKeyAfterInsert to copy the row id SQLite assigned back into the entity.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.SentenceFavorite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SENTENCE_FAVORITE".
*/
public class SentenceFavoriteDao extends AbstractDao<SentenceFavorite, Long> {

    /**
     * createTable and dropTable spell the table name out in their own SQL, so changing this
     * constant alone does not rename the table they touch.
     */
    public static final String TABLENAME = "SENTENCE_FAVORITE";

    /**
     * Properties of entity SentenceFavorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key; each ordinal equals the cursor offset
         * used in readEntity and is one less than the bind index in bindValues, e.g. Uid ordinal
         * 9, offset 9, bind index 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Original = new Property(1, String.class, "original", false, "ORIGINAL");
        public final static Property Result = new Property(2, String.class, "result", false, "RESULT");
        public final static Property Media = new Property(3, String.class, "media", false, "MEDIA");
        public final static Property Language = new Property(4, String.class, "language", false, "LANGUAGE");
        public final static Property OriginalReplace = new Property(5, String.class, "originalReplace", false, "ORIGINAL_REPLACE");
        public final static Property ResultReplace = new Property(6, String.class, "resultReplace", false, "RESULT_REPLACE");
        /**
         * FavoriteTime and IsFavorite are boxed types, so a row may hold NULL in either and the
         * entity then carries null rather than 0.
         */
        public final static Property FavoriteTime = new Property(7, Long.class, "favoriteTime", false, "FAVORITE_TIME");
        public final static Property IsFavorite = new Property(8, Integer.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property Uid = new Property(9, String.class, "uid", false, "UID");
    };


    public SentenceFavoriteDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao as well; the single-argument form above uses only the
     * config.
     */
    public SentenceFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A column declared INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting with a null
        // id gets an id assigned; no other column has a NOT NULL constraint, so every field may be
        // stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SENTENCE_FAVORITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORIGINAL\" TEXT," + // 1: original
                "\"RESULT\" TEXT," + // 2: result
                "\"MEDIA\" TEXT," + // 3: media
                "\"LANGUAGE\" TEXT," + // 4: language
                "\"ORIGINAL_REPLACE\" TEXT," + // 5: originalReplace
                "\"RESULT_REPLACE\" TEXT," + // 6: resultReplace
                "\"FAVORITE_TIME\" INTEGER," + // 7: favoriteTime
                "\"IS_FAVORITE\" INTEGER," + // 8: isFavorite
                "\"UID\" TEXT);"); // 9: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SENTENCE_FAVORITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SentenceFavorite entity) {
        // Clearing is needed because a null field skips its bind; without it, a reused statement
        // would keep the previous entity's value at that index, e.g. media "x" from one entity
        // carried into the next whose media is null.
        stmt.clearBindings();
 
        // Bind index is the property ordinal plus one, since statement parameters start at 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String original = entity.getOriginal();
        if (original != null) {
            stmt.bindString(2, original);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
 
        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(4, media);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(5, language);
        }
 
        String originalReplace = entity.getOriginalReplace();
        if (originalReplace != null) {
            stmt.bindString(6, originalReplace);
        }
 
        String resultReplace = entity.getResultReplace();
        if (resultReplace != null) {
            stmt.bindString(7, resultReplace);
        }
 
        Long favoriteTime = entity.getFavoriteTime();
        if (favoriteTime != null) {
            stmt.bindLong(8, favoriteTime);
        }
 
        // The Integer flag is widened to long for bindLong and read back with getInt in
        // readEntity.
        Integer isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(9, isFavorite);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(10, uid);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload for the raw Android statement type; the two
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SentenceFavorite entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String original = entity.getOriginal();
        if (original != null) {
            stmt.bindString(2, original);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
 
        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(4, media);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(5, language);
        }
 
        String originalReplace = entity.getOriginalReplace();
        if (originalReplace != null) {
            stmt.bindString(6, originalReplace);
        }
 
        String resultReplace = entity.getResultReplace();
        if (resultReplace != null) {
            stmt.bindString(7, resultReplace);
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first column, so it sits at offset + 0; offset lets this entity's columns
        // start partway through a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SentenceFavorite readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the three-argument overload, so both paths
        // read columns identically.
        SentenceFavorite entity = new SentenceFavorite();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SentenceFavorite entity, int offset) {
        // Each column is checked with isNull first so that SQL NULL stays null in the entity
        // instead of being read as a number or string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOriginal(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResult(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMedia(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLanguage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOriginalReplace(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResultReplace(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFavoriteTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIsFavorite(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SentenceFavorite entity, long rowId) {
        // Stores the row id from the insert in the entity, so later update or delete calls on the
        // same object address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SentenceFavorite entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SentenceFavorite entity) {
        // True once the id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run updates on this table, which
        // SentenceFavoriteDaoExtend.insert relies on.
        return true;
    }

}
