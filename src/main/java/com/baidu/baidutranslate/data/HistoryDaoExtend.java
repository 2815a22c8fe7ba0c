/*
 * Records translation and dictionary look-ups as history rows, reusing a row whose query key,
 * source language and target language all match. On a match the row's query time is refreshed and
 * an empty meaning may be filled in; otherwise a new row is inserted. Each public method first
 * gets the history DAO from DaoFactory and does nothing, or returns null, when it is unavailable.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.History2Dao;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.data.model.TransResult;

import java.util.List;

/**
 * 历史记录DAO操作扩展类
 */
public class HistoryDaoExtend {
    /**
     * 获取首页的历史
     * @return 历史数据，DAO不可用时为null
     */
    public static List<History2> getHomePageHistories(Context context) {
        History2Dao historyDao = DaoFactory.getHistoryDao(context);
        if (historyDao == null)
            return null;
        // No filter is applied, so every history row comes back, the most recent query time first.
        List<History2> result = historyDao.queryBuilder()
                .orderDesc(History2Dao.Properties.QueryTime).list();
        return result;
    }

    /**
     * 按查询词和语种方向查询历史，无记录时返回null
     */
    private static History2 getHistory(History2Dao historyDao, String query, String from, String to) {
        // All three columns must match exactly; when several rows match, the first one returned is
        // used.
        List<History2> result = historyDao.queryBuilder()
                .where(History2Dao.Properties.QueryKey.eq(query),
                        History2Dao.Properties.LangFrom.eq(from),
                        History2Dao.Properties.LangTo.eq(to))
                .list();
        if (com.baidu.baidutranslate.common.util.CollectionUtils.isEmpty(result)) {
            return null;
        } else {
            return result.get(0);
        }
    }

    /**
     * 记录历史
     * @param dictResult 单词查询结果，非单词为null
     * @param transResult 翻译结果
     */
    public static void saveHistory(Context context, TransResult transResult,
            Dictionary dictResult) {

        History2Dao historyDao = DaoFactory.getHistoryDao(context);
        if (historyDao == null)
            return;
        History2 history = null;
        // A translation counts only with error code 0 and is preferred as the lookup key; the
        // dictionary result is used only without one. With neither, history stays null and the
        // insert branch runs.
        if (transResult != null && transResult.getError() == 0) {
            history = getHistory(historyDao, transResult.getQuery(),
                    transResult.getFrom(), transResult.getTo());
        } else if (dictResult != null) {
            history = getHistory(historyDao, dictResult.getTermKey(),
                    dictResult.getLangFrom(), dictResult.getLangTo());
        }

        if (history == null) {
            // 不存在，数据库新建
            History2 saveHistory = EntityUtil.result2History(transResult, dictResult);
            // A null entity from EntityUtil means nothing is written for this call.
            if (saveHistory != null) {
                historyDao.insert(saveHistory);
            }
        } else {
            // 已存在，更新数据
            history.setQueryTime(System.currentTimeMillis());
            // At most one meaning is filled per call: when JsonMean is empty and a dictionary
            // result is given, Fanyi is left alone even if it is empty too; Fanyi is filled only
            // otherwise, from a successful translation.
            if (TextUtils.isEmpty(history.getJsonMean()) && dictResult != null) {
                history.setJsonMean(dictResult.getJsonTermValue());
            } else if (TextUtils.isEmpty(history.getFanyi())
                && transResult != null && transResult.getError() == 0) {
                history.setFanyi(transResult.getFanyi());
            }

            // The new query time is saved even when no meaning changed, which moves the row to the
            // top of getHomePageHistories.
            historyDao.update(history);
        }

    }

    /**
     * 记录历史, 从词典详情中获得数据后回填
     * @param dictResult 单词查询结果
     * @param oldLangFrom 切换前的输入语种
     * @param oldLangTo 切换前的输出语种
     */
    public static void saveHistory(Context context, Dictionary dictResult,
            String oldLangFrom, String oldLangTo) {

        History2Dao historyDao = DaoFactory.getHistoryDao(context);
        if (historyDao == null)
            return;
        // The lookup uses the dictionary term and its current languages; oldLangFrom and oldLangTo
        // are only stored, never matched.
        History2 history = getHistory(historyDao, dictResult.getTermKey(),
                dictResult.getLangFrom(), dictResult.getLangTo());

        if (history == null) {
            // 不存在，数据库新建
            History2 saveHistory = EntityUtil.dict2History(dictResult);
            saveHistory.setOldLangFrom(oldLangFrom);
            saveHistory.setOldLangTo(oldLangTo);
            historyDao.insert(saveHistory);
        } else {
            // 已存在，更新时间和切换前语种，JsonMean为空时补充Json结果
            history.setQueryTime(System.currentTimeMillis());
            // On an existing row the pre-switch languages are overwritten on every call, with null
            // as well if null is passed.
            history.setOldLangFrom(oldLangFrom);
            history.setOldLangTo(oldLangTo);
            if (TextUtils.isEmpty(history.getJsonMean())) {
                history.setJsonMean(dictResult.getJsonTermValue());
            }

            historyDao.update(history);
        }
    }

    /**
     * 删除某条历史记录
     * @param history 历史记录模型
     */
    public static void delHistory(Context context, History2 history) {
        History2Dao historyDao = DaoFactory.getHistoryDao(context);
        if (historyDao == null)
            return;
        historyDao.delete(history);
    }

    /**
     * 清空所有历史记录
     */
    public static void clear(Context context) {
        History2Dao historyDao = DaoFactory.getHistoryDao(context);
        if (historyDao == null)
            return;
        historyDao.deleteAll();
    }

    /**
     * 记录旅游翻译历史: saved as a translation of the query in the given pair.
     */
    public static void saveHistory(Context context, com.baidu.baidutranslate.data.model.TravelTranslate translate) {
        // The travel item is turned into a TransResult carrying its query, languages and simple
        // meaning as the translation, and saved through the shared path with no dictionary result.
        TransResult result = new TransResult();
        result.setQuery(translate.getQueryKey());
        result.setFrom(translate.getLangFrom());
        result.setTo(translate.getLangTo());
        result.setFanyi(translate.getSimpleMean());
        saveHistory(context, result, null);
    }
}
