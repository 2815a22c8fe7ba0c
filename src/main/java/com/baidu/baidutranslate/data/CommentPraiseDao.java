/*
 * Maps CommentPraise entities to the COMMENT_PRAISE SQLite table for greenDAO, one row per praised
 * comment with its comment id, type, passage id and timestamp. Properties, the CREATE TABLE
 * statement, the 1-based bind indexes and the cursor offsets all use the same column order: _id,
 * COMMENT_ID, COMMENT_TYPE, PASSAGE_ID, TIME_STAMP. A column that is added or moved must therefore
 * change in all four places together. Writes go through bindValues, reads go through readKey and
 * readEntity, and the row id returned by an insert is written back into the entity.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.CommentPraise;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CommentPraiseDao extends AbstractDao<CommentPraise, Long> {
    public static final String TABLENAME = "COMMENT_PRAISE";

    /**
     * Ordinals 0 to 4 are the column positions that readEntity adds to its offset; the bind
     * indexes are the same positions plus one. Only Id is the primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property CommentId = new Property(1, String.class, "commentId", false, "COMMENT_ID");
        public static final Property CommentType = new Property(2, Integer.class, "commentType", false, "COMMENT_TYPE");
        public static final Property PassageId = new Property(3, Long.class, "passageId", false, "PASSAGE_ID");
        public static final Property TimeStamp = new Property(4, Long.class, "timeStamp", false, "TIME_STAMP");
    }

    public CommentPraiseDao(DaoConfig config) {
        super(config);
    }

    public CommentPraiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * _id is INTEGER PRIMARY KEY, so SQLite assigns a row id when an insert leaves it unbound.
     * Every other column accepts NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"COMMENT_PRAISE\" (\"_id\" INTEGER PRIMARY KEY ,\"COMMENT_ID\" TEXT,\"COMMENT_TYPE\" INTEGER,\"PASSAGE_ID\" INTEGER,\"TIME_STAMP\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_PRAISE\"");
    }

    /**
     * Clearing first means a null field leaves its parameter NULL instead of reusing the value
     * bound for the previous entity on the same statement. Each non-null field is bound at its
     * column position plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement statement, CommentPraise commentPraise) {
        statement.clearBindings();
        Long id = commentPraise.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        String commentId = commentPraise.getCommentId();
        if (commentId != null) {
            statement.bindString(2, commentId);
        }
        Integer commentType = commentPraise.getCommentType();
        if (commentType != null) {
            statement.bindLong(3, commentType.intValue());
        }
        Long passageId = commentPraise.getPassageId();
        if (passageId != null) {
            statement.bindLong(4, passageId.longValue());
        }
        Long timeStamp = commentPraise.getTimeStamp();
        if (timeStamp != null) {
            statement.bindLong(5, timeStamp.longValue());
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the plain Android statement; the two
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, CommentPraise commentPraise) {
        statement.clearBindings();
        Long id = commentPraise.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        String commentId = commentPraise.getCommentId();
        if (commentId != null) {
            statement.bindString(2, commentId);
        }
        Integer commentType = commentPraise.getCommentType();
        if (commentType != null) {
            statement.bindLong(3, commentType.intValue());
        }
        Long passageId = commentPraise.getPassageId();
        if (passageId != null) {
            statement.bindLong(4, passageId.longValue());
        }
        Long timeStamp = commentPraise.getTimeStamp();
        if (timeStamp != null) {
            statement.bindLong(5, timeStamp.longValue());
        }
    }

    /**
     * Offset i is where this entity's columns start in the cursor, and a NULL _id yields a null
     * key.
     */
    @Override
    public Long readKey(Cursor cursor, int i) {
        if (cursor.isNull(i + 0)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(i + 0));
    }

    @Override
    public CommentPraise readEntity(Cursor cursor, int i) {
        CommentPraise commentPraise = new CommentPraise();
        readEntity(cursor, commentPraise, i);
        return commentPraise;
    }

    /**
     * Fills an existing entity from five consecutive columns starting at offset i, turning each
     * NULL column into a null field. For example, with i = 3, COMMENT_ID is read from column 4 and
     * TIME_STAMP from column 7.
     */
    @Override
    public void readEntity(Cursor cursor, CommentPraise commentPraise, int i) {
        commentPraise.setId(cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0)));
        commentPraise.setCommentId(cursor.isNull(i + 1) ? null : cursor.getString(i + 1));
        commentPraise.setCommentType(cursor.isNull(i + 2) ? null : Integer.valueOf(cursor.getInt(i + 2)));
        commentPraise.setPassageId(cursor.isNull(i + 3) ? null : Long.valueOf(cursor.getLong(i + 3)));
        commentPraise.setTimeStamp(cursor.isNull(i + 4) ? null : Long.valueOf(cursor.getLong(i + 4)));
    }

    /**
     * Copies the row id SQLite returned into the entity, so later updates and deletes can find the
     * row by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(CommentPraise commentPraise, long rowId) {
        commentPraise.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * A null entity gives a null key instead of failing.
     */
    @Override
    public Long getKey(CommentPraise commentPraise) {
        if (commentPraise != null) {
            return commentPraise.getId();
        }
        return null;
    }

    /**
     * An entity has a key only once its id is set, either by the caller or by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(CommentPraise commentPraise) {
        return commentPraise.getId() != null;
    }

    /**
     * Allows update calls on loaded entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
