/*
 * Reads and upserts daily-pick rows keyed by passage id, using the DAO that DaoFactory opens
 * lazily. Each public method fetches the DAO and returns a neutral result if it is unavailable.
 * All lookups go through one private query that returns the first row matching the passage id.
 * updateData inserts a new row, or copies only the praise count, share count and praise flag onto
 * the existing row.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.CollectionUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * @ClassName: DailyPicksDataDaoExtend
 * @PackageName:com.baidu.baidutranslate.common.data
 * @Description: 辅助javabean dao
 */
public class DailyPicksDataDaoExtend {

    /**
     * 根据Id更新每日一句 Model
     *
     * @param context
     * @param data
     */
    public static void updateData(Context context, DailyPicksData data){
        DailyPicksDataDao dailyPicksDataDao = DaoFactory.getDailyPicksDataDao(context);
        if(dailyPicksDataDao == null){
            return;
        }
        // data must be non-null, because its passage id is read first; on an existing row, fields
        // other than the three copied below keep their stored values.
        DailyPicksData oldData = getDataById(dailyPicksDataDao,data.getPassageId());
        if(oldData == null){
            dailyPicksDataDao.insert(data);
        }else {
            oldData.setPraiseNum(data.getPraiseNum());
            oldData.setShareNum(data.getShareNum());
            oldData.setIsPraise(data.getIsPraise());
            dailyPicksDataDao.update(oldData);
        }
    }

    /**
     * 获取每日一句Model
     *
     * @param context
     * @param passageId 每日一句Id
     * @return
     */
    public static DailyPicksData getDataById(Context context,long passageId){
        DailyPicksDataDao dailyPicksDataDao = DaoFactory.getDailyPicksDataDao(context);
        if(dailyPicksDataDao == null){
            return null;
        }
        return getDataById(dailyPicksDataDao,passageId);
    }

    /**
     * 获取每日一句Model
     *
     * @param dailyPicksDataDao
     * @param passageId 每日一句Id
     * @return
     */
    private static DailyPicksData getDataById(DailyPicksDataDao dailyPicksDataDao,long passageId){
        QueryBuilder<DailyPicksData> builder = dailyPicksDataDao.queryBuilder();
        List<DailyPicksData> dailyPicksDataList = null;
        try {
            // A failed query is only printed, which leaves the list null so it reaches the same
            // no-record check below.
            dailyPicksDataList = builder.where(DailyPicksDataDao.Properties.PassageId.eq(passageId)).list();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(CollectionUtils.isEmpty(dailyPicksDataList)){
            return null;
        }else {
            // When several rows share a passage id, only the first one the query returns is used,
            // and it is the one updated.
            return dailyPicksDataList.get(0);
        }
    }

    /**
     * 获取每日一句的点赞状态值
     *
     * @param context
     * @param passageId 每日一句Id
     * @return 点赞状态值，无记录时为0
     */
    public static int getIsPraiseById(Context context,long passageId){
        DailyPicksDataDao dailyPicksDataDao = DaoFactory.getDailyPicksDataDao(context);
        if(dailyPicksDataDao == null){
            return 0;
        }
        DailyPicksData data = getDataById(dailyPicksDataDao,passageId);
        // 0 stands for both a missing DAO and a missing row, so callers cannot tell those cases
        // apart from a stored 0.
        return data != null ? data.getIsPraise() : 0;
    }
}
