/*
 * Stores and reads article favourites and a per-account sync timestamp through static methods that
 * get their DAOs from DaoFactory and key rows by the account uid from SapiAccountManager. delete
 * removes no row: it and update switch the IsCollect column between 1 and 0, so rows at 0 stay as
 * records of removal until resetAllUid deletes them. Rows saved while logged out carry an empty
 * uid. When a user is logged in, most public methods first call resetUid to move those collected
 * rows onto the current uid, then run their own query. Query failures are printed and treated as
 * no result, so callers get null rather than an exception.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.data.model.SyncTimestamp;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 文章的收藏
 */
public class PassageCollectDaoExtend {
    /**
     * 根据正文和详情得到相应的实体类
     */
    public static PassageCollect getPassageCollect(Context context, String body, String detail) {
        // Every lookup here returns null when the DAO cannot be obtained, the same value as when
        // nothing matches.
        PassageCollectDao dao = DaoFactory.getPassageCollectDao(context);
        if (dao == null) {
            return null;
        }

        List<PassageCollect> passageCollects = null;
        try {
            // Matches on both body text and detail; when several rows share them, only the first
            // in query order is returned.
            passageCollects = dao.queryBuilder().where(PassageCollectDao.Properties.Body.eq(body),
                    PassageCollectDao.Properties.Detail.eq(detail)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CollectionUtils.isEmpty(passageCollects)) {
            return null;
        }

        return passageCollects.get(0);
    }

    /**
     * Reads the stored sync time for the current uid, but only from a row whose Type is 0; with no
     * such row it returns 0.
     */
    public static long getSyncTimestamp(Context context) {
        String uid = SapiAccountManager.getInstance().getSession("uid");
        SyncTimestampDao syncTimestampDao = DaoFactory.getSyncTimestampDao(context);
        if (syncTimestampDao == null) {
            return 0;
        }

        // SYNC_TIMESTAMP has uid as its primary key, so at most one row can match.
        List<SyncTimestamp> syncTimestamps = syncTimestampDao.queryBuilder().
                where(SyncTimestampDao.Properties.Uid.eq(uid), SyncTimestampDao.Properties.Type.eq(0)).list();
        if (syncTimestamps == null || syncTimestamps.isEmpty()) {
            return 0;
        }

        return syncTimestamps.get(0).getTimestamp();
    }

    /**
     * Inserts a new row for the uid with the given type and timestamp or, when the uid already has
     * a row, overwrites only its timestamp and keeps the type it was created with.
     */
    public static void setSyncTimestamp(Context context, long timestamp, int type) {
        String uid = SapiAccountManager.getInstance().getSession("uid");
        SyncTimestampDao syncTimestampDao = DaoFactory.getSyncTimestampDao(context);
        if (syncTimestampDao == null) {
            return;
        }

        // Filtered by uid alone; uid is the table's primary key, so inserting a second row for an
        // existing uid would fail, and the existing row is updated instead.
        List<SyncTimestamp> syncTimestamps = syncTimestampDao.queryBuilder().
                where(SyncTimestampDao.Properties.Uid.eq(uid)).list();
        if (syncTimestamps == null || syncTimestamps.isEmpty()) {
            SyncTimestamp newSyncTimestamp = new SyncTimestamp();
            newSyncTimestamp.setType(type);
            newSyncTimestamp.setUid(uid);
            newSyncTimestamp.setTimestamp(timestamp);
            syncTimestampDao.insert(newSyncTimestamp);
        } else {
            SyncTimestamp syncTimestamp = syncTimestamps.get(0);
            syncTimestamp.setTimestamp(timestamp);
            syncTimestampDao.update(syncTimestamp);
        }
    }

    /**
     * 得到需要同步的收藏数据
     */
    public static List<PassageCollect> getSyncPassCollectDatas(Context context) {
        // Returns every row of the current uid whatever its IsCollect value, so rows at 0 come
        // back alongside collected ones; an empty result is returned as null, not as an empty
        // list.
        String uid = SapiAccountManager.getInstance().getSession("uid");
        DaoSession session = DaoFactory.getDaoSession(context);
        if (session == null) {
            Logger.logInfo("daoSession null");
            return null;
        }
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            Logger.logInfo("dao null");
            return null;
        }

        QueryBuilder passageCollectQueryBuilder = passageCollectDao.queryBuilder();

        List<PassageCollect> passageCollects = null;

        try {
            passageCollects = passageCollectQueryBuilder.where(PassageCollectDao.Properties.Uid.eq(uid)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtils.isEmpty(passageCollects)) {
            return null;
        }
        return passageCollects;
    }

    /**
     * 得到所有的收藏数据
     */
    public static List<PassageCollect> getPassCollectDatas(Context context) {
        // With no login the uid stays empty, so the query below reads the favourites saved while
        // logged out.
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        // resetUid must run before the query so favourites saved before login are moved to this
        // uid and appear in the result.
        if (!uid.equals("")) {
            resetUid(context, uid);
        }

        DaoSession session = DaoFactory.getDaoSession(context);
        if (session == null) {
            Logger.logInfo("daoSession null");
            return null;
        }
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            Logger.logInfo("dao null");
            return null;
        }

        QueryBuilder passageCollectQueryBuilder = passageCollectDao.queryBuilder();

        List<PassageCollect> passageCollects = null;

        try {
            // Only collected rows, newest UpdateTime first; for example rows updated at 300, 100
            // and 200 come back in the order 300, 200, 100.
            passageCollects = passageCollectQueryBuilder.where(PassageCollectDao.Properties.Uid.eq(uid),
                    PassageCollectDao.Properties.IsCollect.eq(1)).orderDesc(PassageCollectDao.Properties.UpdateTime)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtils.isEmpty(passageCollects)) {
            return null;
        }
        return passageCollects;
    }

    /**
     * Moves collected rows with an empty uid onto the given uid; rows at IsCollect 0 with an empty
     * uid are left as they are. A second call finds no match and returns early.
     */
    private static void resetUid(Context context, String uid) {
        PassageCollectDao dao = DaoFactory.getPassageCollectDao(context);
        if (dao == null) {
            return;
        }
        QueryBuilder<PassageCollect> builder = dao.queryBuilder();
        List<PassageCollect> data = null;

        try {
            data = builder.where(PassageCollectDao.Properties.Uid.eq(""),
                    PassageCollectDao.Properties.IsCollect.eq(1)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        // Entities are changed in memory first and then written together by updateInTx in a single
        // transaction.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setUid(uid);
        }

        dao.updateInTx(data);
    }

    /**
     * 往收藏表插入数据
     */
    public static void insert(Context context, PassageCollect passageCollect) {
        // The lookups below use the uid of the current login state, which is empty when logged
        // out.
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if (!uid.equals("")) {
            resetUid(context, uid);
        }
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            return;
        }
        // A removed favourite (IsCollect 0) of the same passage and uid is revived in place if it
        // still has a cover URL; its other stored columns are kept. One with an empty cover URL is
        // left as it is, and a new row may be inserted next to it.
        PassageCollect dbData = getDataByPassageIdAndUID(passageCollectDao, passageCollect.getPassageId(), uid, 0);
        if (dbData != null && !TextUtils.isEmpty(dbData.getCoverUrl())) {
            dbData.setIsCollect(1);
            dbData.setUid(uid);
            dbData.setUpdateTime(System.currentTimeMillis());
            passageCollectDao.update(dbData);
            return;
        }

        // If a collected row for this passage and uid already exists, nothing is written, so
        // repeated calls add no duplicates.
        dbData = getDataByPassageIdAndUID(passageCollectDao, passageCollect.getPassageId(), uid, 1);

        if (dbData == null) {
            // The caller's own object is changed and inserted; an UpdateTime it already carries is
            // kept, otherwise the current time is used.
            dbData = passageCollect;
            dbData.setIsCollect(1);
            if (dbData.getUpdateTime() == null) {
                dbData.setUpdateTime(System.currentTimeMillis());
            }
            dbData.setUid(uid);
            passageCollectDao.insert(dbData);
        }
    }

    /**
     * 用于判断该数据是否被收藏
     */
    public static int getIsCollectById(Context context, Long id) {
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if (!uid.equals("")) {
            resetUid(context, uid);
        }

        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            return 0;
        }

        // The id is matched against PassageId, not the row key; returns 1 when a collected row for
        // this passage and uid exists, else 0, which is also returned when the DAO is missing.
        PassageCollect dbData = getDataByPassageIdAndUID(passageCollectDao, id, uid, 1);
        if (dbData == null) {
            return 0;
        }

        return 1;
    }

    /**
     * 删除收藏数据
     */
    public static void delete(Context context, PassageCollect passageCollect) {
        // Removal is a status change: only a row currently at IsCollect 1 is found, and it is set
        // to 0 but kept in the table.
        update(context, passageCollect, 0, 1);
    }

    /**
     * 更新收藏数据
     */
    public static void update(Context context, PassageCollect passageCollect, int isCollect, int oldIsCollect) {
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if (!TextUtils.isEmpty(uid)) {
            resetUid(context, uid);
        }

        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            return;
        }

        // The row is found by passage id, uid and its current status oldIsCollect; if the stored
        // status differs, nothing changes. For example delete passes 0 and 1, so a row at 1
        // becomes 0 and a row already at 0 is untouched.
        PassageCollect dbData = getDataByPassageIdAndUID(passageCollectDao, passageCollect.getPassageId(),
                uid, oldIsCollect);
        if (dbData == null) {
            return;
        }

        // UpdateTime is refreshed on every change, which puts a re-collected item first in the
        // order used by getPassCollectDatas.
        dbData.setIsCollect(isCollect);
        dbData.setUpdateTime(System.currentTimeMillis());
        dbData.setUid(uid);
        passageCollectDao.update(dbData);
    }

    public static void update(Context context, PassageCollect passageCollect) {
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if (!TextUtils.isEmpty(uid)) {
            resetUid(context, uid);
        }

        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            return;
        }

        PassageCollect dbData = getDataByPassageIdAndUID(passageCollectDao, passageCollect.getPassageId(),
                uid, 1);
        if (dbData == null) {
            return;
        }
        // Copying the stored primary key onto the passed entity makes update target that row,
        // whose columns are then written from passageCollect rather than from the stored copy.
        passageCollect.setId(dbData.getId());
        passageCollectDao.update(passageCollect);
    }

    /**
     * Exact match on all three columns; returns the first matching row, or null when none matches
     * or the query throws.
     */
    private static PassageCollect getDataByPassageIdAndUID(PassageCollectDao dao, Long passageId, String uid,
                                                           int isCollect) {
        QueryBuilder<PassageCollect> builder = dao.queryBuilder();
        List<PassageCollect> data = null;

        try {
            data = builder.where(PassageCollectDao.Properties.PassageId.eq(passageId),
                    PassageCollectDao.Properties.Uid.eq(uid),
                    PassageCollectDao.Properties.IsCollect.eq(isCollect)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        return data.get(0);
    }

    /**
     * 删除表中的所有内容
     */
    public static void deleteAll(Context context) {
        // Clears the favourites of every uid, not only the current one.
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            return;
        }
        passageCollectDao.deleteAll();
    }

    public static void clearPassageTimeStamp(Context context) {
        // Removes the sync timestamps of every uid.
        SyncTimestampDao syncTimestampDao = DaoFactory.getSyncTimestampDao(context);
        if (syncTimestampDao == null) {
            return;
        }
        syncTimestampDao.deleteAll();
    }

    /**
     * 删除未收藏的数据，并把其余数据的uid重置为当前登录用户
     */
    public static void resetAllUid(Context context) {
        // When logged out the uid stays empty, so every remaining row is reassigned to the empty
        // uid.
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            return;
        }
        QueryBuilder<PassageCollect> builder = passageCollectDao.queryBuilder();
        // Rows at IsCollect 0 are deleted first, so only collected rows are left to reassign.
        List<PassageCollect> data = builder.where(PassageCollectDao.Properties.IsCollect.eq(0)).list();
        if (data != null && data.size() != 0) {
            passageCollectDao.deleteInTx(data);
        }

        // Reloads the table after the delete, so the list holds only the surviving rows, whatever
        // uid they had.
        data = passageCollectDao.loadAll();
        if (data == null) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            data.get(i).setUid(uid);
        }
        passageCollectDao.updateInTx(data);
    }
}
