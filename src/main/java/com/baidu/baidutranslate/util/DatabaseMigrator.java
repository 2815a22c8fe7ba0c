/*
 * Upgrades a greenDAO database from a schema older than version 12. It copies the rows of seven
 * legacy tables (HISTORY2, FAVORITE_GROUP, WORD_BOOK, TIMESTAMP, SYNC_TIMESTAMP, PASSAGE_COLLECT,
 * FAVORITE2) through DAOs from the DaoFactory classes, drops each table, and also drops
 * DOWNLOAD_INFO without copying it. One process-wide instance holds the context and a flag that
 * both public entry points share. migrate takes the old schema version, records in AppPreferences
 * that the upgrade ran, and starts the copy on a background thread. migrateFavorite2IfNeeded is
 * the later retry: if the preference is set but migrate has not run in this process, it counts the
 * legacy tables that still exist and reruns the same copy when any remain.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.database.Cursor;

import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.Favorite2Dao;
import com.baidu.baidutranslate.common.data.FavoriteGroupDao;
import com.baidu.baidutranslate.common.data.History2Dao;
import com.baidu.baidutranslate.common.data.PassageCollectDao;
import com.baidu.baidutranslate.common.data.SyncTimestampDao;
import com.baidu.baidutranslate.common.data.TimestampDao;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.data.model.SyncTimestamp;
import com.baidu.baidutranslate.common.data.model.Timestamp;
import com.baidu.baidutranslate.favorite.data.WordBookDao;
import com.baidu.baidutranslate.favorite.data.model.WordBook;

import org.greenrobot.greendao.database.Database;

/**
 * Lazily created singleton; the private constructor leaves getInstance as the only way to obtain
 * it.
 */
public class DatabaseMigrator {

    /**
     * Volatile, so a thread doing the unsynchronized first check in getInstance sees a fully
     * constructed instance written inside the lock.
     */
    private static volatile DatabaseMigrator instance;
    /**
     * Context taken from the first getInstance call; the background threads use it to reach
     * AppPreferences and every DAO factory.
     */
    private Context context;
    /**
     * Set by migrate when it starts a copy in this process and read by migrateFavorite2IfNeeded to
     * skip its own copy. It is never reset, so after one migrate call the retry path stays off
     * until the process restarts.
     */
    private boolean migrated = false;

    private DatabaseMigrator(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the outer null check avoids the lock on the common path, and the
     * inner one stops two threads that both saw null from each building an instance. Only the
     * first caller's context is kept, and contexts passed later are ignored.
     */
    public static DatabaseMigrator getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseMigrator.class) {
                if (instance == null) {
                    instance = new DatabaseMigrator(context);
                }
            }
        }
        return instance;
    }

    /**
     * Schema-upgrade entry point, given the version the database had before the upgrade. It
     * returns as soon as the copy thread starts, so a caller cannot assume the legacy rows have
     * moved when it returns.
     */
    public final void migrate(Database db, int oldVersion) {
        // Databases already at 12 or above have nothing to move. For example, oldVersion 11
        // continues, while 12 or 13 return without touching the flag or the preference.
        if (oldVersion >= 12) {
            return;
        }

        // Set before the thread starts, so a migrateFavorite2IfNeeded call later in this process
        // sees it and does not start a second copy.
        migrated = true;
        // The preference is written before the copy begins rather than after it. If the process
        // dies mid-copy, the retry path on a later start still knows an upgrade was begun and
        // looks for leftover tables.
        AppPreferences.getInstance(context).markUpdateToDb12Executed();

        // The copy runs off the calling thread on the same Database object that was passed in, and
        // nothing waits for or joins this thread.
        new Thread(() -> migrateLegacyTables(db)).start();
    }

    /**
     * Copies the legacy tables in a fixed order: history, favorite groups, word books, timestamps,
     * sync timestamps, passage collects, FAVORITE2, and finally the DOWNLOAD_INFO drop. An
     * exception inside one block is printed and skips only that block's DROP, so the table
     * survives for migrateFavorite2IfNeeded to find while the next block still runs.
     */
    private void migrateLegacyTables(Database db) {
        // Every block reuses this one cursor variable and closes what it opened in its own
        // finally. If a later rawQuery throws before reassignment, the variable still holds an
        // already closed cursor, which the isClosed checks leave alone.
        Cursor cursor = null;
        try {
            // derecated table on db12, need import data from old version to new table.
            // migration history table
            try{
                // Selecting every column and looking each one up by the DAO property's column name
                // means the copy does not depend on the column order of the old table.
                String sql = "select * from HISTORY2";
                cursor = db.rawQuery(sql, new String[]{});
                while (cursor.moveToNext()) {
                    Long id = cursor.getLong(cursor.getColumnIndex(History2Dao.Properties.Id.columnName));
                    String queryKey = cursor.getString(cursor.getColumnIndex(History2Dao.Properties.QueryKey.columnName));
                    String fanyi = cursor.getString(cursor.getColumnIndex(History2Dao.Properties.Fanyi.columnName));
                    String simpleMean = cursor.getString(cursor.getColumnIndex(History2Dao.Properties.SimpleMean.columnName));
                    String jsonMean = cursor.getString(cursor.getColumnIndex(History2Dao.Properties.JsonMean.columnName));
                    String langFrom = cursor.getString(cursor.getColumnIndex(History2Dao.Properties.LangFrom.columnName));
                    String langTo = cursor.getString(cursor.getColumnIndex(History2Dao.Properties.LangTo.columnName));
                    String oldLangFrom = cursor.getString(cursor.getColumnIndex(History2Dao.Properties.OldLangFrom.columnName));
                    String oldLangTo = cursor.getString(cursor.getColumnIndex(History2Dao.Properties.OldLangTo.columnName));
                    Long queryTime = cursor.getLong(cursor.getColumnIndex(History2Dao.Properties.QueryTime.columnName));
                    int type = cursor.getInt(cursor.getColumnIndex(History2Dao.Properties.Type.columnName));

                    History2 dbHistory = new History2();
                    dbHistory.setId(id);
                    dbHistory.setQueryKey(queryKey);
                    dbHistory.setFanyi(fanyi);
                    dbHistory.setSimpleMean(simpleMean);
                    dbHistory.setJsonMean(jsonMean);
                    dbHistory.setLangFrom(langFrom);
                    dbHistory.setLangTo(langTo);
                    dbHistory.setOldLangFrom(oldLangFrom);
                    dbHistory.setOldLangTo(oldLangTo);
                    dbHistory.setQueryTime(queryTime);
                    dbHistory.setType(type);
                    // The legacy rows carry no query count, so every migrated history entry starts
                    // at 1.
                    dbHistory.setQueryCount(1);

                    // The DAO is fetched again for each row. When it is null the row is not
                    // copied, yet the loop still finishes and the DROP below still runs.
                    History2Dao historyDao = DaoFactory.getHistoryDao(context);
                    if (historyDao != null) {
                        // greenDAO's insertOrReplace writes with INSERT OR REPLACE, so a row whose
                        // id already exists in the target is overwritten rather than duplicated.
                        // This is what lets a retried copy run over rows that an interrupted
                        // earlier run already moved.
                        historyDao.insertOrReplace(dbHistory);
                    }
                }
                // The DROP is the last statement in the try, so it runs only after every row has
                // been read and written without an exception.
                db.execSQL("DROP TABLE IF EXISTS HISTORY2");
            }catch (Exception e){
                // Exceptions are only printed and not rethrown; rethrowing would end the thread
                // before the remaining tables were tried.
                e.printStackTrace();
            }finally {
                // Closes this block's cursor whether the loop finished or threw, before the next
                // block reassigns the variable.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // migrate favorite group table
            try{
                // Follows the history pattern: read every column by name, build a FavoriteGroup
                // with the same id, write it, then drop the old table.
                String sql = "select * from FAVORITE_GROUP";
                cursor = db.rawQuery(sql, new String[]{});
                while (cursor.moveToNext()) {
                    Long id = cursor.getLong(cursor.getColumnIndex(FavoriteGroupDao.Properties.Id.columnName));
                    String name = cursor.getString(cursor.getColumnIndex(FavoriteGroupDao.Properties.Name.columnName));
                    String serverId = cursor.getString(cursor.getColumnIndex(FavoriteGroupDao.Properties.ServerId.columnName));
                    int groupOrder = cursor.getInt(cursor.getColumnIndex(FavoriteGroupDao.Properties.GroupOrder.columnName));
                    Long updateTime = cursor.getLong(cursor.getColumnIndex(FavoriteGroupDao.Properties.UpdateTime.columnName));
                    int groupType = cursor.getInt(cursor.getColumnIndex(FavoriteGroupDao.Properties.GroupType.columnName));
                    String uid = cursor.getString(cursor.getColumnIndex(FavoriteGroupDao.Properties.Uid.columnName));

                    FavoriteGroup dbFavoriteGroup = new FavoriteGroup();
                    dbFavoriteGroup.setId(id);
                    dbFavoriteGroup.setName(name);
                    dbFavoriteGroup.setServerId(serverId);
                    dbFavoriteGroup.setGroupOrder(groupOrder);
                    dbFavoriteGroup.setUpdateTime(updateTime);
                    dbFavoriteGroup.setGroupType(groupType);
                    dbFavoriteGroup.setUid(uid);

                    FavoriteGroupDao favoriteGroupDao = DaoFactory.getFavoriteGroupDao(context);
                    if (favoriteGroupDao != null) {
                        favoriteGroupDao.insertOrReplace(dbFavoriteGroup);
                    }
                }
                db.execSQL("DROP TABLE IF EXISTS FAVORITE_GROUP");
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // migrate word book table
            try{
                // Word books gain four fields the legacy table lacks: desc, descEn, majorType and
                // importanceType.
                String sql = "select * from WORD_BOOK";
                cursor = db.rawQuery(sql, new String[]{});
                while (cursor.moveToNext()) {
                    Long id = cursor.getLong(cursor.getColumnIndex(WordBookDao.Properties.Id.columnName));
                    String name = cursor.getString(cursor.getColumnIndex(WordBookDao.Properties.Name.columnName));
                    String nameEn = cursor.getString(cursor.getColumnIndex(WordBookDao.Properties.NameEn.columnName));
                    String url = cursor.getString(cursor.getColumnIndex(WordBookDao.Properties.Url.columnName));
                    int version = cursor.getInt(cursor.getColumnIndex(WordBookDao.Properties.Version.columnName));
                    int wordCount = cursor.getInt(cursor.getColumnIndex(WordBookDao.Properties.WordCount.columnName));
                    Long updateTime = cursor.getLong(cursor.getColumnIndex(WordBookDao.Properties.UpdateTime.columnName));
                    String uid = cursor.getString(cursor.getColumnIndex(WordBookDao.Properties.Uid.columnName));
                    String localPath = cursor.getString(cursor.getColumnIndex(WordBookDao.Properties.LocalPath.columnName));

                    WordBook dbWordBook = new WordBook();
                    dbWordBook.setId(id);
                    dbWordBook.setName(name);
                    dbWordBook.setNameEn(nameEn);
                    dbWordBook.setUrl(url);
                    dbWordBook.setVersion(version);
                    dbWordBook.setWordCount(wordCount);
                    dbWordBook.setUpdateTime(updateTime);
                    dbWordBook.setUid(uid);
                    dbWordBook.setLocalPath(localPath);
                    // Defaults for any book outside the known ids: empty descriptions and both
                    // types set to 1.
                    dbWordBook.setDesc("");
                    dbWordBook.setDescEn("");
                    dbWordBook.setMajorType(1);
                    dbWordBook.setImportanceType(1);

                    // Unboxes the id set just above from cursor.getLong, so it is not null here.
                    long bookId = dbWordBook.getId();
                    // Ids 10001 to 10016 each get fixed descriptions and type values, and any
                    // other id keeps the defaults. For example, id 10004 ends with descEn "CET4",
                    // majorType 2 and importanceType 2. Id 10005 has the same descriptions but
                    // importanceType 1. Id 10017 keeps empty descriptions with both types at 1.
                    if (bookId == 10001) {//中考
                        dbWordBook.setDesc("中考");
                        dbWordBook.setDescEn("Middle School");
                        dbWordBook.setMajorType(1);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10002) {//高考
                        dbWordBook.setDesc("高考");
                        dbWordBook.setDescEn("Gaokao");
                        dbWordBook.setMajorType(1);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10003) {//高考
                        dbWordBook.setDesc("高考");
                        dbWordBook.setDescEn("Gaokao");
                        dbWordBook.setMajorType(1);
                        dbWordBook.setImportanceType(3);
                    } else if (bookId == 10004) {//四级
                        dbWordBook.setDesc("四级");
                        dbWordBook.setDescEn("CET4");
                        dbWordBook.setMajorType(2);
                        dbWordBook.setImportanceType(2);
                    } else if (bookId == 10005) {//四级
                        dbWordBook.setDesc("四级");
                        dbWordBook.setDescEn("CET4");
                        dbWordBook.setMajorType(2);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10006) {//六级
                        dbWordBook.setDesc("六级");
                        dbWordBook.setDescEn("CET6");
                        dbWordBook.setMajorType(2);
                        dbWordBook.setImportanceType(2);
                    } else if (bookId == 10007) {//六级
                        dbWordBook.setDesc("六级");
                        dbWordBook.setDescEn("CET6");
                        dbWordBook.setMajorType(2);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10008) {//专四
                        dbWordBook.setDesc("专四");
                        dbWordBook.setDescEn("TEM4");
                        dbWordBook.setMajorType(5);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10009) {//专八
                        dbWordBook.setDesc("专八");
                        dbWordBook.setDescEn("TEM8");
                        dbWordBook.setMajorType(5);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10010) {//考研
                        dbWordBook.setDesc("考研");
                        dbWordBook.setDescEn("Graduate School Entrance Examination");
                        dbWordBook.setMajorType(3);
                        dbWordBook.setImportanceType(2);
                    } else if (bookId == 10011) {//考研
                        dbWordBook.setDesc("考研");
                        dbWordBook.setDescEn("Graduate School Entrance Examination");
                        dbWordBook.setMajorType(3);
                        dbWordBook.setImportanceType(3);
                    } else if (bookId == 10012) {//雅思
                        dbWordBook.setDesc("雅思");
                        dbWordBook.setDescEn("IELTS");
                        dbWordBook.setMajorType(4);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10013) {//托福
                        dbWordBook.setDesc("托福");
                        dbWordBook.setDescEn("TOEFL");
                        dbWordBook.setMajorType(4);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10014) {//SAT
                        dbWordBook.setDesc("SAT");
                        dbWordBook.setDescEn("SAT");
                        dbWordBook.setMajorType(4);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10015) {//GRE
                        dbWordBook.setDesc("GRE");
                        dbWordBook.setDescEn("GRE");
                        dbWordBook.setMajorType(4);
                        dbWordBook.setImportanceType(1);
                    } else if (bookId == 10016) {//GMAT
                        dbWordBook.setDesc("GMAT");
                        dbWordBook.setDescEn("GMAT");
                        dbWordBook.setMajorType(4);
                        dbWordBook.setImportanceType(1);
                    }

                    // Word books go through the DaoFactory in the favorite.data package, not the
                    // common.data one the other tables use.
                    WordBookDao wordBookDao = com.baidu.baidutranslate.favorite.data.DaoFactory.getWordBookDao(context);
                    if (wordBookDao != null) {
                        wordBookDao.insertOrReplace(dbWordBook);
                    }
                }
                db.execSQL("DROP TABLE IF EXISTS WORD_BOOK");
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // migrate timestamp table
            try {
                // Only uid and timestamp are read and copied for each timestamp row; no id is
                // taken from the old table.
                String sql = "select * from TIMESTAMP";
                cursor = db.rawQuery(sql, new String[]{});
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex(TimestampDao.Properties.Uid.columnName));
                    Long timestamp = cursor.getLong(cursor.getColumnIndex(TimestampDao.Properties.Timestamp.columnName));

                    Timestamp dbTimestamp = new Timestamp();
                    dbTimestamp.setUid(uid);
                    dbTimestamp.setTimestamp(timestamp);
                    TimestampDao timestampDao = DaoFactory.getTimestampDao(context);
                    if (timestampDao != null) {
                        timestampDao.insertOrReplace(dbTimestamp);
                    }
                }
                db.execSQL("DROP TABLE IF EXISTS TIMESTAMP");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // migrate sync timestamp table
            try{
                // This DAO is fetched once before the query and reused for every row. If it is
                // null, no rows are copied but the table is still dropped.
                SyncTimestampDao daoInstance =  DaoFactory.getSyncTimestampDao(context);
                String sql = "select * from SYNC_TIMESTAMP";
                cursor = db.rawQuery(sql, new String[]{});
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor.getColumnIndex(SyncTimestampDao.Properties.Type.columnName));
                    String uid = cursor.getString(cursor.getColumnIndex(SyncTimestampDao.Properties.Uid.columnName));
                    long timestamp = cursor.getLong(cursor.getColumnIndex(SyncTimestampDao.Properties.Timestamp.columnName));

                    SyncTimestamp dbSyncTimestamp =  new SyncTimestamp();
                    dbSyncTimestamp.setType(type);
                    dbSyncTimestamp.setUid(uid);
                    dbSyncTimestamp.setTimestamp(timestamp);
                    if(daoInstance != null) {
                        daoInstance.insertOrReplace(dbSyncTimestamp);
                    }
                }
                db.execSQL("DROP TABLE IF EXISTS SYNC_TIMESTAMP");
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // migrate passage collect table
            try{
                // Each passage collect row copies all twenty-six columns it reads straight into
                // the matching setters, adding no defaults.
                PassageCollectDao daoInstance =  DaoFactory.getPassageCollectDao(context);
                String sql = "select * from PASSAGE_COLLECT";
                cursor = db.rawQuery(sql, new String[]{});
                while (cursor.moveToNext()) {
                    Long id = cursor.getLong(cursor.getColumnIndex(PassageCollectDao.Properties.Id.columnName));
                    String uid = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.Uid.columnName));
                    Long passageId = cursor.getLong(cursor.getColumnIndex(PassageCollectDao.Properties.PassageId.columnName));
                    int type = cursor.getInt(cursor.getColumnIndex(PassageCollectDao.Properties.Type.columnName));
                    String body = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.Body.columnName));
                    String detail = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.Detail.columnName));
                    String url = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.Url.columnName));
                    String thumbUrl = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.ThumbUrl.columnName));
                    int isPraise = cursor.getInt(cursor.getColumnIndex(PassageCollectDao.Properties.IsPraise.columnName));
                    int praiseNum = cursor.getInt(cursor.getColumnIndex(PassageCollectDao.Properties.PraiseNum.columnName));
                    int shareNum = cursor.getInt(cursor.getColumnIndex(PassageCollectDao.Properties.ShareNum.columnName));
                    String showdownloadbutton = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.Showdownloadbutton.columnName));
                    int isCollect = cursor.getInt(cursor.getColumnIndex(PassageCollectDao.Properties.IsCollect.columnName));
                    String summary = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.Summary.columnName));
                    String from = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.From.columnName));
                    String to = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.To.columnName));
                    Long updateTime = cursor.getLong(cursor.getColumnIndex(PassageCollectDao.Properties.UpdateTime.columnName));
                    String coverUrl = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.CoverUrl.columnName));
                    String bodyTagText = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.BodyTagText.columnName));
                    String tagText = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.TagText.columnName));
                    String tagColor = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.TagColor.columnName));
                    String imageType = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.ImageType.columnName));
                    String isComment = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.IsComment.columnName));
                    String articleType = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.ArticleType.columnName));
                    int readCount = cursor.getInt(cursor.getColumnIndex(PassageCollectDao.Properties.ReadCount.columnName));
                    String date = cursor.getString(cursor.getColumnIndex(PassageCollectDao.Properties.Date.columnName));

                    PassageCollect dbPassageCollect =  new PassageCollect();
                    dbPassageCollect.setId(id);
                    dbPassageCollect.setUid(uid);
                    dbPassageCollect.setPassageId(passageId);
                    dbPassageCollect.setType(type);
                    dbPassageCollect.setBody(body);
                    dbPassageCollect.setDetail(detail);
                    dbPassageCollect.setUrl(url);
                    dbPassageCollect.setThumbUrl(thumbUrl);
                    dbPassageCollect.setIsPraise(isPraise);
                    dbPassageCollect.setPraiseNum(praiseNum);
                    dbPassageCollect.setShareNum(shareNum);
                    dbPassageCollect.setShowdownloadbutton(showdownloadbutton);
                    dbPassageCollect.setIsCollect(isCollect);
                    dbPassageCollect.setSummary(summary);
                    dbPassageCollect.setFrom(from);
                    dbPassageCollect.setTo(to);
                    dbPassageCollect.setUpdateTime(updateTime);
                    dbPassageCollect.setCoverUrl(coverUrl);
                    dbPassageCollect.setBodyTagText(bodyTagText);
                    dbPassageCollect.setTagText(tagText);
                    dbPassageCollect.setTagColor(tagColor);
                    dbPassageCollect.setImageType(imageType);
                    dbPassageCollect.setIsComment(isComment);
                    dbPassageCollect.setArticleType(articleType);
                    dbPassageCollect.setReadCount(readCount);
                    dbPassageCollect.setDate(date);

                    if(daoInstance != null) {
                        daoInstance.insertOrReplace(dbPassageCollect);
                    }
                }
                db.execSQL("DROP TABLE IF EXISTS PASSAGE_COLLECT");
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // migrate favorite2 table
            runFavorite2Migration(db);

            // DOWNLOAD_INFO is dropped without copying any rows. It is not in the list that
            // migrateFavorite2IfNeeded counts, so a failed drop here does not by itself cause a
            // retry.
            try{
                db.execSQL("DROP TABLE IF EXISTS DOWNLOAD_INFO");
            }catch (Exception e){
                e.printStackTrace();
            }
        } finally {
            // Last close for whichever cursor was opened most recently; each block normally closes
            // its own first.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Retry for the legacy tables. It runs only when the preference says an upgrade to 12 was started
     * earlier and migrate has not started one in this process. It acts only if a legacy table still
     * exists, meaning an earlier copy never reached its DROP.
     */
    public final void migrateFavorite2IfNeeded() {
        // Called on a later start, outside the schema upgrade, to finish a copy that may not have
        // completed.
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        // Returns when no upgrade to 12 was ever recorded, or when migrate already started a copy
        // in this process, so that copy is not followed by a second one from here.
        if (!appPreferences.hasExecutedUpdateToDb12() || migrated) {
            return;
        }
        // Takes the database from the session of the DaoFactory in the data package, not from an
        // upgrade callback, so this path works on the already opened database.
        final Database database = com.baidu.baidutranslate.data.DaoFactory.getDaoSession(context).getDatabase();
        // A count(*) query always yields exactly one row, so moveToFirst and getInt(0) need no
        // empty check. The value is the number of legacy tables that still exist.
        Cursor cursor = database.rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN ('HISTORY2','FAVORITE_GROUP','WORD_BOOK','TIMESTAMP','SYNC_TIMESTAMP','PASSAGE_COLLECT','FAVORITE2')", new String[] {});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        // One leftover table is enough to rerun the whole copy. Blocks whose tables are already
        // gone fail at their select, print the exception and move to the next block.
        if (count > 0) {
            // Like migrate, this returns without waiting for the thread.
            new Thread(() -> migrateLegacyTables(database)).start();
        }
    }

    /**
     * Sole caller of migrateFavorite2Table, run as the FAVORITE2 step of migrateLegacyTables.
     */
    private void runFavorite2Migration(Database db) {
        migrateFavorite2Table(db);
    }

    /**
     * Has its own local cursor and try block, so a failure here leaves FAVORITE2 in place. By the
     * time it runs, the other tables' blocks have already finished.
     */
    private void migrateFavorite2Table(Database db) {
        // migrate favorite2 table
        Cursor cursor = null;
        try{
            String sql = "select * from FAVORITE2";
            cursor = db.rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                Long id = cursor.getLong(cursor.getColumnIndex(Favorite2Dao.Properties.Id.columnName));
                String queryKey = cursor.getString(cursor.getColumnIndex(Favorite2Dao.Properties.QueryKey.columnName));
                String fanyi = cursor.getString(cursor.getColumnIndex(Favorite2Dao.Properties.Fanyi.columnName));
                String simpleMean = cursor.getString(cursor.getColumnIndex(Favorite2Dao.Properties.SimpleMean.columnName));
                String jsonMean = cursor.getString(cursor.getColumnIndex(Favorite2Dao.Properties.JsonMean.columnName));
                String serverJSON = cursor.getString(cursor.getColumnIndex(Favorite2Dao.Properties.ServerJSON.columnName));
                String langFrom = cursor.getString(cursor.getColumnIndex(Favorite2Dao.Properties.LangFrom.columnName));
                String langTo = cursor.getString(cursor.getColumnIndex(Favorite2Dao.Properties.LangTo.columnName));
                Long favoriteTime = cursor.getLong(cursor.getColumnIndex(Favorite2Dao.Properties.FavoriteTime.columnName));
                int isFavorite = cursor.getInt(cursor.getColumnIndex(Favorite2Dao.Properties.IsFavorite.columnName));
                int isOffline = cursor.getInt(cursor.getColumnIndex(Favorite2Dao.Properties.IsOffline.columnName));
                String userID = cursor.getString(cursor.getColumnIndex(Favorite2Dao.Properties.Uid.columnName));
                int randomInt = cursor.getInt(cursor.getColumnIndex(Favorite2Dao.Properties.RandomInt.columnName));
                // The group id is copied unchanged. Since the FAVORITE_GROUP block keeps each
                // group's original id, the pairing between favorites and groups carries over.
                Long favouriteGroupID = cursor.getLong(cursor.getColumnIndex(Favorite2Dao.Properties.FavoriteGroupId.columnName));

                Favorite2 dbFavorite2 = new Favorite2();
                dbFavorite2.setId(id);
                dbFavorite2.setQueryKey(queryKey);
                dbFavorite2.setFanyi(fanyi);
                dbFavorite2.setSimpleMean(simpleMean);
                dbFavorite2.setJsonMean(jsonMean);
                dbFavorite2.setServerJSON(serverJSON);
                dbFavorite2.setLangFrom(langFrom);
                dbFavorite2.setLangTo(langTo);
                dbFavorite2.setFavoriteTime(favoriteTime);
                dbFavorite2.setIsFavorite(isFavorite);
                dbFavorite2.setIsOffline(isOffline);
                dbFavorite2.setUid(userID);
                dbFavorite2.setRandomInt(randomInt);
                dbFavorite2.setFavoriteGroupId(favouriteGroupID);

                // Fetched per row, as in the history block. A null DAO means this row is skipped,
                // while the table is still dropped after the loop.
                Favorite2Dao dao = DaoFactory.getFavorite2Dao(context);
                if(dao != null) {
                    dao.insertOrReplace(dbFavorite2);
                }
            }
            // Only after this DROP does the sqlite_master check in migrateFavorite2IfNeeded stop
            // finding FAVORITE2, which, once the other legacy tables are gone too, ends the retries.
            db.execSQL("DROP TABLE IF EXISTS FAVORITE2");
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
