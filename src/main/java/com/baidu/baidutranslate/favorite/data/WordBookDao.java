/*
 * Maps WordBook entities to rows of the WORD_BOOK table for greenDAO. Properties fixes each
 * column's ordinal, and createTable builds the table in that same order. The two bindValues
 * methods write an entity as 1-based parameters, at ordinal + 1. readEntity reads it back from
 * 0-based cursor columns starting at offset. Id is the key: a null id is left to SQLite, and
 * updateKeyAfterInsert copies the new row id back onto the entity.
 */
package com.baidu.baidutranslate.favorite.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.favorite.data.model.WordBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORD_BOOK".
 */
public class WordBookDao extends AbstractDao<WordBook, Long> {

    public static final String TABLENAME = "WORD_BOOK";

    /**
     * Properties of entity WordBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the offsets in readEntity, and
         * bindValues uses ordinal + 1. Only version is a primitive, matching its NOT NULL column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property NameEn = new Property(2, String.class, "nameEn", false, "NAME_EN");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Version = new Property(4, int.class, "version", false, "VERSION");
        public final static Property WordCount = new Property(5, Integer.class, "wordCount", false, "WORD_COUNT");
        public final static Property UpdateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Uid = new Property(7, String.class, "uid", false, "UID");
        public final static Property LocalPath = new Property(8, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Desc = new Property(9, String.class, "desc", false, "DESC");
        public final static Property DescEn = new Property(10, String.class, "descEn", false, "DESC_EN");
        public final static Property MajorType = new Property(11, Integer.class, "majorType", false, "MAJOR_TYPE");
        public final static Property ImportanceType = new Property(12, Integer.class, "importanceType", false, "IMPORTANCE_TYPE");
    }

    public WordBookDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this runs CREATE TABLE IF NOT EXISTS "WORD_BOOK", so calling it
        // when the table already exists does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORD_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"NAME_EN\" TEXT," + // 2: nameEn
                "\"URL\" TEXT," + // 3: url
                "\"VERSION\" INTEGER NOT NULL ," + // 4: version
                "\"WORD_COUNT\" INTEGER," + // 5: wordCount
                "\"UPDATE_TIME\" INTEGER," + // 6: updateTime
                "\"UID\" TEXT," + // 7: uid
                "\"LOCAL_PATH\" TEXT," + // 8: localPath
                "\"DESC\" TEXT," + // 9: desc
                "\"DESC_EN\" TEXT," + // 10: descEn
                "\"MAJOR_TYPE\" INTEGER," + // 11: majorType
                "\"IMPORTANCE_TYPE\" INTEGER);"); // 12: importanceType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the drop succeeds even when the table is absent.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORD_BOOK\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WordBook entity) {
        // Null fields are skipped rather than bound, so clearing comes first. Without it, a reused
        // statement would keep the previous entity's values in those slots; with it, those slots
        // are written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so on insert the INTEGER PRIMARY KEY column gets a
        // row id chosen by SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getName());
        bindString(stmt, 3, entity.getNameEn());
        bindString(stmt, 4, entity.getUrl());
        // Version is always bound, matching its int property and NOT NULL column.
        stmt.bindLong(5, entity.getVersion());
        // Boxed numbers such as wordCount are bound only when non-null; index 6 is ordinal 5 plus
        // one.
        if (entity.getWordCount() != null) {
            stmt.bindLong(6, entity.getWordCount());
        }
        if (entity.getUpdateTime() != null) {
            stmt.bindLong(7, entity.getUpdateTime());
        }
        bindString(stmt, 8, entity.getUid());
        bindString(stmt, 9, entity.getLocalPath());
        bindString(stmt, 10, entity.getDesc());
        bindString(stmt, 11, entity.getDescEn());
        if (entity.getMajorType() != null) {
            stmt.bindLong(12, entity.getMajorType());
        }
        if (entity.getImportanceType() != null) {
            stmt.bindLong(13, entity.getImportanceType());
        }
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        // Skipping null leaves the slot NULL after clearBindings.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WordBook entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getName());
        bindString(stmt, 3, entity.getNameEn());
        bindString(stmt, 4, entity.getUrl());
        stmt.bindLong(5, entity.getVersion());
        if (entity.getWordCount() != null) {
            stmt.bindLong(6, entity.getWordCount());
        }
        if (entity.getUpdateTime() != null) {
            stmt.bindLong(7, entity.getUpdateTime());
        }
        bindString(stmt, 8, entity.getUid());
        bindString(stmt, 9, entity.getLocalPath());
        bindString(stmt, 10, entity.getDesc());
        bindString(stmt, 11, entity.getDescEn());
        if (entity.getMajorType() != null) {
            stmt.bindLong(12, entity.getMajorType());
        }
        if (entity.getImportanceType() != null) {
            stmt.bindLong(13, entity.getImportanceType());
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset itself, the first column of this entity's block.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public WordBook readEntity(Cursor cursor, int offset) {
        WordBook entity = new WordBook();
        // Delegates to the three-argument overload, so both paths read the columns the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WordBook entity, int offset) {
        // offset is where this entity's columns start in the cursor, so column n sits at offset +
        // n; with offset 0, name is column 1.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNameEn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // version is read without a null check because its column is NOT NULL.
        entity.setVersion(cursor.getInt(offset + 4));
        entity.setWordCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDescEn(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMajorType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setImportanceType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(WordBook entity, long rowId) {
        // Writes SQLite's new row id back onto the entity, so a WordBook inserted with a null id
        // carries its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WordBook entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WordBook entity) {
        // An entity with a null id is treated as having no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
