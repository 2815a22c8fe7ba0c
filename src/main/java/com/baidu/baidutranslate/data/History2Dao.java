/*
 * Maps History2 entities to rows of the HISTORY2 SQLite table for greenDAO, which calls this class
 * to create or drop the table, bind entity fields into insert and update statements, and turn
 * cursor rows back into entities. One column order, fixed in Properties, is shared by every
 * method: property ordinal n is cursor column offset + n and statement bind index n + 1. The _id
 * column is the primary key, and after an insert the new row id is written back into the entity so
 * later updates and deletes find the row.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.History2;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "HISTORY2".
*/
public class History2Dao extends AbstractDao<History2, Long> {

    /**
     * The SQL in createTable and dropTable spells the name out again, so a rename has to change
     * all three places.
     */
    public static final String TABLENAME = "HISTORY2";

    /**
     * Properties of entity History2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in column _id, and the true flag marks it as the primary
         * key. Each ordinal must equal the column's position in createTable, its bind index minus
         * one in bindValues and its cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QueryKey = new Property(1, String.class, "queryKey", false, "QUERY_KEY");
        public final static Property Fanyi = new Property(2, String.class, "fanyi", false, "FANYI");
        public final static Property SimpleMean = new Property(3, String.class, "simpleMean", false, "SIMPLE_MEAN");
        public final static Property JsonMean = new Property(4, String.class, "jsonMean", false, "JSON_MEAN");
        public final static Property LangFrom = new Property(5, String.class, "langFrom", false, "LANG_FROM");
        public final static Property LangTo = new Property(6, String.class, "langTo", false, "LANG_TO");
        public final static Property OldLangFrom = new Property(7, String.class, "oldLangFrom", false, "OLD_LANG_FROM");
        public final static Property OldLangTo = new Property(8, String.class, "oldLangTo", false, "OLD_LANG_TO");
        public final static Property QueryTime = new Property(9, Long.class, "queryTime", false, "QUERY_TIME");
        /**
         * Integer field stored in an INTEGER column; a null type is kept as SQL NULL, not 0.
         */
        public final static Property Type = new Property(10, Integer.class, "type", false, "TYPE");
    }


    public History2Dao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the first constructor, but the owning DaoSession is also handed to the base class.
     */
    public History2Dao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so an insert without an id
        // gets a new rowid, which updateKeyAfterInsert copies into the entity. No other column has
        // a constraint, so all of them accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY2\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"QUERY_KEY\" TEXT," + // 1: queryKey
                "\"FANYI\" TEXT," + // 2: fanyi
                "\"SIMPLE_MEAN\" TEXT," + // 3: simpleMean
                "\"JSON_MEAN\" TEXT," + // 4: jsonMean
                "\"LANG_FROM\" TEXT," + // 5: langFrom
                "\"LANG_TO\" TEXT," + // 6: langTo
                "\"OLD_LANG_FROM\" TEXT," + // 7: oldLangFrom
                "\"OLD_LANG_TO\" TEXT," + // 8: oldLangTo
                "\"QUERY_TIME\" INTEGER," + // 9: queryTime
                "\"TYPE\" INTEGER);"); // 10: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY2\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, History2 entity) {
        // The statement may be reused for many entities, so old bindings are cleared first;
        // without this, a field that is null now would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null field is simply left unbound, which after clearBindings writes SQL NULL; a null
        // id on insert lets SQLite choose the row id.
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
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(6, langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(7, langTo);
        }
 
        String oldLangFrom = entity.getOldLangFrom();
        if (oldLangFrom != null) {
            stmt.bindString(8, oldLangFrom);
        }
 
        String oldLangTo = entity.getOldLangTo();
        if (oldLangTo != null) {
            stmt.bindString(9, oldLangTo);
        }
 
        // Bind indices are 1-based, one more than the property ordinal: queryTime has ordinal 9
        // and binds at 10.
        Long queryTime = entity.getQueryTime();
        if (queryTime != null) {
            stmt.bindLong(10, queryTime);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long, since the statement only binds whole numbers as
            // long.
            stmt.bindLong(11, type);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, History2 entity) {
        // Same mapping for Android's SQLiteStatement; both overloads must keep identical indices,
        // or rows written through one path would read back with fields shifted.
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
 
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(6, langFrom);
        }
 
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(7, langTo);
        }
 
        String oldLangFrom = entity.getOldLangFrom();
        if (oldLangFrom != null) {
            stmt.bindString(8, oldLangFrom);
        }
 
        String oldLangTo = entity.getOldLangTo();
        if (oldLangTo != null) {
            stmt.bindString(9, oldLangTo);
        }
 
        Long queryTime = entity.getQueryTime();
        if (queryTime != null) {
            stmt.bindLong(10, queryTime);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(11, type);
        }
    }

    /**
     * The key is the entity's first column; offset is where the entity's columns begin in the
     * cursor, which is non-zero when they come after other columns in a joined query.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public History2 readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order, and each NULL stays null rather than becoming 0 or an
        // empty string, so an entity saved with null fields reads back unchanged.
        History2 entity = new History2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // queryKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fanyi
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // simpleMean
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jsonMean
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // langFrom
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // langTo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // oldLangFrom
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // oldLangTo
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // queryTime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, History2 entity, int offset) {
        // Refreshes an existing instance in place from the same column layout, overwriting every
        // field, the id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQueryKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFanyi(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSimpleMean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJsonMean(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLangFrom(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLangTo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOldLangFrom(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOldLangTo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setQueryTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(History2 entity, long rowId) {
        // Example: if the insert returns rowId 42, the entity's id becomes 42 and 42 is returned
        // as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(History2 entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(History2 entity) {
        // Unlike getKey, this reads the entity directly, so it expects a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update methods be used on this table, not only insert and
        // delete.
        return true;
    }
    
}
