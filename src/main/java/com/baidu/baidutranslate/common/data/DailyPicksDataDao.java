/*
 * Maps DailyPicksData objects to and from rows of the SQLite table DAILY_PICKS_DATA through
 * greenDAO's AbstractDao, using the Long row id as the key. Properties describes the 46 columns
 * and createTable/dropTable manage the schema. The two bindValues overloads copy an entity into an
 * insert or update statement, and the readEntity overloads rebuild one from a cursor.
 * updateKeyAfterInsert, getKey and hasKey let the base class track which row an object belongs to.
 * One column order is shared by four places that must stay in step: column n has Property ordinal
 * n, bind parameter n+1, and cursor index offset+n.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "DAILY_PICKS_DATA".
*/
public class DailyPicksDataDao extends AbstractDao<DailyPicksData, Long> {

    /**
     * Unquoted table name for callers. createTable and dropTable write the quoted name as a
     * literal rather than reading this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "DAILY_PICKS_DATA";

    /**
     * Properties of entity DailyPicksData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
    	/**
    	 * Ordinal 0 and the true primary-key flag mark this as the key column; ordinals must match
    	 * the CREATE TABLE order and the cursor offsets used in readEntity, so a column may not be
    	 * inserted or reordered here alone.
    	 */
    	public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    	/**
    	 * Held as Long and stored as INTEGER, so it is read back with getLong rather than getInt.
    	 */
    	public final static Property PassageId = new Property(1, Long.class, "passageId", false, "PASSAGE_ID");
    	public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
    	public final static Property Body = new Property(3, String.class, "body", false, "BODY");
    	public final static Property Detail = new Property(4, String.class, "detail", false, "DETAIL");
    	public final static Property Url = new Property(5, String.class, "url", false, "URL");
    	public final static Property ThumbUrl = new Property(6, String.class, "thumbUrl", false, "THUMB_URL");
    	/**
    	 * Kept as Integer, unlike IsDel, so a stored value other than 0 or 1 comes back unchanged
    	 * instead of being collapsed to a Boolean.
    	 */
    	public final static Property IsPraise = new Property(7, Integer.class, "isPraise", false, "IS_PRAISE");
    	public final static Property PraiseNum = new Property(8, Integer.class, "praiseNum", false, "PRAISE_NUM");
    	public final static Property ShareNum = new Property(9, Integer.class, "shareNum", false, "SHARE_NUM");
    	/**
    	 * Stored as TEXT and carried as a String, so any flag meaning it has is left to callers
    	 * and not checked here.
    	 */
    	public final static Property Showdownloadbutton = new Property(10, String.class, "showdownloadbutton", false, "SHOWDOWNLOADBUTTON");
    	public final static Property CoverUrl = new Property(11, String.class, "coverUrl", false, "COVER_URL");
    	public final static Property BodyTagText = new Property(12, String.class, "bodyTagText", false, "BODY_TAG_TEXT");
    	public final static Property TagText = new Property(13, String.class, "tagText", false, "TAG_TEXT");
    	public final static Property TagColor = new Property(14, String.class, "tagColor", false, "TAG_COLOR");
    	public final static Property ImageType = new Property(15, String.class, "imageType", false, "IMAGE_TYPE");
    	/**
    	 * Also a String column, so queries on it must compare against text values, not integers.
    	 */
    	public final static Property IsComment = new Property(16, String.class, "isComment", false, "IS_COMMENT");
    	public final static Property ArticleType = new Property(17, Integer.class, "articleType", false, "ARTICLE_TYPE");
    	public final static Property ReadCount = new Property(18, Integer.class, "readCount", false, "READ_COUNT");
    	/**
    	 * A plain TEXT column; no date parsing or formatting happens in this DAO, so the string is
    	 * saved and returned exactly as the entity holds it.
    	 */
    	public final static Property Adate = new Property(19, String.class, "adate", false, "ADATE");
    	public final static Property FavNum = new Property(20, Integer.class, "favNum", false, "FAV_NUM");
    	public final static Property SubTag = new Property(21, String.class, "subTag", false, "SUB_TAG");
    	public final static Property VideoUrl = new Property(22, String.class, "videoUrl", false, "VIDEO_URL");
    	public final static Property VideoCoverUrl = new Property(23, String.class, "videoCoverUrl", false, "VIDEO_COVER_URL");
    	/**
    	 * The only Boolean property; it is stored as INTEGER 1 or 0 by bindValues and turned back
    	 * into a Boolean in readEntity.
    	 */
    	public final static Property IsDel = new Property(24, Boolean.class, "isDel", false, "IS_DEL");
    	public final static Property AType = new Property(25, Integer.class, "aType", false, "A_TYPE");
    	public final static Property ASubType = new Property(26, Integer.class, "aSubType", false, "A_SUB_TYPE");
    	public final static Property BackgroundUrl = new Property(27, String.class, "backgroundUrl", false, "BACKGROUND_URL");
    	public final static Property FeedType = new Property(28, Integer.class, "feedType", false, "FEED_TYPE");
    	public final static Property TopBarType = new Property(29, Integer.class, "topBarType", false, "TOP_BAR_TYPE");
    	public final static Property ViewCount = new Property(30, Integer.class, "viewCount", false, "VIEW_COUNT");
    	public final static Property DailyReadPvCnt = new Property(31, Integer.class, "dailyReadPvCnt", false, "DAILY_READ_PV_CNT");
    	public final static Property Participants = new Property(32, Integer.class, "participants", false, "PARTICIPANTS");
    	public final static Property VideoCount = new Property(33, Integer.class, "videoCount", false, "VIDEO_COUNT");
    	public final static Property TimeCost = new Property(34, Integer.class, "timeCost", false, "TIME_COST");
    	public final static Property SubIconUrl = new Property(35, String.class, "subIconUrl", false, "SUB_ICON_URL");
    	public final static Property KeyWords = new Property(36, String.class, "keyWords", false, "KEY_WORDS");
    	public final static Property TopicId = new Property(37, String.class, "topicId", false, "TOPIC_ID");
    	public final static Property VideoId = new Property(38, String.class, "videoId", false, "VIDEO_ID");
    	/**
    	 * Like EndTime, kept as text, so ordering queries on it sort by string comparison rather
    	 * than by time.
    	 */
    	public final static Property StartTime = new Property(39, String.class, "startTime", false, "START_TIME");
    	public final static Property EndTime = new Property(40, String.class, "endTime", false, "END_TIME");
    	public final static Property ExplainType = new Property(41, Integer.class, "explainType", false, "EXPLAIN_TYPE");
    	public final static Property UpgradeUrl = new Property(42, String.class, "upgradeUrl", false, "UPGRADE_URL");
    	public final static Property AudioCount = new Property(43, Integer.class, "audioCount", false, "AUDIO_COUNT");
    	public final static Property AudioUrl = new Property(44, String.class, "audioUrl", false, "AUDIO_URL");
    	/**
    	 * Last ordinal is 45, giving 46 columns; bindValues ends at parameter 46 and readEntity at
    	 * offset+45 to match.
    	 */
    	public final static Property AudioTime = new Property(45, Integer.class, "audioTime", false, "AUDIO_TIME");
    };


    /**
     * Builds the DAO from the table configuration alone, passing no DaoSession to the base class.
     */
    public DailyPicksDataDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to AbstractDao alongside the configuration.
     */
    public DailyPicksDataDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS " and is a no-op
        // when the table is already there; with false it is plain CREATE TABLE and SQLite raises
        // an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines every position the rest of the class relies on. "_id" declared
        // INTEGER PRIMARY KEY becomes SQLite's rowid alias, so inserting with a NULL id makes
        // SQLite assign one. No other column carries NOT NULL, so every field may be stored as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DAILY_PICKS_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PASSAGE_ID\" INTEGER," + // 1: passageId
                "\"TYPE\" INTEGER," + // 2: type
                "\"BODY\" TEXT," + // 3: body
                "\"DETAIL\" TEXT," + // 4: detail
                "\"URL\" TEXT," + // 5: url
                "\"THUMB_URL\" TEXT," + // 6: thumbUrl
                "\"IS_PRAISE\" INTEGER," + // 7: isPraise
                "\"PRAISE_NUM\" INTEGER," + // 8: praiseNum
                "\"SHARE_NUM\" INTEGER," + // 9: shareNum
                "\"SHOWDOWNLOADBUTTON\" TEXT," + // 10: showdownloadbutton
                "\"COVER_URL\" TEXT," + // 11: coverUrl
                "\"BODY_TAG_TEXT\" TEXT," + // 12: bodyTagText
                "\"TAG_TEXT\" TEXT," + // 13: tagText
                "\"TAG_COLOR\" TEXT," + // 14: tagColor
                "\"IMAGE_TYPE\" TEXT," + // 15: imageType
                "\"IS_COMMENT\" TEXT," + // 16: isComment
                "\"ARTICLE_TYPE\" INTEGER," + // 17: articleType
                "\"READ_COUNT\" INTEGER," + // 18: readCount
                "\"ADATE\" TEXT," + // 19: adate
                "\"FAV_NUM\" INTEGER," + // 20: favNum
                "\"SUB_TAG\" TEXT," + // 21: subTag
                "\"VIDEO_URL\" TEXT," + // 22: videoUrl
                "\"VIDEO_COVER_URL\" TEXT," + // 23: videoCoverUrl
                "\"IS_DEL\" INTEGER," + // 24: isDel
                "\"A_TYPE\" INTEGER," + // 25: aType
                "\"A_SUB_TYPE\" INTEGER," + // 26: aSubType
                "\"BACKGROUND_URL\" TEXT," + // 27: backgroundUrl
                "\"FEED_TYPE\" INTEGER," + // 28: feedType
                "\"TOP_BAR_TYPE\" INTEGER," + // 29: topBarType
                "\"VIEW_COUNT\" INTEGER," + // 30: viewCount
                "\"DAILY_READ_PV_CNT\" INTEGER," + // 31: dailyReadPvCnt
                "\"PARTICIPANTS\" INTEGER," + // 32: participants
                "\"VIDEO_COUNT\" INTEGER," + // 33: videoCount
                "\"TIME_COST\" INTEGER," + // 34: timeCost
                "\"SUB_ICON_URL\" TEXT," + // 35: subIconUrl
                "\"KEY_WORDS\" TEXT," + // 36: keyWords
                "\"TOPIC_ID\" TEXT," + // 37: topicId
                "\"VIDEO_ID\" TEXT," + // 38: videoId
                "\"START_TIME\" TEXT," + // 39: startTime
                "\"END_TIME\" TEXT," + // 40: endTime
                "\"EXPLAIN_TYPE\" INTEGER," + // 41: explainType
                "\"UPGRADE_URL\" TEXT," + // 42: upgradeUrl
                "\"AUDIO_COUNT\" INTEGER," + // 43: audioCount
                "\"AUDIO_URL\" TEXT," + // 44: audioUrl
                "\"AUDIO_TIME\" INTEGER);"); // 45: audioTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "DAILY_PICKS_DATA", which
        // succeeds when the table is absent; false yields plain DROP TABLE, which fails in that
        // case. All stored rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAILY_PICKS_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyPicksData entity) {
        // Bindings are cleared first because a parameter is only bound when its field is non-null;
        // without this, a null field would keep the value bound for the previous entity instead of
        // going in as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the row is inserted with NULL and SQLite picks
        // the rowid, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long passageId = entity.getPassageId();
        if (passageId != null) {
            stmt.bindLong(2, passageId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer fields are bound through bindLong, widening to 64 bits; readEntity narrows
            // them back with getInt, so values in Integer range round-trip unchanged.
            stmt.bindLong(3, type);
        }
 
        String body = entity.getBody();
        if (body != null) {
            // String fields use bindString; an empty string is bound as empty text, so only null
            // becomes SQL NULL.
            stmt.bindString(4, body);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(5, detail);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(7, thumbUrl);
        }
 
        Integer isPraise = entity.getIsPraise();
        if (isPraise != null) {
            stmt.bindLong(8, isPraise);
        }
 
        Integer praiseNum = entity.getPraiseNum();
        if (praiseNum != null) {
            stmt.bindLong(9, praiseNum);
        }
 
        Integer shareNum = entity.getShareNum();
        if (shareNum != null) {
            stmt.bindLong(10, shareNum);
        }
 
        String showdownloadbutton = entity.getShowdownloadbutton();
        if (showdownloadbutton != null) {
            stmt.bindString(11, showdownloadbutton);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(12, coverUrl);
        }
 
        String bodyTagText = entity.getBodyTagText();
        if (bodyTagText != null) {
            stmt.bindString(13, bodyTagText);
        }
 
        String tagText = entity.getTagText();
        if (tagText != null) {
            stmt.bindString(14, tagText);
        }
 
        String tagColor = entity.getTagColor();
        if (tagColor != null) {
            stmt.bindString(15, tagColor);
        }
 
        String imageType = entity.getImageType();
        if (imageType != null) {
            stmt.bindString(16, imageType);
        }
 
        String isComment = entity.getIsComment();
        if (isComment != null) {
            stmt.bindString(17, isComment);
        }
 
        Integer articleType = entity.getArticleType();
        if (articleType != null) {
            stmt.bindLong(18, articleType);
        }
 
        Integer readCount = entity.getReadCount();
        if (readCount != null) {
            stmt.bindLong(19, readCount);
        }
 
        // adate is written as the raw string held by the entity, with no conversion.
        String adate = entity.getAdate();
        if (adate != null) {
            stmt.bindString(20, adate);
        }
 
        Integer favNum = entity.getFavNum();
        if (favNum != null) {
            stmt.bindLong(21, favNum);
        }
 
        String subTag = entity.getSubTag();
        if (subTag != null) {
            stmt.bindString(22, subTag);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(23, videoUrl);
        }
 
        String videoCoverUrl = entity.getVideoCoverUrl();
        if (videoCoverUrl != null) {
            stmt.bindString(24, videoCoverUrl);
        }
 
        Boolean isDel = entity.getIsDel();
        if (isDel != null) {
            // Boolean becomes 1 for true and 0 for false; null skips the bind and stores NULL,
            // keeping three states for this column.
            stmt.bindLong(25, isDel ? 1L: 0L);
        }
 
        Integer aType = entity.getAType();
        if (aType != null) {
            stmt.bindLong(26, aType);
        }
 
        Integer aSubType = entity.getASubType();
        if (aSubType != null) {
            stmt.bindLong(27, aSubType);
        }
 
        String backgroundUrl = entity.getBackgroundUrl();
        if (backgroundUrl != null) {
            stmt.bindString(28, backgroundUrl);
        }
 
        Integer feedType = entity.getFeedType();
        if (feedType != null) {
            stmt.bindLong(29, feedType);
        }
 
        Integer topBarType = entity.getTopBarType();
        if (topBarType != null) {
            stmt.bindLong(30, topBarType);
        }
 
        Integer viewCount = entity.getViewCount();
        if (viewCount != null) {
            stmt.bindLong(31, viewCount);
        }
 
        // Parameter 32 pairs with ordinal 31 and cursor offset+31, one above the ordinal as SQLite
        // parameters start at 1.
        Integer dailyReadPvCnt = entity.getDailyReadPvCnt();
        if (dailyReadPvCnt != null) {
            stmt.bindLong(32, dailyReadPvCnt);
        }
 
        Integer participants = entity.getParticipants();
        if (participants != null) {
            stmt.bindLong(33, participants);
        }
 
        Integer videoCount = entity.getVideoCount();
        if (videoCount != null) {
            stmt.bindLong(34, videoCount);
        }
 
        Integer timeCost = entity.getTimeCost();
        if (timeCost != null) {
            stmt.bindLong(35, timeCost);
        }
 
        String subIconUrl = entity.getSubIconUrl();
        if (subIconUrl != null) {
            stmt.bindString(36, subIconUrl);
        }
 
        String keyWords = entity.getKeyWords();
        if (keyWords != null) {
            stmt.bindString(37, keyWords);
        }
 
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(38, topicId);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(39, videoId);
        }
 
        // Times are bound as text exactly as held, so callers decide their format.
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(40, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(41, endTime);
        }
 
        Integer explainType = entity.getExplainType();
        if (explainType != null) {
            stmt.bindLong(42, explainType);
        }
 
        String upgradeUrl = entity.getUpgradeUrl();
        if (upgradeUrl != null) {
            stmt.bindString(43, upgradeUrl);
        }
 
        Integer audioCount = entity.getAudioCount();
        if (audioCount != null) {
            stmt.bindLong(44, audioCount);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(45, audioUrl);
        }
 
        Integer audioTime = entity.getAudioTime();
        if (audioTime != null) {
            // Parameter 46 is the last placeholder, one per column; adding a column needs a new
            // bind here, in the other overload, in createTable, in Properties and in readEntity.
            stmt.bindLong(46, audioTime);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement; the two
     * bodies must be edited together or the two statement paths would store rows differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyPicksData entity) {
        // Cleared for the same reason as the other overload: unbound null fields must become NULL,
        // not a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long passageId = entity.getPassageId();
        if (passageId != null) {
            stmt.bindLong(2, passageId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(5, detail);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(7, thumbUrl);
        }
 
        Integer isPraise = entity.getIsPraise();
        if (isPraise != null) {
            stmt.bindLong(8, isPraise);
        }
 
        Integer praiseNum = entity.getPraiseNum();
        if (praiseNum != null) {
            stmt.bindLong(9, praiseNum);
        }
 
        Integer shareNum = entity.getShareNum();
        if (shareNum != null) {
            stmt.bindLong(10, shareNum);
        }
 
        String showdownloadbutton = entity.getShowdownloadbutton();
        if (showdownloadbutton != null) {
            stmt.bindString(11, showdownloadbutton);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(12, coverUrl);
        }
 
        String bodyTagText = entity.getBodyTagText();
        if (bodyTagText != null) {
            stmt.bindString(13, bodyTagText);
        }
 
        String tagText = entity.getTagText();
        if (tagText != null) {
            stmt.bindString(14, tagText);
        }
 
        String tagColor = entity.getTagColor();
        if (tagColor != null) {
            stmt.bindString(15, tagColor);
        }
 
        String imageType = entity.getImageType();
        if (imageType != null) {
            stmt.bindString(16, imageType);
        }
 
        String isComment = entity.getIsComment();
        if (isComment != null) {
            stmt.bindString(17, isComment);
        }
 
        Integer articleType = entity.getArticleType();
        if (articleType != null) {
            stmt.bindLong(18, articleType);
        }
 
        Integer readCount = entity.getReadCount();
        if (readCount != null) {
            stmt.bindLong(19, readCount);
        }
 
        String adate = entity.getAdate();
        if (adate != null) {
            stmt.bindString(20, adate);
        }
 
        Integer favNum = entity.getFavNum();
        if (favNum != null) {
            stmt.bindLong(21, favNum);
        }
 
        String subTag = entity.getSubTag();
        if (subTag != null) {
            stmt.bindString(22, subTag);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(23, videoUrl);
        }
 
        String videoCoverUrl = entity.getVideoCoverUrl();
        if (videoCoverUrl != null) {
            stmt.bindString(24, videoCoverUrl);
        }
 
        Boolean isDel = entity.getIsDel();
        if (isDel != null) {
            // Same 1/0 encoding for isDel as the other overload, so readEntity decodes rows from
            // either path the same way.
            stmt.bindLong(25, isDel ? 1L: 0L);
        }
 
        Integer aType = entity.getAType();
        if (aType != null) {
            stmt.bindLong(26, aType);
        }
 
        Integer aSubType = entity.getASubType();
        if (aSubType != null) {
            stmt.bindLong(27, aSubType);
        }
 
        String backgroundUrl = entity.getBackgroundUrl();
        if (backgroundUrl != null) {
            stmt.bindString(28, backgroundUrl);
        }
 
        Integer feedType = entity.getFeedType();
        if (feedType != null) {
            stmt.bindLong(29, feedType);
        }
 
        Integer topBarType = entity.getTopBarType();
        if (topBarType != null) {
            stmt.bindLong(30, topBarType);
        }
 
        Integer viewCount = entity.getViewCount();
        if (viewCount != null) {
            stmt.bindLong(31, viewCount);
        }
 
        Integer dailyReadPvCnt = entity.getDailyReadPvCnt();
        if (dailyReadPvCnt != null) {
            stmt.bindLong(32, dailyReadPvCnt);
        }
 
        Integer participants = entity.getParticipants();
        if (participants != null) {
            stmt.bindLong(33, participants);
        }
 
        Integer videoCount = entity.getVideoCount();
        if (videoCount != null) {
            stmt.bindLong(34, videoCount);
        }
 
        Integer timeCost = entity.getTimeCost();
        if (timeCost != null) {
            stmt.bindLong(35, timeCost);
        }
 
        String subIconUrl = entity.getSubIconUrl();
        if (subIconUrl != null) {
            stmt.bindString(36, subIconUrl);
        }
 
        String keyWords = entity.getKeyWords();
        if (keyWords != null) {
            stmt.bindString(37, keyWords);
        }
 
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(38, topicId);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(39, videoId);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(40, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(41, endTime);
        }
 
        Integer explainType = entity.getExplainType();
        if (explainType != null) {
            stmt.bindLong(42, explainType);
        }
 
        String upgradeUrl = entity.getUpgradeUrl();
        if (upgradeUrl != null) {
            stmt.bindString(43, upgradeUrl);
        }
 
        Integer audioCount = entity.getAudioCount();
        if (audioCount != null) {
            stmt.bindLong(44, audioCount);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(45, audioUrl);
        }
 
        Integer audioTime = entity.getAudioTime();
        if (audioTime != null) {
            // Ends at parameter 46, matching the other overload exactly.
            stmt.bindLong(46, audioTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns begin, such as 0 for a plain
        // query on this table, so the key is read from index offset. A NULL _id yields null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DailyPicksData readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and lets the three-argument overload fill every field, so both
        // reading paths share one mapping.
        DailyPicksData entity = new DailyPicksData();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DailyPicksData entity, int offset) {
        // Each setter reads index offset+ordinal and checks isNull first, so a NULL column gives a
        // null field instead of the 0 a numeric getter would return. With offset 10, for example,
        // id comes from index 10 and audioTime from index 55.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPassageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // getInt matches the Integer field type; the column was written with bindLong from an
        // Integer, so no range is lost.
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDetail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsPraise(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPraiseNum(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setShareNum(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setShowdownloadbutton(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCoverUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBodyTagText(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTagText(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTagColor(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImageType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsComment(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setArticleType(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setReadCount(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setAdate(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFavNum(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setSubTag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVideoUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setVideoCoverUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // Any non-zero stored value reads as true, so 1 gives true, 0 gives false, and NULL gives
        // null.
        entity.setIsDel(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setAType(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setASubType(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setBackgroundUrl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setFeedType(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setTopBarType(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setViewCount(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setDailyReadPvCnt(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setParticipants(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setVideoCount(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setTimeCost(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setSubIconUrl(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setKeyWords(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setTopicId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setVideoId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setStartTime(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setEndTime(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setExplainType(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setUpgradeUrl(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setAudioCount(cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43));
        entity.setAudioUrl(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        // Index offset+45 is the last column; a cursor with fewer columns past offset would fail
        // here.
        entity.setAudioTime(cursor.isNull(offset + 45) ? null : cursor.getInt(offset + 45));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DailyPicksData entity, long rowId) {
        // The rowId SQLite returns from the insert is written into the entity, so later updates,
        // deletes and getKey calls find the new row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DailyPicksData entity) {
        // A null entity yields a null key instead of throwing; otherwise the entity's current id
        // is returned, which stays null until it is set or assigned by an insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DailyPicksData entity) {
        // The entity must be non-null here, since getId is called on it directly; the result is
        // true once an id has been set or assigned by an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on this table, which bind the
        // entity through bindValues and locate the row by its id.
        return true;
    }
    
}
