/*
 * Maps Favorite2 objects to rows of the FAVORITE2 table for greenDAO, with an auto-incremented _id
 * key and a FAVORITE_GROUP_ID column that refers to a FAVORITE_GROUP row. Alongside the usual
 * schema, bind and read methods, it supports deep loading. getSelectDeep builds and caches a
 * SELECT that LEFT JOINs the group table, and loadCurrentDeep reads a favorite and then its group
 * from the same cursor row. loadDeep, loadAllDeepFromCursor and queryDeep drive that for one key,
 * a whole cursor, or a caller-supplied clause. The deep path and attachEntity both use the
 * DaoSession given to the two-argument constructor.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.Favorite2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;

/** 
 * DAO for table "FAVORITE2".
*/
public class Favorite2Dao extends AbstractDao<Favorite2, Long> {

    public static final String TABLENAME = "FAVORITE2";

    /**
     * Properties of entity Favorite2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id; its ordinal 0 puts it at bind index 1 and cursor column
         * offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QueryKey = new Property(1, String.class, "queryKey", false, "QUERY_KEY");
        public final static Property Fanyi = new Property(2, String.class, "fanyi", false, "FANYI");
        public final static Property SimpleMean = new Property(3, String.class, "simpleMean", false, "SIMPLE_MEAN");
        public final static Property JsonMean = new Property(4, String.class, "jsonMean", false, "JSON_MEAN");
        public final static Property ServerJSON = new Property(5, String.class, "serverJSON", false, "SERVER_JSON");
        public final static Property LangFrom = new Property(6, String.class, "langFrom", false, "LANG_FROM");
        public final static Property LangTo = new Property(7, String.class, "langTo", false, "LANG_TO");
        public final static Property FavoriteTime = new Property(8, Long.class, "favoriteTime", false, "FAVORITE_TIME");
        public final static Property IsFavorite = new Property(9, Integer.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsOffline = new Property(10, Integer.class, "isOffline", false, "IS_OFFLINE");
        public final static Property Uid = new Property(11, String.class, "uid", false, "UID");
        public final static Property RandomInt = new Property(12, Integer.class, "randomInt", false, "RANDOM_INT");
        /**
         * FavoriteGroupId is the last of 14 columns (ordinal 13) and is the value joined on in
         * getSelectDeep; the count of 14 is also where group columns begin in a deep row.
         */
        public final static Property FavoriteGroupId = new Property(13, Long.class, "favoriteGroupId", false, "FAVORITE_GROUP_ID");
    }

    /**
     * Cached text of the deep SELECT, built on first use by getSelectDeep and reused afterwards.
     */
    private String selectDeep;
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and the deep-loading methods, which ask it for the FavoriteGroup DAO, cannot run.
     */
    private DaoSession daoSession;


    public Favorite2Dao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public Favorite2Dao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored so attachEntity and the deep-load methods can reach the session and, through it,
        // the FavoriteGroup DAO.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated calls harmless; without it, a call on an existing table
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a NULL id makes SQLite assign a
        // new id it never reuses; FAVORITE_GROUP_ID is a plain INTEGER with no foreign-key
        // constraint, so it may name a group that does not exist.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUERY_KEY\" TEXT," + // 1: queryKey
                "\"FANYI\" TEXT," + // 2: fanyi
                "\"SIMPLE_MEAN\" TEXT," + // 3: simpleMean
                "\"JSON_MEAN\" TEXT," + // 4: jsonMean
                "\"SERVER_JSON\" TEXT," + // 5: serverJSON
                "\"LANG_FROM\" TEXT," + // 6: langFrom
                "\"LANG_TO\" TEXT," + // 7: langTo
                "\"FAVORITE_TIME\" INTEGER," + // 8: favoriteTime
                "\"IS_FAVORITE\" INTEGER," + // 9: isFavorite
                "\"IS_OFFLINE\" INTEGER," + // 10: isOffline
                "\"UID\" TEXT," + // 11: uid
                "\"RANDOM_INT\" INTEGER," + // 12: randomInt
                "\"FAVORITE_GROUP_ID\" INTEGER);"); // 13: favoriteGroupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE2\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Favorite2 entity) {
        // Bindings are cleared because the statement is reused; a null id stays unbound, so on
        // insert SQLite sees NULL and generates the key, which updateKeyAfterInsert then copies
        // back into the entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String queryKey = entity.getQueryKey();
        if (queryKey != null) {
            // TEXT and INTEGER columns are interleaved, so each field must use the bind method for
            // its column type: bindString for TEXT and bindLong for INTEGER, with Integer fields
            // widened to long.
            stmt.bindString(2, queryKey);
        }
 
        String fanyi = entity.getFanyi();
        if (fanyi != null) {
            stmt.bindString(3, fanyi);
        }
 
        String simpleMean = entity.getSimpleMean();
        if (simpleMean != null) {
            stmt.bindString(4, simpleMean);
        }
 
        String jsonMean = entity.getJsonMean();
        if (jsonMean != null) {
            stmt.bindString(5, jsonMean);
        }
 
        String serverJSON = entity.getServerJSON();
        if (serverJSON != null) {
            stmt.bindString(6, serverJSON);
        }
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(7, langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(8, langTo);
        }
 
        Long favoriteTime = entity.getFavoriteTime();
        if (favoriteTime != null) {
            stmt.bindLong(9, favoriteTime);
        }
 
        Integer isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(10, isFavorite);
        }
 
        Integer isOffline = entity.getIsOffline();
        if (isOffline != null) {
            stmt.bindLong(11, isOffline);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(12, uid);
        }
 
        Integer randomInt = entity.getRandomInt();
        if (randomInt != null) {
            stmt.bindLong(13, randomInt);
        }
 
        Long favoriteGroupId = entity.getFavoriteGroupId();
        if (favoriteGroupId != null) {
            stmt.bindLong(14, favoriteGroupId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorite2 entity) {
        // Same mapping as the DatabaseStatement overload, here for the platform SQLiteStatement;
        // the two must change together.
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
 
        String simpleMean = entity.getSimpleMean();
        if (simpleMean != null) {
            stmt.bindString(4, simpleMean);
        }
 
        String jsonMean = entity.getJsonMean();
        if (jsonMean != null) {
            stmt.bindString(5, jsonMean);
        }
 
        String serverJSON = entity.getServerJSON();
        if (serverJSON != null) {
            stmt.bindString(6, serverJSON);
        }
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(7, langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(8, langTo);
        }
 
        Long favoriteTime = entity.getFavoriteTime();
        if (favoriteTime != null) {
            stmt.bindLong(9, favoriteTime);
        }
 
        Integer isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(10, isFavorite);
        }
 
        Integer isOffline = entity.getIsOffline();
        if (isOffline != null) {
            stmt.bindLong(11, isOffline);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(12, uid);
        }
 
        Integer randomInt = entity.getRandomInt();
        if (randomInt != null) {
            stmt.bindLong(13, randomInt);
        }
 
        Long favoriteGroupId = entity.getFavoriteGroupId();
        if (favoriteGroupId != null) {
            stmt.bindLong(14, favoriteGroupId);
        }
    }

    /**
     * After the base attach, this hands each attached entity the session held by this DAO; that
     * session is null when the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(Favorite2 entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0 (_id), read as a Long, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Favorite2 readEntity(Cursor cursor, int offset) {
        Favorite2 entity = new Favorite2();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Favorite2 entity, int offset) {
        // Columns are read at offset + ordinal in createTable order; the offset lets
        // loadCurrentDeep reuse this mapping on a joined row, and each NULL stays null rather than
        // becoming a primitive default.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQueryKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFanyi(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSimpleMean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJsonMean(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerJSON(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLangFrom(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLangTo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFavoriteTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIsFavorite(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsOffline(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRandomInt(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setFavoriteGroupId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Favorite2 entity, long rowId) {
        // The key comes from SQLite: the new rowId is written into the entity and returned, so an
        // insert with a null id that receives rowId 42 leaves the entity's id at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Favorite2 entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Favorite2 entity) {
        // An entity with a null id counts as not yet stored; unlike getKey, this does not check
        // the entity itself for null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "favoriteGroup" to-one relationship of Favorite2. */
    protected String getSelectDeep() {
        // Built once; later calls return the cached string without rebuilding it.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns are qualified with alias T and the group table's with T0, so
            // any clause passed to queryDeep must use those aliases.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFavoriteGroupDao().getAllColumns());
            builder.append(" FROM FAVORITE2 T");
            // LEFT JOIN keeps favorites whose FAVORITE_GROUP_ID is NULL or matches no group; the
            // T0 columns of such rows come back NULL.
            builder.append(" LEFT JOIN FAVORITE_GROUP T0 ON T.\"FAVORITE_GROUP_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Favorite2 loadCurrentDeep(Cursor cursor, boolean lock) {
        // The lock flag is passed through to the base class: loadDeep passes true, while
        // loadAllDeepFromCursor passes false because it already holds the identity-scope lock for
        // the whole batch.
        Favorite2 entity = loadCurrent(cursor, 0, lock);
        // Group columns follow this table's 14 columns, so offset is 14 and the group DAO reads
        // its row starting there.
        int offset = getAllColumns().length;

        // The group is read from the same cursor row by the FavoriteGroup DAO taken from the
        // session, which is why daoSession must be set.
        entity.setFavoriteGroup(loadCurrentOther(daoSession.getFavoriteGroupDao(), cursor, offset));

        return entity;    
    }
    
    public Favorite2 loadDeep(Long key) {
        // The WHERE clause below assumes a single primary-key column, which assertSinglePk checks
        // first.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so that the single key argument fills that placeholder.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes string arguments, so the Long key is passed as its decimal text; a key of
        // 7 becomes "7".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws with the actual count; only a single
            // row is loaded.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the throw above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Favorite2 objects. */
    public List<Favorite2> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor skips the block below and
        // returns an empty list without touching the identity scope.
        int count = cursor.getCount();
        List<Favorite2> list = new ArrayList<Favorite2>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for all rows and pre-sized for count entries,
            // which is why each row below is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            // the identity scope is released again even when reading a row fails
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Owns the cursor: loadAllDeepFromCursor leaves it open, and this closes it even if reading
     * fails.
     */
    protected List<Favorite2> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Favorite2> queryDeep(String where, String... selectionArg) {
        // The where text is appended unchanged after the cached SELECT and its trailing space, so
        // it must start with its own keyword and name columns through T or T0; for example, "WHERE
        // T.\"UID\"=?" with one argument, filled into the ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
