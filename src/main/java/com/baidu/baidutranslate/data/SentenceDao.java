/*
 * Maps Sentence entities to rows of the SENTENCE table for greenDAO. The Properties ordinals give
 * each field's column position: bindValues writes an entity into a statement at ordinal plus one,
 * and readEntity reads it back from a cursor at offset plus ordinal. The base AbstractDao drives
 * these hooks, and updateKeyAfterInsert and attachEntity run after rows are written or loaded. The
 * deep methods build one cached SELECT that left-joins each sentence to its subtitle row through
 * SUB_TITLE_ID, then split each cursor row into a Sentence and its SentenceSubTitle. Deep loading
 * needs the session passed to the two-argument constructor.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "SENTENCE".
*/
public class SentenceDao extends AbstractDao<Sentence, Long> {

    public static final String TABLENAME = "SENTENCE";
    /**
     * Deep SELECT text, built on first use by getSelectDeep and reused afterwards.
     */
    private String selectDeep;
    
    /**
     * Supplies the subtitle DAO for deep queries and is handed to each attached entity; it stays
     * null when the one-argument constructor is used.
     */
    private SentenceDaoSession daoSession;

    /**
     * Properties of entity Sentence.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key _id; bindValues binds ordinal n at parameter n+1 and
         * readEntity reads it at offset+n, so reordering these entries breaks both.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Original = new Property(1, String.class, "original", false, "ORIGINAL");
        public final static Property Result = new Property(2, String.class, "result", false, "RESULT");
        public final static Property Media = new Property(3, String.class, "media", false, "MEDIA");
        public final static Property OriginalReplace = new Property(4, String.class, "originalReplace", false, "ORIGINAL_REPLACE");
        public final static Property ResultReplace = new Property(5, String.class, "resultReplace", false, "RESULT_REPLACE");
        public final static Property Language = new Property(6, String.class, "language", false, "LANGUAGE");
        /**
         * A primitive long, so it is never null and is always bound, matching the NOT NULL column.
         */
        public final static Property SubTitleId = new Property(7, long.class, "subTitleId", false, "SUB_TITLE_ID");
    }    

    public SentenceDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SentenceDao(org.greenrobot.greendao.internal.DaoConfig config, SentenceDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, a row inserted with it NULL gets a rowid chosen by
        // SQLite; ORIGINAL, RESULT, LANGUAGE and SUB_TITLE_ID are NOT NULL, while the other text
        // columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SENTENCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORIGINAL\" TEXT NOT NULL ," + // 1: original
                "\"RESULT\" TEXT NOT NULL ," + // 2: result
                "\"MEDIA\" TEXT," + // 3: media
                "\"ORIGINAL_REPLACE\" TEXT," + // 4: originalReplace
                "\"RESULT_REPLACE\" TEXT," + // 5: resultReplace
                "\"LANGUAGE\" TEXT NOT NULL ," + // 6: language
                "\"SUB_TITLE_ID\" INTEGER NOT NULL );"); // 7: subTitleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SENTENCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sentence entity) {
        // The statement is reused between entities, so old values must be cleared first; a
        // nullable field skipped below then goes in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL so SQLite picks the key, which updateKeyAfterInsert then
        // copies back into the entity.
        if (id != null) {
            stmt.bindLong(1,  id);
        }
        // Bound without a null check because these columns are NOT NULL, so the entity must supply
        // original, result and language.
        stmt.bindString(2,  entity.getOriginal());
        stmt.bindString(3,  entity.getResult());
 
        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(4,  media);
        }
 
        String originalReplace = entity.getOriginalReplace();
        if (originalReplace != null) {
            stmt.bindString(5,  originalReplace);
        }
 
        String resultReplace = entity.getResultReplace();
        if (resultReplace != null) {
            stmt.bindString(6,  resultReplace);
        }
        stmt.bindString(7,  entity.getLanguage());
        stmt.bindLong(8,  entity.getSubTitleId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sentence entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android statement; the two
        // overloads must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getOriginal());
        stmt.bindString(3, entity.getResult());
 
        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(4, media);
        }
 
        String originalReplace = entity.getOriginalReplace();
        if (originalReplace != null) {
            stmt.bindString(5, originalReplace);
        }
 
        String resultReplace = entity.getResultReplace();
        if (resultReplace != null) {
            stmt.bindString(6, resultReplace);
        }
        stmt.bindString(7, entity.getLanguage());
        stmt.bindLong(8, entity.getSubTitleId());
    }

    @Override
    protected final void attachEntity(Sentence entity) {
        super.attachEntity(entity);
        // After the base attach step, gives the entity this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity's block, read as null when the stored value is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Sentence readEntity(Cursor cursor, int offset) {
        Sentence entity = new Sentence();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Sentence entity, int offset) {
        // Nullable columns are checked with isNull first; the NOT NULL columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOriginal(cursor.getString(offset + 1));
        entity.setResult(cursor.getString(offset + 2));
        entity.setMedia(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOriginalReplace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResultReplace(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLanguage(cursor.getString(offset + 6));
        entity.setSubTitleId(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Sentence entity, long rowId) {
        // rowId is the key SQLite assigned on insert; storing it lets the same entity be updated
        // or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Sentence entity) {
        // Accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Sentence entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    protected String getSelectDeep() {
        // Built once and cached; the string ends with a space so a caller can append a clause such
        // as WHERE directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Sentence columns come first under alias T and subtitle columns follow under T0, so
            // with the eight columns in Properties the subtitle block starts at cursor index 8.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getSentenceSubTitleDao().getAllColumns());
            builder.append(" FROM SENTENCE T");
            // The LEFT JOIN keeps sentences whose SUB_TITLE_ID matches no subtitle row; such rows
            // come back with NULL subtitle columns.
            builder.append(" LEFT JOIN SUB_TITLE T0 ON T.\"SUB_TITLE_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Sentence loadCurrentDeep(Cursor cursor, boolean lock) {
        // The sentence block is read from index 0; lock tells the base class whether to take the
        // identity-scope lock for this row.
        Sentence entity = loadCurrent(cursor, 0, lock);
        // The subtitle block begins right after the sentence columns, at index 8 for the eight
        // Properties.
        int offset = getAllColumns().length;

        SentenceSubTitle sentenceSubTitle = loadCurrentOther(daoSession.getSentenceSubTitleDao(), cursor, offset);
        // When no subtitle was loaded, the sentence's subtitle is left as it was.
        if(sentenceSubTitle != null) {
            entity.setSentenceSubTitle(sentenceSubTitle);
        }

        return entity;    
    }
    
    public Sentence loadDeep(Long key) {
        // Fails unless the table has exactly one primary key column, since the key is matched
        // against a single column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's key column with one ? placeholder, which is filled with the
        // key's decimal string.
        SqlUtils.appendColumnsEqValue(builder, "T",getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null; more than one row raises IllegalStateException carrying the row
            // count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Takes the identity-scope lock for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the early null return and the exception.
            cursor.close();
        }
    }
    
    
    /** Reads all available rows from the given cursor and returns a list of new Sentence objects. */
    public List<Sentence> loadAllDeepFromCursor(Cursor cursor) {
        // Does not close the cursor; loadDeepAllAndCloseCursor does that. An empty cursor returns
        // an empty list and never touches the identity scope.
        int count = cursor.getCount();
        List<Sentence> list = new ArrayList<Sentence>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole read and sized for count entities, which
                // is why each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            boolean moveToNext;
            do {
                try {
                    list.add(loadCurrentDeep(cursor, false));
                    moveToNext = cursor.moveToNext();
                } catch (Throwable e) {
                    // Releases the lock before rethrowing so a failed row does not leave the scope
                    // locked.
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                    throw e;
                }
            } while (moveToNext);
            
            if (identityScope != null) {
                identityScope.unlock();
            }
            
        }
        return list;
    }
    
    protected List<Sentence> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Sentence> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep SELECT and its trailing space, so it must
        // begin with a clause such as WHERE and refer to aliases T and T0; selectionArg fills its
        // ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
}
