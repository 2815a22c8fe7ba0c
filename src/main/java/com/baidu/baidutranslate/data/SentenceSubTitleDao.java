/*
 * Maps SentenceSubTitle entities to the SUB_TITLE table with the same greenDAO pattern as the
 * other DAOs. The Properties ordinals, the CREATE statement, the bind positions (ordinal + 1) and
 * the cursor offsets (offset + ordinal) all share one column order. Its second constructor takes a
 * SentenceDaoSession, and the class is not among those DaoMaster registers. A null id on insert
 * lets SQLite assign the key, which updateKeyAfterInsert writes back.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.SentenceSubTitle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * SentenceSubTitle 数据访问类 (greenDAO), 表 "SUB_TITLE".
 */
public class SentenceSubTitleDao extends AbstractDao<SentenceSubTitle, Long> {

    /**
     * greenDAO reads this constant by reflection for the DaoConfig, so it must match the quoted
     * name in createTable and dropTable.
     */
    public static final String TABLENAME = "SUB_TITLE";

    /**
     * Properties of entity SentenceSubTitle.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TITLE_ID is a plain nullable INTEGER. The table declares no foreign key, so the database
         * does nothing to tie it to a TITLE row.
         */
        public final static Property TitleId = new Property(1, Long.class, "titleId", false, "TITLE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    public SentenceSubTitleDao(DaoConfig config) {
        super(config);
    }

    public SentenceSubTitleDao(DaoConfig config, SentenceDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, this throws if SUB_TITLE already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_TITLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"TITLE_ID\" INTEGER," +
                "\"NAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_TITLE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SentenceSubTitle entity) {
        // The statement is reused, so clearing first is what turns an unbound null field into NULL
        // instead of the previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long titleId = entity.getTitleId();
        if (titleId != null) {
            // Bind positions are ordinal + 1, because SQLite parameters start at 1: titleId,
            // ordinal 1, goes to 2.
            stmt.bindLong(2, titleId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SentenceSubTitle entity) {
        // Must bind exactly as the DatabaseStatement overload does, so that both statement types
        // write the same row.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindLong(2, titleId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SentenceSubTitle readEntity(Cursor cursor, int offset) {
        SentenceSubTitle entity = new SentenceSubTitle();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SentenceSubTitle entity, int offset) {
        // Each column is read at offset + ordinal; with offset 2, NAME (ordinal 2) comes from
        // cursor column 4. isNull guards keep NULL from becoming 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitleId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SentenceSubTitle entity, long rowId) {
        // Receives the rowid SQLite assigned on insert, so the in-memory entity can then be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SentenceSubTitle entity) {
        // Accepts null and returns null for it, while hasKey dereferences its argument.
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(SentenceSubTitle entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO issue UPDATE statements for this entity, keyed by _id.
        return true;
    }
}
