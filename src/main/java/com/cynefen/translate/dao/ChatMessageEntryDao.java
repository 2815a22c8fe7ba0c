/*
 * Maps ChatMessageEntry objects to rows of TRAN_CHAT_MESSAGE_ENTRY for greenDAO. Properties
 * assigns each field an ordinal and a column name, and createTable lays out the columns in that
 * same order. bindValues writes fields to statement parameter ordinal + 1, and readEntity reads
 * cursor column offset + ordinal. These four places must stay aligned whenever a column is added
 * or moved. After an insert, updateKeyAfterInsert stores the generated row id on the entity.
 */
package com.cynefen.translate.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cynefen.translate.model.ChatMessageEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChatMessageEntryDao extends AbstractDao<ChatMessageEntry, Long> {

    /**
     * The same name is also written literally in createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "TRAN_CHAT_MESSAGE_ENTRY";

    /** The columns, in the order createTable and bindValues use. */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, mapped to "_id"; a Long is used so that
         * null can mean "not yet inserted".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "time");
        public final static Property Type = new Property(2, int.class, "type", false, "type");
        public final static Property State = new Property(3, int.class, "state", false, "state");
        public final static Property ErrorCode = new Property(4, int.class, "errorCode", false, "errorCode");
        public final static Property SourceText = new Property(5, String.class, "sourceText", false, "source_text");
        public final static Property TargetText = new Property(6, String.class, "targetText", false, "target_text");
        public final static Property PlayId = new Property(7, String.class, "playId", false, "play_id");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public ChatMessageEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("").append("\"TRAN_CHAT_MESSAGE_ENTRY\" (");
        // AUTOINCREMENT makes SQLite avoid reusing the ids of deleted rows.
        builder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        // The four primitive fields are NOT NULL and always bound, while the three text columns
        // allow NULL.
        builder.append("\"time\" INTEGER NOT NULL ,");
        builder.append("\"type\" INTEGER NOT NULL ,");
        builder.append("\"state\" INTEGER NOT NULL ,");
        builder.append("\"errorCode\" INTEGER NOT NULL ,");
        builder.append("\"source_text\" TEXT,");
        builder.append("\"target_text\" TEXT,");
        builder.append("\"play_id\" TEXT);");
        db.execSQL(builder.toString());
    }

    @Override
    protected void bindValues(SQLiteStatement sqLiteStatement, ChatMessageEntry chatMessageEntry) {
        // Clearing first makes a null field leave its parameter unbound, so SQLite stores NULL
        // instead of a value left from the previous entity on a reused statement.
        sqLiteStatement.clearBindings();

        Long id = chatMessageEntry.getId();
        if (id != null) {
            // SQLite parameters start at 1, hence ordinal + 1; for example, sourceText with
            // ordinal 5 binds to parameter 6. A null id stays unbound, so SQLite assigns a new row
            // id.
            sqLiteStatement.bindLong(0 + 1, id);
        }
        sqLiteStatement.bindLong(1 + 1, chatMessageEntry.time);
        sqLiteStatement.bindLong(2 + 1, chatMessageEntry.type);
        sqLiteStatement.bindLong(3 + 1, chatMessageEntry.state);
        sqLiteStatement.bindLong(4 + 1, chatMessageEntry.errorCode);

        String sourceText = chatMessageEntry.sourceText;
        if (sourceText != null) {
            sqLiteStatement.bindString(5 + 1, sourceText);
        }

        String targetText = chatMessageEntry.targetText;
        if (targetText != null) {
            sqLiteStatement.bindString(6 + 1, targetText);
        }

        String playId = chatMessageEntry.playId;
        if (playId != null) {
            sqLiteStatement.bindString(7 + 1, playId);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ChatMessageEntry chatMessageEntry) {
        // This mirrors the SQLiteStatement version through greenDAO's Database abstraction, and
        // the two must be changed together.
        stmt.clearBindings();
        Long id = chatMessageEntry.getId();
        if (id != null) {
            stmt.bindLong(0 + 1, id);
        }
        stmt.bindLong(1 + 1, chatMessageEntry.time);
        stmt.bindLong(2 + 1, chatMessageEntry.type);
        stmt.bindLong(3 + 1, chatMessageEntry.state);
        stmt.bindLong(4 + 1, chatMessageEntry.errorCode);

        String sourceText = chatMessageEntry.sourceText;
        if (sourceText != null) {
            stmt.bindString(5 + 1, sourceText);
        }

        String targetText = chatMessageEntry.targetText;
        if (targetText != null) {
            stmt.bindString(6 + 1, targetText);
        }

        String playId = chatMessageEntry.playId;
        if (playId != null) {
            stmt.bindString(7 + 1, playId);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(ChatMessageEntry chatMessageEntry, long rowId) {
        // Writing the row id back lets later updates and deletes of the same object find its row.
        chatMessageEntry.setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    public Long getKey(ChatMessageEntry chatMessageEntry) {
        // A null entity gives a null key here, but hasKey has no such check and needs a non-null
        // entity.
        if (chatMessageEntry != null) {
            return chatMessageEntry.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessageEntry chatMessageEntry) {
        return chatMessageEntry.getId() != null;
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"TRAN_CHAT_MESSAGE_ENTRY\"");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key is read from
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ChatMessageEntry readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the ordinal order; nullable columns become null, and
        // NOT NULL columns are read directly.
        ChatMessageEntry entry = new ChatMessageEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // time
                cursor.getInt(offset + 2), // type
                cursor.getInt(offset + 3), // state
                cursor.getInt(offset + 4), // errorCode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sourceText
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // targetText
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // playId
        );
        return entry;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ChatMessageEntry entity, int offset) {
        // This refills an existing object in place with the same column mapping used to build a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.time = cursor.getLong(offset + 1);
        entity.type = cursor.getInt(offset + 2);
        entity.state = cursor.getInt(offset + 3);
        entity.errorCode = cursor.getInt(offset + 4);
        entity.sourceText = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.targetText = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.playId = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }
}
