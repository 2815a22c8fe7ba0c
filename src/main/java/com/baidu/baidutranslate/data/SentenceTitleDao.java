/*
 * Maps SentenceTitle entities to the TITLE table for greenDAO: an id key plus name and language
 * text columns. The Properties ordinals, the CREATE column list, the bind positions (ordinal + 1)
 * and the cursor offsets (offset + ordinal) must stay in one order. Like the subtitle DAO, it is
 * built with a SentenceDaoSession and is not among DaoMaster's registered classes. Inserting with
 * a null id lets SQLite choose the key, which updateKeyAfterInsert puts back on the entity.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.SentenceTitle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * SentenceTitle 数据访问类 (greenDAO), 表 "TITLE".
 */
public class SentenceTitleDao extends AbstractDao<SentenceTitle, Long> {

    /**
     * greenDAO reads this constant reflectively for its config, so it must equal the quoted name
     * in the SQL below.
     */
    public static final String TABLENAME = "TITLE";

    /**
     * Properties of entity SentenceTitle.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * LANGUAGE is free text; the table enforces no format and allows NULL.
         */
        public final static Property Language = new Property(2, String.class, "language", false, "LANGUAGE");
    }

    public SentenceTitleDao(DaoConfig config) {
        super(config);
    }

    public SentenceTitleDao(DaoConfig config, SentenceDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false makes the CREATE fail if TITLE already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TITLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"NAME\" TEXT," +
                "\"LANGUAGE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TITLE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SentenceTitle entity) {
        // Statements are reused across entities, so clearing is what makes a null name or language
        // NULL rather than a leftover value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            // Position 2 is ordinal 1 plus one; SQLite parameters start at 1, cursor columns at 0.
            stmt.bindString(2, name);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SentenceTitle entity) {
        // Must stay identical to the DatabaseStatement overload, or the two statement types would
        // write different rows.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SentenceTitle readEntity(Cursor cursor, int offset) {
        SentenceTitle entity = new SentenceTitle();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SentenceTitle entity, int offset) {
        // Columns are read at offset + ordinal; with offset 5, LANGUAGE (ordinal 2) is cursor
        // column 7. Checking isNull first keeps a NULL id from reading as 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SentenceTitle entity, long rowId) {
        // Stores the rowid from the insert on the entity, which later updates and deletes by key
        // depend on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SentenceTitle entity) {
        // Null in gives null out; hasKey, by contrast, needs a non-null entity.
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(SentenceTitle entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows greenDAO to update existing TITLE rows by _id.
        return true;
    }
}
