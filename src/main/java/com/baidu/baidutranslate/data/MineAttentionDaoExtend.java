/*
 * Static helpers over the MINE_COLUMN_DATA table, whose rows are keyed by zid. They add one row
 * unless its zid is already stored, delete by zid, clear the table, replace the table with a list,
 * and test membership. Each helper fetches the DAO from DaoFactory and returns early when it is
 * null. getByKey is the shared lookup used by insert and delete. isContain additionally answers
 * false unless an account is logged in.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

public class MineAttentionDaoExtend {
    /**
     * Null or empty zid is ignored. Otherwise a row is stored that carries only the zid, with its
     * other columns NULL.
     */
    public static void insertData(Context context, String zid) {
        if (TextUtils.isEmpty(zid)) {
            return;
        }

        MineColumnData data = new MineColumnData();
        data.setZid(zid);
        insertData(context, data);
    }

    public static void insertData(Context context, MineColumnData fav) {
        MineColumnDataDao mineColumnDataDao = DaoFactory.getMineColumnDataDao(context);
        if (mineColumnDataDao == null) {
            return;
        }

        // The insert is skipped when a row with this zid is found, since ZID is the table's
        // primary key. The lookup runs whether or not the account is logged in.
        if (getByKey(context, fav.getZid()) != null) {
            return;
        }
        mineColumnDataDao.insert(fav);
    }

    /**
     * Removes every row, whatever the login state.
     */
    public static void clearData(Context context) {
        MineColumnDataDao mineColumnDataDao = DaoFactory.getMineColumnDataDao(context);
        if (mineColumnDataDao == null) {
            return;
        }

        mineColumnDataDao.deleteAll();
    }

    public static void deleteData(Context context, String zid) {
        MineColumnDataDao mineColumnDataDao = DaoFactory.getMineColumnDataDao(context);
        if (mineColumnDataDao == null) {
            return;
        }
        // A zid with no stored row, or a null zid, leaves the table unchanged.
        MineColumnData data = getByKey(context, zid);
        if (data != null) {
            mineColumnDataDao.delete(data);
        }
    }

    public static void updateData(Context context, List<MineColumnData> mineColumnDataList) {
        // A null or empty list returns before deleteAll, so the existing rows are kept rather than
        // cleared.
        if (mineColumnDataList == null || mineColumnDataList.size() == 0) {
            return;
        }

        MineColumnDataDao mineColumnDataDao = DaoFactory.getMineColumnDataDao(context);
        if (mineColumnDataDao == null) {
            return;
        }
        // Clearing first makes the table end up holding exactly the list. Two list items sharing a
        // zid would collide on the ZID primary key during insert.
        mineColumnDataDao.deleteAll();
        for (int i = 0; i < mineColumnDataList.size(); i++) {
            mineColumnDataDao.insert(mineColumnDataList.get(i));
        }
    }

    /**
     * Returns false for a null DAO, an empty zid, a logged-out account or a failed query. It
     * returns true only when at least one row has this zid.
     */
    public static boolean isContain(Context context, String zid) {
        MineColumnDataDao mineColumnDataDao = DaoFactory.getMineColumnDataDao(context);
        if (mineColumnDataDao == null) {
            return false;
        }

        if (TextUtils.isEmpty(zid)) {
            return false;
        }

        SapiAccountManager manager = SapiAccountManager.getInstance();
        if (manager.isLogin()) {
            try {
                List<MineColumnData> datas = mineColumnDataDao.queryBuilder()
                        .where(MineColumnDataDao.Properties.Zid.eq(zid)).list();
                // Any matching row counts; a null or empty result list means absent.
                return datas != null && datas.size() != 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        return false;
    }

    /**
     * Returns the first row whose ZID equals zid, or null. Query exceptions are printed and also
     * give null.
     */
    private static MineColumnData getByKey(Context context, String zid) {
        MineColumnDataDao mineColumnDataDao = DaoFactory.getMineColumnDataDao(context);
        if (mineColumnDataDao == null || zid == null) {
            return null;
        }

        try {
            List<MineColumnData> datas = mineColumnDataDao.queryBuilder().where(MineColumnDataDao.Properties.Zid.eq(zid)).list();
            if (datas != null && datas.size() != 0) {
                return datas.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
