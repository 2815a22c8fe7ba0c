/*
 * Maps Dictionary entities to the dict_tbl SQLite table for greenDAO, keyed by the string TermKey.
 * The static createTable and dropTable build and run the DDL. The two bindValues overloads write
 * an entity's fields into a statement, and readKey and readEntity read them back from a cursor row
 * starting at a given column offset. All of these share one column layout: the Properties ordinals
 * 0 to 3, the CREATE TABLE column order and the one-based bind indexes 1 to 4 must stay aligned.
 * Adding or reordering a column therefore means changing every method together.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.Dictionary;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class DictionaryDao extends AbstractDao<Dictionary, String> {
    public static final String TABLENAME = "dict_tbl";

    /**
     * Column descriptors used by query builders. Each ordinal is the column's position in the
     * table and in a cursor row, and the true flag marks TermKey as the primary key.
     */
    public static class Properties {
        public static final Property TermKey = new Property(0, String.class, "termKey", true, "TermKey");
        public static final Property TermValue = new Property(1, String.class, "termValue", false, "TermValue");
        public static final Property TermType = new Property(2, String.class, "termType", false, "TermType");
        public static final Property TermFreq = new Property(3, Integer.class, "termFreq", false, "TermFreq");
    }

    public DictionaryDao(org.greenrobot.greendao.internal.DaoConfig daoConfig) {
        super(daoConfig);
    }

    public DictionaryDao(org.greenrobot.greendao.internal.DaoConfig daoConfig, DictDaoSession dictDaoSession) {
        super(daoConfig, dictDaoSession);
    }

    /**
     * With ifNotExists true this runs CREATE TABLE IF NOT EXISTS "dict_tbl" ("TermKey" TEXT
     * PRIMARY KEY NOT NULL ,"TermValue" TEXT,"TermType" TEXT,"TermFreq" INTEGER); without it, a
     * plain CREATE TABLE fails in SQLite when the table already exists.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String prefix;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        StringBuilder stringBuilder2 = new StringBuilder();
        if (ifNotExists) {
            prefix = "IF NOT EXISTS ";
        } else {
            prefix = "";
        }
        stringBuilder2.append(prefix);
        stringBuilder2.append("\"dict_tbl\" (");
        stringBuilder.append(stringBuilder2.toString());
        stringBuilder.append("\"TermKey\" TEXT PRIMARY KEY NOT NULL ,");
        stringBuilder.append("\"TermValue\" TEXT,");
        stringBuilder.append("\"TermType\" TEXT,");
        stringBuilder.append("\"TermFreq\" INTEGER);");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * With ifExists false, dropping a table that does not exist makes SQLite raise an error.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DROP TABLE ");
        stringBuilder.append(ifExists ? "IF EXISTS " : "");
        stringBuilder.append("\"dict_tbl\"");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Dictionary dictionary) {
        // Clearing first sets every parameter to NULL, so a null field skipped below is stored as
        // NULL rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();
        String termKey = dictionary.getTermKey();
        if (termKey != null) {
            stmt.bindString(1, termKey);
        }
        String termValue = dictionary.getTermValue();
        if (termValue != null) {
            stmt.bindString(2, termValue);
        }
        // termValue is reused here to carry the type, which is bound at index 3.
        termValue = dictionary.getTermType();
        if (termValue != null) {
            stmt.bindString(3, termValue);
        }
        Integer termFreq = dictionary.getTermFreq();
        if (termFreq != null) {
            // TermFreq is stored as an SQLite integer through bindLong; readEntity converts it
            // back with getInt.
            stmt.bindLong(4, (long) termFreq.intValue());
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the raw Android statement; the two
     * overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, Dictionary dictionary) {
        statement.clearBindings();
        String termKey = dictionary.getTermKey();
        if (termKey != null) {
            statement.bindString(1, termKey);
        }
        String termValue = dictionary.getTermValue();
        if (termValue != null) {
            statement.bindString(2, termValue);
        }
        termValue = dictionary.getTermType();
        if (termValue != null) {
            statement.bindString(3, termValue);
        }
        Integer termFreq = dictionary.getTermFreq();
        if (termFreq != null) {
            statement.bindLong(4, (long) termFreq.intValue());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so it is read at offset plus 0; a NULL key
        // comes back as null.
        offset += 0;
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public Dictionary readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus its ordinal, so the cursor may carry other columns
        // before this entity's. A NULL column gives a null field, so a NULL TermFreq stays null
        // rather than becoming 0.
        int keyIndex = offset + 0;
        Integer termFreq = null;
        String termKey = cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex);
        int valueIndex = offset + 1;
        String termValue = cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex);
        int typeIndex = offset + 2;
        String termType = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
        int freqIndex = offset + 3;
        if (!cursor.isNull(freqIndex)) {
            termFreq = Integer.valueOf(cursor.getInt(freqIndex));
        }
        return new Dictionary(termKey, termValue, termType, termFreq);
    }

    @Override
    public void readEntity(Cursor cursor, Dictionary dictionary, int offset) {
        // Fills an existing instance instead of creating one, using the same offsets and null
        // handling as the method above.
        int index = offset + 0;
        Integer termFreq = null;
        dictionary.setTermKey(cursor.isNull(index) ? null : cursor.getString(index));
        index = offset + 1;
        dictionary.setTermValue(cursor.isNull(index) ? null : cursor.getString(index));
        index = offset + 2;
        dictionary.setTermType(cursor.isNull(index) ? null : cursor.getString(index));
        offset += 3;
        if (!cursor.isNull(offset)) {
            termFreq = Integer.valueOf(cursor.getInt(offset));
        }
        dictionary.setTermFreq(termFreq);
    }

    @Override
    protected final String updateKeyAfterInsert(Dictionary dictionary, long rowId) {
        // The key is the TermKey the caller set, not the SQLite row id, so rowId is ignored and
        // the entity is left unchanged.
        return dictionary.getTermKey();
    }

    @Override
    public String getKey(Dictionary dictionary) {
        // Accepts a null entity and returns null for it, whereas hasKey below dereferences its
        // argument and needs a non-null one.
        return dictionary != null ? dictionary.getTermKey() : null;
    }

    @Override
    public boolean hasKey(Dictionary dictionary) {
        return dictionary.getTermKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
