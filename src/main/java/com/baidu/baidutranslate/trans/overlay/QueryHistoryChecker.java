/*
 * Checks a plain query, or the recognized lines of an OCR result, against a JSON array of earlier
 * query strings read from app preferences. Each method parses the stored string again on every
 * call. It compares the trimmed input with each entry by exact, case-sensitive equality, and any
 * parse or other error is printed and counted as no match.
 */
package com.baidu.baidutranslate.trans.overlay;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

import org.json.JSONArray;

/**
 * 查询历史判断工具类
 */

public final class QueryHistoryChecker {

    /**
     * Returns true only when the trimmed query equals a stored entry. Entries are not trimmed, so
     * " hi " matches "hi" but not " hi". A null or empty query, an empty preference or an empty
     * array all give false.
     */
    public static boolean isInQueryHistory(Context context, String query) {

        if (TextUtils.isEmpty(query)) {
            return false;
        }

        boolean inQueryHistory = false;
        String queryStr = AppPreferences.getInstance(context).getOperationQuerys();

        Logger.logInfo("queryStr = " + queryStr);

        try {
            if(!TextUtils.isEmpty(queryStr)) {
                JSONArray queryArr = new JSONArray(queryStr);

                if(CollectionUtils.isEmpty(queryArr)){
                    return false;
                }

                for (int i = 0; i < queryArr.length(); i++) {
                    String source = queryArr.optString(i);
                    if (query.trim().equals(source)) {
                        inQueryHistory = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inQueryHistory;
    }

    /**
     * 是否存在历史查询
     * @return 历史查询的值
     */
    public static String findOcrHistoryMatch(Context context, OcrResult result) {

        if (result == null) {
            return null;
        }
        String queryStr = AppPreferences.getInstance(context).getOcrOperationQuerys();
        Logger.logInfo("queryStr = " + queryStr);
        try {
            if (!TextUtils.isEmpty(queryStr)) {
                JSONArray queryArr = new JSONArray(queryStr);
                if (CollectionUtils.isEmpty(queryArr)) {
                    return null;
                }
                List<OcrContent> ocrContents = result.content;
                if (ocrContents == null) {
                    return null;
                }
                // Lines are tried in list order, and the first line whose trimmed src equals any
                // entry wins. A null line ends the scan with null, so later lines are never
                // checked. A null src throws, which is caught and also gives null.
                for (int i = 0; i < ocrContents.size(); i++) {
                    OcrContent ocrContent = ocrContents.get(i);
                    if (ocrContent == null) {
                        return null;
                    }
                    for (int j = 0; j < queryArr.length(); j++) {
                        String source = queryArr.optString(j);
                        if (ocrContent.src.trim().equals(source)) {
                            return ocrContent.src.trim();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
