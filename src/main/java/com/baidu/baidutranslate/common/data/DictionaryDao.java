/*
 * Maps Dictionary objects to the dict_tbl SQLite table through greenDAO's AbstractDao, keyed by
 * the TermKey text column. Properties fixes the column order 0 to 3. createTable, both bindValues
 * variants (with 1-based bind indexes) and both readEntity variants (reading cursor columns from
 * offset) must all follow that order. Null fields are left unbound after clearBindings so they are
 * stored as SQL NULL, and NULL columns read back as null.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table dict_tbl.
 */
public class DictionaryDao extends AbstractDao<Dictionary, String> {
    public static final String TABLENAME = "dict_tbl";

    public static class Properties {
        /**
         * Each ordinal and column name here must match the CREATE TABLE order and the indexes used
         * by the bind and read code; the true flag marks TermKey as the primary key.
         */
        public final static Property TermKey = new Property(0, String.class, "termKey", true, "TermKey");
        public final static Property TermValue = new Property(1, String.class, "termValue", false, "TermValue");
        public final static Property TermType = new Property(2, String.class, "termType", false, "TermType");
        public final static Property TermFreq = new Property(3, Integer.class, "termFreq", false, "TermFreq");
    }

    public DictionaryDao(DaoConfig config) {
        super(config);
    }

    public DictionaryDao(DaoConfig config, DictDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"dict_tbl\" (" + //
                "\"TermKey\" TEXT PRIMARY KEY NOT NULL ," + // 0: termKey
                "\"TermValue\" TEXT," + // 1: termValue
                "\"TermType\" TEXT," + // 2: termType
                "\"TermFreq\" INTEGER);"); // 3: termFreq
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"dict_tbl\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Dictionary entity) {
        // Clearing first matters because the statement is reused between entities; without it, a
        // null field would keep the previous entity's bound value.
        stmt.clearBindings();

        String termKey = entity.getTermKey();
        if (termKey != null) {
            stmt.bindString(1, termKey);
        }

        String termValue = entity.getTermValue();
        if (termValue != null) {
            stmt.bindString(2, termValue);
        }

        String termType = entity.getTermType();
        if (termType != null) {
            stmt.bindString(3, termType);
        }

        Integer termFreq = entity.getTermFreq();
        if (termFreq != null) {
            // The Integer is unboxed to long for binding, and a null frequency stays NULL.
            stmt.bindLong(4, termFreq);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Dictionary entity) {
        // Same binding as the DatabaseStatement variant, but for the framework's SQLiteStatement;
        // the two must stay in step on indexes and null handling.
        stmt.clearBindings();

        String termKey = entity.getTermKey();
        if (termKey != null) {
            stmt.bindString(1, termKey);
        }

        String termValue = entity.getTermValue();
        if (termValue != null) {
            stmt.bindString(2, termValue);
        }

        String termType = entity.getTermType();
        if (termType != null) {
            stmt.bindString(3, termType);
        }

        Integer termFreq = entity.getTermFreq();
        if (termFreq != null) {
            stmt.bindLong(4, termFreq);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in column offset+0, matching ordinal 0 of Properties.TermKey.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Dictionary readEntity(Cursor cursor, int offset) {
        // Built through the four-argument constructor, so the entity starts unparsed and derives
        // its display fields on first getter call.
        Dictionary entity = new Dictionary( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // termKey
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // termValue
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // termType
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // termFreq
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Dictionary entity, int offset) {
        entity.setTermKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTermValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTermType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTermFreq(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(Dictionary entity, long rowId) {
        // With a text primary key, the SQLite rowId is not used and the entity's own key is
        // returned.
        return entity.getTermKey();
    }

    @Override
    public String getKey(Dictionary entity) {
        if (entity != null) {
            return entity.getTermKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Dictionary entity) {
        return entity.getTermKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update loaded entities in place by key.
        return true;
    }

}
