/*
 * Static helpers that each fetch the History2Dao from DaoFactory and run one query or delete on
 * the history table. Every method that takes a Context returns at once if the factory gives no
 * dao: methods that return something give null, the count gives -1, and the deletes do nothing.
 * Lists are ordered newest first by QUERY_TIME.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;

import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.util.CollectionUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 历史记录扩展DAO
 */
public class HistoryDaoExtend {

    public static List<History2> getHistories(Context context) {
        History2Dao dao = DaoFactory.getHistoryDao(context);
        if (dao == null) {
            return null;
        }

        // This query has no limit, so it loads every history row at once.
        return dao.queryBuilder().orderDesc(History2Dao.Properties.QueryTime)
                .list();
    }

    /**
     * 获取离当前时间最近1个月的历史记录条目
     */
    public static List<History2> getHistoriesLastMonth(Context context) {
        History2Dao dao = DaoFactory.getHistoryDao(context);
        if (dao == null) {
            return null;
        }

        // The cutoff is 30 calendar days back, moved to local midnight; for example, at 15:20 on
        // the 31st it becomes 00:00 on the 1st, so slightly more than 30 days are covered.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long queryTimeLimit = cal.getTimeInMillis();

        // Only rows that are en to zh, after the cutoff and with a SIMPLE_MEAN are kept; the raw
        // LIKE '% %' condition drops any QUERY_KEY containing a space, and also drops NULL keys,
        // because NOT LIKE on NULL is not true.
        return dao.queryBuilder().where(History2Dao.Properties.QueryTime.gt(queryTimeLimit),
                History2Dao.Properties.LangFrom.eq("en"),
                History2Dao.Properties.LangTo.eq("zh"),
                History2Dao.Properties.SimpleMean.isNotNull(),
                new WhereCondition.StringCondition(History2Dao.Properties.QueryKey.columnName + " not like '% %'"))
                .orderDesc(History2Dao.Properties.QueryTime).list();
    }

    public static List<History2> getHistories(Context context, int limit) {
        History2Dao dao = DaoFactory.getHistoryDao(context);
        if (dao == null) {
            return null;
        }

        // A non-positive limit returns null, the same as a missing dao, not an empty list, so
        // callers must check for null.
        if (limit <= 0) {
            return null;
        }

        return dao.queryBuilder().limit(limit).orderDesc(History2Dao.Properties.QueryTime)
                .list();
    }

    public static long getHistoriesCount(Context context) {
        History2Dao dao = DaoFactory.getHistoryDao(context);
        if (dao == null) {
            // Returning -1 tells a missing dao apart from an empty table, which counts 0.
            return -1;
        }

        return dao.queryBuilder().count();
    }

    public static History2 getHistory(Context context, String queryKey, String langFrom, String langTo) {
        History2Dao dao = DaoFactory.getHistoryDao(context);
        if (dao == null) {
            return null;
        }

        // The query has no ordering, so if duplicate key and language rows exist, which one
        // list.get(0) returns is not fixed.
        List<History2> list = dao.queryBuilder().where(History2Dao.Properties.QueryKey.eq(queryKey),
                History2Dao.Properties.LangFrom.eq(langFrom),
                History2Dao.Properties.LangTo.eq(langTo))
                .list();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        return list.get(0);
    }

    /**
     * This overload uses the dao the caller passes in and does not check it for null.
     */
    public static History2 getHistory(History2Dao dao, String queryKey, String langFrom, String langTo) {
        List<History2> list = dao.queryBuilder().where(History2Dao.Properties.QueryKey.eq(queryKey),
                History2Dao.Properties.LangFrom.eq(langFrom),
                History2Dao.Properties.LangTo.eq(langTo))
                .list();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        return list.get(0);
    }

    public static void delHistory(Context context, History2 history) {
        History2Dao dao = DaoFactory.getHistoryDao(context);
        if(dao == null) {
            return;
        }

        // greenDAO deletes by the entity's key, so the history object needs a non-null id.
        dao.delete(history);
    }

    /**
     * 清空历史表
     */
    public static void clear(Context context) {
        History2Dao dao = DaoFactory.getHistoryDao(context);
        if (dao == null) {
            return;
        }
        // This removes every row in HISTORY2, not just the rows returned by the filtered queries
        // above.
        dao.deleteAll();
    }
}
