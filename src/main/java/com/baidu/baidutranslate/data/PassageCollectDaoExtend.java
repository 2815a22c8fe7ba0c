/*
 * Stores article bookmarks in the PassageCollect table and per-user sync timestamps in the
 * SyncTimestamp table. Bookmark rows carry the account uid, or the empty string while nobody is
 * logged in, and an IsCollect flag where 1 means collected and 0 uncollected, so un-bookmarking
 * sets the flag to 0 rather than deleting the row. Several methods first call resetUid, which
 * hands collected rows saved under the empty uid to the account now logged in, and then find rows
 * by passage id, uid and flag through getDataByPassageIdAndUID.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.DaoSession;
import com.baidu.baidutranslate.common.data.PassageCollectDao;
import com.baidu.baidutranslate.common.data.SyncTimestampDao;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.data.model.SyncTimestamp;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.rp.lib.util.Logger;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 文章收藏DAO操作扩展类
 */
public class PassageCollectDaoExtend {
    /**
     * Matches the Body column against coverUrl and Detail against videoIndex; returns null when
     * the DAO is unavailable, the query throws or nothing matches, otherwise the first match.
     */
    public static PassageCollect getPassageCollect(Context context, String coverUrl, String videoIndex) {
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            return null;
        }
        List<PassageCollect> result;
        try {
            result = passageCollectDao.queryBuilder().where(PassageCollectDao.Properties.Body.eq(coverUrl),
                    PassageCollectDao.Properties.Detail.eq(videoIndex)).list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (com.baidu.baidutranslate.common.util.CollectionUtils.isEmpty(result)) {
            return null;
        } else {
            return result.get(0);
        }
    }

    /**
     * Takes the session uid without a login check and looks only at rows of type 0; no DAO or no
     * such row gives 0.
     */
    public static long getSyncTimestamp(Context context) {
        String uid = SapiAccountManager.getInstance().getSession("uid");
        SyncTimestampDao syncTimestampDao = DaoFactory.getSyncTimestampDao(context);
        if (syncTimestampDao == null) {
            return 0;
        }
        List<SyncTimestamp> timestampList = syncTimestampDao.queryBuilder().where(SyncTimestampDao.Properties.Uid.eq(uid),
                SyncTimestampDao.Properties.Type.eq(0)).list();
        if(timestampList==null||timestampList.isEmpty())
            return 0;
        else {
            return timestampList.get(0).getTimestamp();
        }
    }

    public static void setSyncTimestamp(Context context, long timestamp,int type) {
        String uid = SapiAccountManager.getInstance().getSession("uid");
        SyncTimestampDao syncTimestampDao = DaoFactory.getSyncTimestampDao(context);
        if (syncTimestampDao == null) {
            return;
        }
        // UID is the primary key, so the lookup is by uid alone. An existing row keeps its own
        // type and only its timestamp changes. A new row takes the given type.
        List<SyncTimestamp> result = syncTimestampDao.queryBuilder().where(SyncTimestampDao.Properties.Uid.eq(uid)).list();
        if (result != null && !result.isEmpty()) {
            SyncTimestamp timestampNew = result.get(0);
            timestampNew.setTimestamp(timestamp);
            syncTimestampDao.update(timestampNew);
        } else {
            SyncTimestamp timestampNew = new SyncTimestamp();
            timestampNew.setType(type);
            timestampNew.setUid(uid);
            timestampNew.setTimestamp(timestamp);
            syncTimestampDao.insert(timestampNew);
        }
    }

    /**
     * Returns every row stored under the session uid, whatever its IsCollect flag, so uncollected
     * rows are included; null for a missing session or DAO, a failed query or no rows.
     */
    public static List<PassageCollect> getSyncPassCollectDatas(Context context) {
        String uid = SapiAccountManager.getInstance().getSession("uid");
        DaoSession daoSession = DaoFactory.getDaoSession(context);
        if (daoSession == null) {
            Logger.logInfo("daoSession null");
            return null;
        }
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            Logger.logInfo("dao null");
            return null;
        }
        QueryBuilder<PassageCollect> whereCondition = passageCollectDao.queryBuilder();
        List<PassageCollect> result;
        try {
            result = whereCondition.where(PassageCollectDao.Properties.Uid.eq(uid)).list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (com.baidu.baidutranslate.common.util.CollectionUtils.isEmpty(result)) {
            return null;
        } else {
            return result;
        }
    }

    public static List<PassageCollect> getPassCollectDatas(Context context) {
        // Stays the empty string when logged out, so a guest reads the rows saved under the empty
        // uid; when logged in, guest rows are moved to the account first so they show up in its
        // list.
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if (!uid.equals(""))
            resetUid(context, uid);
        DaoSession daoSession = DaoFactory.getDaoSession(context);
        if (daoSession == null) {
            Logger.logInfo("daoSession null");
            return null;
        }
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null) {
            Logger.logInfo("dao null");
            return null;
        }
        QueryBuilder<PassageCollect> whereCondition = passageCollectDao.queryBuilder();
        List<PassageCollect> result;
        try {
            result = whereCondition.where(PassageCollectDao.Properties.Uid.eq(uid),
                    PassageCollectDao.Properties.IsCollect.eq(1))
                    .orderDesc(PassageCollectDao.Properties.UpdateTime).list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Only collected rows, most recently updated first; an empty result is returned as null,
        // not as an empty list.
        if (com.baidu.baidutranslate.common.util.CollectionUtils.isEmpty(result)) {
            return null;
        } else {
            return result;
        }
    }

    /**
     * Gives every collected row still under the empty uid to the given uid in one transaction;
     * uncollected guest rows keep the empty uid. Example: two guest bookmarks with uid "" both get
     * uid "123" once "123" logs in.
     */
    private static void resetUid(Context context, String uid) {
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null)
            return;
        QueryBuilder<PassageCollect> whereCondition = passageCollectDao.queryBuilder();
        List<PassageCollect> result = null;
        try {
            result = whereCondition.where(PassageCollectDao.Properties.Uid.eq(""),
                    PassageCollectDao.Properties.IsCollect.eq(1)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (com.baidu.baidutranslate.common.util.CollectionUtils.isEmpty(result)) {
            return;
        } else {
            for (int i = 0; i < result.size(); i++) {
                PassageCollect temp = result.get(i);
                temp.setUid(uid);
            }
            passageCollectDao.updateInTx(result);
        }
    }

    public static void insert(Context context, PassageCollect passageCollect) {
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if (!uid.equals(""))
            resetUid(context, uid);
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);

        if (passageCollectDao == null)
            return;
        // First case: an uncollected row for this passage with a non-empty cover URL is collected
        // again in place, with the current uid and time.
        PassageCollect result = getDataByPassageIdAndUID(passageCollectDao,
                passageCollect.getPassageId(), uid, 0);
        if (result != null&&!TextUtils.isEmpty(result.getCoverUrl())) {
            result.setIsCollect(1);
            result.setUid(uid);
            result.setUpdateTime(System.currentTimeMillis());
            passageCollectDao.update(result);
            return;
        }
        // Second case: if a collected row already exists nothing is written, so repeated calls add
        // no duplicate. Otherwise the passed object is inserted as collected, and an uncollected
        // row with an empty cover URL stays beside it.
        result = getDataByPassageIdAndUID(passageCollectDao, passageCollect.getPassageId(), uid, 1);
        if (result == null) {
            passageCollect.setIsCollect(1);
            // A caller-supplied update time is kept; only a missing one is set to now.
            if (passageCollect.getUpdateTime() == null)
                passageCollect.setUpdateTime(System.currentTimeMillis());
            passageCollect.setUid(uid);
            passageCollectDao.insert(passageCollect);
        }
    }

    /**
     * Returns 1 when a collected row exists for this passage under the current uid, or the empty
     * uid when logged out, and 0 otherwise, also when the DAO is unavailable.
     */
    public static int getIsCollectById(Context context, Long passageId) {
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if (!uid.equals("")) {
            resetUid(context, uid);
        }
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null)
            return 0;
        PassageCollect result = getDataByPassageIdAndUID(passageCollectDao,
                passageId, uid, 1);
        if (result != null) {
           return 1;
        }
        return 0;
    }

    public static void delete(Context context, PassageCollect mPassageItem) {
        // Un-collects rather than deletes: finds the row with flag 1 and sets its flag to 0.
        update(context, mPassageItem, 0,1);
    }

    /**
     *
     * @param context
     * @param passageCollect
     * @param isCollect
     * @param queryIsCollect 更新时判断的状态，查询时查询该状态
     */
    public static void update(Context context, PassageCollect passageCollect, int isCollect, int queryIsCollect) {
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if (!TextUtils.isEmpty(uid))
            resetUid(context,uid);
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null)
            return;
        // Example: delete calls this with isCollect 0 and queryIsCollect 1, so the row with
        // IsCollect 1 is found and rewritten with 0; when no row has the queried flag nothing is
        // written. The uid and update time are refreshed as well.
        PassageCollect result = getDataByPassageIdAndUID(passageCollectDao, passageCollect.getPassageId(),
                uid, queryIsCollect);
        if (result != null) {
            result.setIsCollect(isCollect);
            result.setUpdateTime(System.currentTimeMillis());
            result.setUid(uid);
            passageCollectDao.update(result);
        }
    }

    public static void update(Context context, PassageCollect passageCollect) {
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if (!TextUtils.isEmpty(uid))
            resetUid(context, uid);
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null)
            return;
        // The passed object is written over the stored collected row of its passage id.
        PassageCollect result = getDataByPassageIdAndUID(passageCollectDao, passageCollect.getPassageId(), uid, 1);
        if (result != null) {
            // greenDAO updates by primary key, so copying the stored id makes the write hit the
            // existing row and replace all its columns with the passed object's values.
            passageCollect.setId(result.getId());
            passageCollectDao.update(passageCollect);
        }
    }

    /**
     * Passage id, uid and flag must all match; a query exception or no match returns null,
     * otherwise the first row.
     */
    private static PassageCollect getDataByPassageIdAndUID(PassageCollectDao passageCollectDao, Long passageId,
                                                           String uid,int isCollect) {
        List<PassageCollect> result = null;
        QueryBuilder<PassageCollect> whereCondition = passageCollectDao.queryBuilder();
        try {
            result = whereCondition.where(PassageCollectDao.Properties.PassageId.eq(passageId),
                    PassageCollectDao.Properties.Uid.eq(uid),
                    PassageCollectDao.Properties.IsCollect.eq(isCollect)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (com.baidu.baidutranslate.common.util.CollectionUtils.isEmpty(result)) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static void deleteAll(Context context) {
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null)
            return;
        // Removes bookmark rows of every uid, collected or not.
        passageCollectDao.deleteAll();
    }

    public static void clearPassageTimeStamp(Context context) {
        SyncTimestampDao syncTimestampDao = DaoFactory.getSyncTimestampDao(context);
        if (syncTimestampDao == null) {
            return;
        }
        // Removes every sync timestamp row, for all uids and types.
        syncTimestampDao.deleteAll();
    }

    /**
     * 将 收藏表中所有uid替换为现在的值
     */
    public static void resetAllUid(Context context) {
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        PassageCollectDao passageCollectDao = DaoFactory.getPassageCollectDao(context);
        if (passageCollectDao == null)
            return;
        QueryBuilder<PassageCollect> whereCondition = passageCollectDao.queryBuilder();
        // Uncollected rows are deleted first, so only collected rows are left to re-assign.
        List<PassageCollect> result = whereCondition.where(PassageCollectDao.Properties.IsCollect.eq(0)).list();
        if (result != null) {
            if (result.size() != 0)
                passageCollectDao.deleteInTx(result);
        }
        // Every remaining row, whatever uid it had, gets the current uid, or the empty string when
        // logged out, so rows saved under another account are taken over too.
        List<PassageCollect> result2 = passageCollectDao.loadAll();

        if (result2 != null) {
            for (int i = 0; i < result2.size(); i++) {
                PassageCollect temp = result2.get(i);
                temp.setUid(uid);
            }
            passageCollectDao.updateInTx(result2);
        }
    }
}
