/*
 * Maps Conversation entities to the CONVERSATION table for greenDAO. createTable and dropTable
 * manage the schema, the two bindValues overloads write an entity into an insert or update
 * statement, and readKey and readEntity rebuild entities from a cursor row. One column order is
 * shared by the Properties ordinals, the CREATE statement, the bind positions (ordinal + 1) and
 * the cursor offsets (offset + ordinal), so changing a column means changing all four. The _id key
 * is nullable: a null id lets SQLite assign one, which updateKeyAfterInsert copies back.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.Conversation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Conversation 数据访问类 (greenDAO), 表 "CONVERSATION".
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    /**
     * greenDAO reads this constant by reflection when it builds the DaoConfig, so it must match
     * the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in _id. Every other ordinal equals its column's
         * position in createTable, which bindValues and readEntity rely on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QueryKey = new Property(1, String.class, "queryKey", false, "QUERY_KEY");
        public final static Property SimpleMean = new Property(2, String.class, "simpleMean", false, "SIMPLE_MEAN");
        public final static Property JsonMean = new Property(3, String.class, "jsonMean", false, "JSON_MEAN");
        public final static Property DictJson = new Property(4, String.class, "dictJson", false, "DICT_JSON");
        public final static Property LangFrom = new Property(5, String.class, "langFrom", false, "LANG_FROM");
        public final static Property LangTo = new Property(6, String.class, "langTo", false, "LANG_TO");
        /**
         * Speaker, State and UpdateTime use boxed types, so NULL columns come back as null rather
         * than 0.
         */
        public final static Property Speaker = new Property(7, Integer.class, "speaker", false, "SPEAKER");
        public final static Property State = new Property(8, Integer.class, "state", false, "STATE");
        public final static Property UpdateTime = new Property(9, Long.class, "updateTime", false, "UPDATE_TIME");
    }

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is an alias of SQLite's rowid, which is why an insert with no id
        // gets a key assigned automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"QUERY_KEY\" TEXT," +
                "\"SIMPLE_MEAN\" TEXT," +
                "\"JSON_MEAN\" TEXT," +
                "\"DICT_JSON\" TEXT," +
                "\"LANG_FROM\" TEXT," +
                "\"LANG_TO\" TEXT," +
                "\"SPEAKER\" INTEGER," +
                "\"STATE\" INTEGER," +
                "\"UPDATE_TIME\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // greenDAO reuses statements. A null field is simply left unbound, so only this clear
        // makes it NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters start at 1, so each position is the Property ordinal plus one;
            // here id, ordinal 0, goes to 1.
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
        String dictJson = entity.getDictJson();
        if (dictJson != null) {
            stmt.bindString(5, dictJson);
        }
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(6, langFrom);
        }
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(7, langTo);
        }
        Integer speaker = entity.getSpeaker();
        if (speaker != null) {
            // The Integer is widened to long for the bind; the column is INTEGER either way.
            stmt.bindLong(8, speaker);
        }
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(9, state);
        }
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(10, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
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
        String dictJson = entity.getDictJson();
        if (dictJson != null) {
            stmt.bindString(5, dictJson);
        }
        String langFrom = entity.getLangFrom();
        if (langFrom != null) {
            stmt.bindString(6, langFrom);
        }
        String langTo = entity.getLangTo();
        if (langTo != null) {
            stmt.bindString(7, langTo);
        }
        Integer speaker = entity.getSpeaker();
        if (speaker != null) {
            stmt.bindLong(8, speaker);
        }
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(9, state);
        }
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(10, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, 0 for a plain query on this
        // table.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Each column is read at offset + ordinal; with offset 3, SPEAKER (ordinal 7) comes from
        // cursor column 10. isNull is checked first because getLong and getInt turn NULL into 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQueryKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSimpleMean(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJsonMean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDictJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLangFrom(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLangTo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSpeaker(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Called after an insert with the rowid SQLite assigned. Writing it into the entity lets
        // later updates and deletes of that object find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Conversation entity) {
        // Accepts null and returns null for it, unlike hasKey, which dereferences the entity.
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(Conversation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run UPDATE statements for this entity, keyed by _id.
        return true;
    }
}
