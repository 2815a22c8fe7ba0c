/*
 * Maps PassageCollect objects to and from rows of the PASSAGE_COLLECT SQLite table through
 * greenDAO's AbstractDao. Properties lists 26 columns with ordinals 0 to 25, and createTable
 * declares them in that same order. Both bindValues overloads write entity fields into statement
 * parameters 1 to 26, and readEntity reads them back from cursor positions offset+0 to offset+25.
 * These four lists must stay aligned, so adding or reordering a column means changing Properties,
 * the CREATE TABLE text, both bindValues methods and readEntity together. The Long id in column
 * _id is the key, and the row id assigned on insert is written back into the entity.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.PassageCollect;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * The entity type is PassageCollect and the key type is Long, which is taken from the entity's id
 * field stored in column _id.
 */
public class PassageCollectDao extends AbstractDao<PassageCollect, Long> {

    /**
     * Matches the quoted table name used by createTable and dropTable; renaming one without the
     * others would point them at different tables.
     */
    public static final String TABLENAME = "PASSAGE_COLLECT";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name. The
     * ordinal is the cursor index relative to offset and is one less than the bind parameter
     * index; for example, PassageId has ordinal 2, is bound as parameter 3 and is read from offset
     * + 2.
     */
    public static class Properties {
        /**
         * Id is the only property whose primary-key flag is true.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property PassageId = new Property(2, Long.class, "passageId", false, "PASSAGE_ID");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Body = new Property(4, String.class, "body", false, "BODY");
        public final static Property Detail = new Property(5, String.class, "detail", false, "DETAIL");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property ThumbUrl = new Property(7, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property IsPraise = new Property(8, Integer.class, "isPraise", false, "IS_PRAISE");
        public final static Property PraiseNum = new Property(9, Integer.class, "praiseNum", false, "PRAISE_NUM");
        public final static Property ShareNum = new Property(10, Integer.class, "shareNum", false, "SHARE_NUM");
        /**
         * Showdownloadbutton is held as a String and stored as TEXT, unlike IsPraise and
         * IsCollect, which are Integer values stored as INTEGER.
         */
        public final static Property Showdownloadbutton = new Property(11, String.class, "showdownloadbutton", false, "SHOWDOWNLOADBUTTON");
        public final static Property IsCollect = new Property(12, Integer.class, "isCollect", false, "IS_COLLECT");
        public final static Property Summary = new Property(13, String.class, "summary", false, "SUMMARY");
        /**
         * FROM and TO are SQL keywords; createTable double-quotes every column name, which is what
         * lets these two be used as column names.
         */
        public final static Property From = new Property(14, String.class, "from", false, "FROM");
        public final static Property To = new Property(15, String.class, "to", false, "TO");
        /**
         * UpdateTime is a Long, so it is bound with bindLong and read back with getLong, with no
         * narrowing.
         */
        public final static Property UpdateTime = new Property(16, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CoverUrl = new Property(17, String.class, "coverUrl", false, "COVER_URL");
        public final static Property BodyTagText = new Property(18, String.class, "bodyTagText", false, "BODY_TAG_TEXT");
        public final static Property TagText = new Property(19, String.class, "tagText", false, "TAG_TEXT");
        public final static Property TagColor = new Property(20, String.class, "tagColor", false, "TAG_COLOR");
        public final static Property ImageType = new Property(21, String.class, "imageType", false, "IMAGE_TYPE");
        public final static Property IsComment = new Property(22, String.class, "isComment", false, "IS_COMMENT");
        public final static Property ArticleType = new Property(23, String.class, "articleType", false, "ARTICLE_TYPE");
        public final static Property ReadCount = new Property(24, Integer.class, "readCount", false, "READ_COUNT");
        public final static Property Date = new Property(25, String.class, "date", false, "DATE");
    }

    /**
     * Builds the DAO without a session.
     */
    public PassageCollectDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to a DaoSession, which AbstractDao keeps for session-level work.
     */
    public PassageCollectDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, SQLite reports an error because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so an insert that
        // leaves it NULL gets a newly assigned id. None of the other columns has a NOT NULL
        // constraint, so any null entity field is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PASSAGE_COLLECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"PASSAGE_ID\" INTEGER," + // 2: passageId
                "\"TYPE\" INTEGER," + // 3: type
                "\"BODY\" TEXT," + // 4: body
                "\"DETAIL\" TEXT," + // 5: detail
                "\"URL\" TEXT," + // 6: url
                "\"THUMB_URL\" TEXT," + // 7: thumbUrl
                "\"IS_PRAISE\" INTEGER," + // 8: isPraise
                "\"PRAISE_NUM\" INTEGER," + // 9: praiseNum
                "\"SHARE_NUM\" INTEGER," + // 10: shareNum
                "\"SHOWDOWNLOADBUTTON\" TEXT," + // 11: showdownloadbutton
                "\"IS_COLLECT\" INTEGER," + // 12: isCollect
                "\"SUMMARY\" TEXT," + // 13: summary
                "\"FROM\" TEXT," + // 14: from
                "\"TO\" TEXT," + // 15: to
                "\"UPDATE_TIME\" INTEGER," + // 16: updateTime
                "\"COVER_URL\" TEXT," + // 17: coverUrl
                "\"BODY_TAG_TEXT\" TEXT," + // 18: bodyTagText
                "\"TAG_TEXT\" TEXT," + // 19: tagText
                "\"TAG_COLOR\" TEXT," + // 20: tagColor
                "\"IMAGE_TYPE\" TEXT," + // 21: imageType
                "\"IS_COMMENT\" TEXT," + // 22: isComment
                "\"ARTICLE_TYPE\" TEXT," + // 23: articleType
                "\"READ_COUNT\" INTEGER," + // 24: readCount
                "\"DATE\" TEXT);"); // 25: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PASSAGE_COLLECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PassageCollect entity) {
        // Statements are reused across entities, and null fields below are skipped rather than
        // bound. Without clearing, a parameter skipped for this entity would keep the previous
        // entity's value; after clearing, every skipped parameter is NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which on insert lets SQLite assign the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        Long passageId = entity.getPassageId();
        if (passageId != null) {
            stmt.bindLong(3, passageId.longValue());
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long for bindLong; readEntity reads the column back with
            // getInt, so values stay within int range.
            stmt.bindLong(4, type.intValue());
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(5, body);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(6, detail);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(8, thumbUrl);
        }
 
        Integer isPraise = entity.getIsPraise();
        if (isPraise != null) {
            stmt.bindLong(9, isPraise.intValue());
        }
 
        Integer praiseNum = entity.getPraiseNum();
        if (praiseNum != null) {
            stmt.bindLong(10, praiseNum.intValue());
        }
 
        Integer shareNum = entity.getShareNum();
        if (shareNum != null) {
            stmt.bindLong(11, shareNum.intValue());
        }
 
        String showdownloadbutton = entity.getShowdownloadbutton();
        if (showdownloadbutton != null) {
            stmt.bindString(12, showdownloadbutton);
        }
 
        Integer isCollect = entity.getIsCollect();
        if (isCollect != null) {
            stmt.bindLong(13, isCollect.intValue());
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(14, summary);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(15, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(16, to);
        }
 
        // The time value is bound as a plain long; no conversion is applied in either direction.
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(17, updateTime.longValue());
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(18, coverUrl);
        }
 
        String bodyTagText = entity.getBodyTagText();
        if (bodyTagText != null) {
            stmt.bindString(19, bodyTagText);
        }
 
        String tagText = entity.getTagText();
        if (tagText != null) {
            stmt.bindString(20, tagText);
        }
 
        String tagColor = entity.getTagColor();
        if (tagColor != null) {
            stmt.bindString(21, tagColor);
        }
 
        String imageType = entity.getImageType();
        if (imageType != null) {
            stmt.bindString(22, imageType);
        }
 
        String isComment = entity.getIsComment();
        if (isComment != null) {
            stmt.bindString(23, isComment);
        }
 
        String articleType = entity.getArticleType();
        if (articleType != null) {
            stmt.bindString(24, articleType);
        }
 
        Integer readCount = entity.getReadCount();
        if (readCount != null) {
            stmt.bindLong(25, readCount.intValue());
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(26, date);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement, relying
     * on auto-unboxing to long. The two overloads must bind the same fields at the same indexes,
     * or rows written through one path would read back differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PassageCollect entity) {
        // Clearing is needed here for the same reason as in the other overload: unbound null
        // fields must become NULL, not the previous row's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Only reached when id is non-null, so the unboxing cannot throw.
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        Long passageId = entity.getPassageId();
        if (passageId != null) {
            stmt.bindLong(3, passageId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(5, body);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(6, detail);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(8, thumbUrl);
        }
 
        Integer isPraise = entity.getIsPraise();
        if (isPraise != null) {
            stmt.bindLong(9, isPraise);
        }
 
        Integer praiseNum = entity.getPraiseNum();
        if (praiseNum != null) {
            stmt.bindLong(10, praiseNum);
        }
 
        Integer shareNum = entity.getShareNum();
        if (shareNum != null) {
            stmt.bindLong(11, shareNum);
        }
 
        String showdownloadbutton = entity.getShowdownloadbutton();
        if (showdownloadbutton != null) {
            stmt.bindString(12, showdownloadbutton);
        }
 
        Integer isCollect = entity.getIsCollect();
        if (isCollect != null) {
            stmt.bindLong(13, isCollect);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(14, summary);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(15, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(16, to);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(17, updateTime);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(18, coverUrl);
        }
 
        String bodyTagText = entity.getBodyTagText();
        if (bodyTagText != null) {
            stmt.bindString(19, bodyTagText);
        }
 
        String tagText = entity.getTagText();
        if (tagText != null) {
            stmt.bindString(20, tagText);
        }
 
        String tagColor = entity.getTagColor();
        if (tagColor != null) {
            stmt.bindString(21, tagColor);
        }
 
        String imageType = entity.getImageType();
        if (imageType != null) {
            stmt.bindString(22, imageType);
        }
 
        String isComment = entity.getIsComment();
        if (isComment != null) {
            stmt.bindString(23, isComment);
        }
 
        String articleType = entity.getArticleType();
        if (articleType != null) {
            stmt.bindString(24, articleType);
        }
 
        Integer readCount = entity.getReadCount();
        if (readCount != null) {
            stmt.bindLong(25, readCount);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(26, date);
        }
    }

    /**
     * Reads only the key column at offset, giving null when _id is NULL rather than letting the
     * cursor produce a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PassageCollect readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills every field through the three-argument readEntity, so
        // both read paths share one column mapping.
        PassageCollect entity = new PassageCollect();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PassageCollect entity, int offset) {
        // Every column is guarded with isNull so that a NULL value becomes a null field instead of
        // the cursor's numeric or string fallback. The offset lets this mapping start partway
        // through a cursor row, for example after columns joined from another table.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassageId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBody(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDetail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Integer columns come back with getInt; a stored value outside int range would not
        // survive this read.
        entity.setIsPraise(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPraiseNum(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setShareNum(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setShowdownloadbutton(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsCollect(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSummary(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFrom(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUpdateTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setCoverUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBodyTagText(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTagText(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTagColor(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setImageType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsComment(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setArticleType(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setReadCount(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        // Date is stored and read as a String, so no date parsing or formatting happens in this
        // mapping.
        entity.setDate(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PassageCollect entity, long rowId) {
        // Receives the rowid returned by the insert and stores it as the entity's id. For example,
        // inserting an entity whose id is null, when SQLite assigns row 7, sets id to 7 and
        // returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PassageCollect entity) {
        // Returns null for a null entity, and also for an entity whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PassageCollect entity) {
        // True once the id is set, either by the caller before insert or by updateKeyAfterInsert
        // after it.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refresh entities in place; the three-argument readEntity
        // overwrites all 26 fields, including any set to null from NULL columns.
        return true;
    }
    
}
