/*
 * Static helpers that read and write OCR lookup history through the OcrHistoryDao from DaoFactory.
 * Each helper fetches the DAO again and, when none is available, does nothing or returns 0 or
 * null. saveHistory first calls the private get to find a record with the same term key and
 * language pair, then overwrites its fields and stamps the current time. A repeated lookup
 * therefore updates the matching record and moves it to the front of loadAll's newest-first list.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.data.model.OcrHistory;

import java.util.List;


/**
 * OcrHistoryDao功能扩展类
 * @see OcrHistoryDao
 */
public class OcrHistoryDaoExtend {
    /** 历史类型(词条) */
    public static final int TYPE_OCR_WORD = 0;


    /**
     * 获取ocr历史总数
     */
    public static long getCount(Context context) {
        OcrHistoryDao dao = DaoFactory.getOcrHistoryDao(context);
        if (dao == null) {
            return 0;
        }

        return dao.queryBuilder().count();
    }

    /**
     *  所有的ocr历史记录
     *  按最后操作时间排序
     */
    public static List<OcrHistory> loadAll(Context context) {
        OcrHistoryDao dao = DaoFactory.getOcrHistoryDao(context);
        if (dao == null) {
            // Callers get null here, not an empty list, so they must handle both null and an empty
            // result.
            return null;
        }

        return dao.queryBuilder().orderDesc(OcrHistoryDao.Properties.UpdateTime).list();
    }

    /**
     * 存储ocr历史
     */
    public static void saveHistory(Context context, Dictionary dict) {
        OcrHistoryDao dao = DaoFactory.getOcrHistoryDao(context);
        if (dao == null) {
            return;
        }

        // Reusing the loaded entity keeps the key it was read with, so insertOrReplace rewrites
        // that row instead of adding another for the same term and languages.
        OcrHistory ocrHistory = get(context, dict);
        if (ocrHistory == null) {
            ocrHistory = new OcrHistory();
        }
        ocrHistory.setLangFrom(dict.getLangFrom());
        ocrHistory.setLangTo(dict.getLangTo());
        ocrHistory.setQueryKey(dict.getTermKey());
        ocrHistory.setType(TYPE_OCR_WORD);
        ocrHistory.setDictJson(dict.getJsonTermValue());
        // Refreshed on every save, and this is the field that loadAll sorts on.
        ocrHistory.setUpdateTime(System.currentTimeMillis());
        dao.insertOrReplace(ocrHistory);
    }

    /**
     * 删除一条ocr历史
     */
    public static void delete(Context context, OcrHistory ocrHistory) {
        OcrHistoryDao dao = DaoFactory.getOcrHistoryDao(context);
        if (dao == null) {
            return;
        }
        dao.delete(ocrHistory);
    }

    /**
     * 清空所有ocr历史
     */
    public static void clearAll(Context context) {
        OcrHistoryDao dao = DaoFactory.getOcrHistoryDao(context);
        if (dao == null) {
            return;
        }
        dao.deleteAll();
    }

    private static OcrHistory get(Context context, Dictionary dict) {
        OcrHistoryDao dao = DaoFactory.getOcrHistoryDao(context);
        if (dao == null) {
            return null;
        }

        // A match needs all three values equal, so the same term saved under another language pair
        // becomes a separate record.
        List<OcrHistory> result = dao.queryBuilder()
                .where(OcrHistoryDao.Properties.QueryKey.eq(dict.getTermKey()),
                        OcrHistoryDao.Properties.LangFrom.eq(dict.getLangFrom()),
                        OcrHistoryDao.Properties.LangTo.eq(dict.getLangTo()))
                .list();
        if (result == null || result.isEmpty()) {
            return null;
        }

        // If several rows match, only the first one returned is reused.
        return result.get(0);
    }
}
