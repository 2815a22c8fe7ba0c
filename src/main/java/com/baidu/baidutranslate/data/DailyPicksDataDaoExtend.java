/*
 * Reads and upserts greenDAO rows of daily picks keyed by passage id. Both public lookups and the
 * update go through the private getDataById, which queries on PassageId and returns the first
 * match or null. When DaoFactory gives no DAO, the praise read returns 0 and the update does
 * nothing.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;

import com.baidu.baidutranslate.common.data.DailyPicksDataDao;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.CollectionUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DailyPicksDataDaoExtend {

    /**
     * 根据精选id获取DailyPicksData的点赞状态
     */
    public static int getIsPraiseById(Context context, long passageId) {
        DailyPicksDataDao dao = DaoFactory.getDailyPicksDataDao(context);
        if (dao == null) {
            return 0;
        }

        DailyPicksData data = getDataById(dao, passageId);
        // A missing row reads as not praised, 0, the same as a missing DAO.
        return data != null ? data.getIsPraise() : 0;
    }

    /**
     * 更新精选id对应的数据，没有就插入
     */
    public static void updateData(Context context, DailyPicksData data) {
        DailyPicksDataDao dao = DaoFactory.getDailyPicksDataDao(context);
        if (dao == null) {
            return;
        }

        // When a row exists, only the praise count, share count and praise flag are copied onto
        // it, so its other stored columns keep their values. When no row exists, the whole passed
        // object is inserted.
        DailyPicksData picksData = getDataById(dao, data.getPassageId());
        if (picksData == null) {
            dao.insert(data);
        } else {
            picksData.setPraiseNum(data.getPraiseNum());
            picksData.setShareNum(data.getShareNum());
            picksData.setIsPraise(data.getIsPraise());
            dao.update(picksData);
        }
    }

    public static DailyPicksData getDataById(Context context, long passageId) {
        DailyPicksDataDao dao = DaoFactory.getDailyPicksDataDao(context);
        return getDataById(dao, passageId);
    }

    private static DailyPicksData getDataById(DailyPicksDataDao dao, long passageId) {
        QueryBuilder<DailyPicksData> qb = dao.queryBuilder();
        List<DailyPicksData> dataList = null;
        // A failing query is caught and printed, and it then counts as no match, so the method
        // returns null.
        try {
            dataList = qb.where(DailyPicksDataDao.Properties.PassageId.eq(passageId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtils.isEmpty(dataList)) {
            return null;
        } else {
            // If several rows share the passage id, the first row the query returns is used.
            return dataList.get(0);
        }
    }
}
