/*
 * Runs dictionary lookups through the DictionaryDao obtained from DaoFactory, both for paged
 * suggestions and for single entries. getByKey returns pages of up to 20 prefix matches, ordered
 * by frequency and then by case-insensitive key, with the exact match placed first on the first
 * page. It keeps the key of the last empty first page in the static mLastEmptyKey, so later keys
 * starting with it return null without a query. getWord loads one entry by exact key and ensures
 * its value is JSON. Both methods return null when the DAO is unavailable, and both print query
 * exceptions rather than throwing them.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.DictionaryDao;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryDaoExtend {
    private static final int QUERY_LIMIT = 20;
    /**
     * Normalized key of the last first-page query that found nothing, shared by every caller.
     * Calls that reach the query either set it again or reset it to null; calls that return null
     * early leave it as it was.
     */
    private static String mLastEmptyKey;

    public static List<Dictionary> getByKey(Context context, String key, int start) {
        Logger.logInfo("key:" + key + " start:" + start);
        // a key extending one that already found nothing cannot match either
        if (!TextUtils.isEmpty(mLastEmptyKey) && key.startsWith(mLastEmptyKey)) {
            return null;
        }
        DictionaryDao dictionaryDao = DaoFactory.getDictionaryDao(context);
        if (dictionaryDao == null) {
            return null;
        }
        // start is rounded down to a multiple of 20 and accepted only if it equals that multiple
        // or is one past it. For example, start 21 gives offset 20 and queries the second page,
        // start 25 gives offset 20 with a gap of 5 and returns null, and start 40 gives offset 40.
        int offset = (start / 20) * 20;
        if (offset != start && start != 0 && start - offset > 1) {
            return null;
        }
        String normalizedKey = StringUtils.normalize(key);
        List<Dictionary> list = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            if (TextUtils.isEmpty(normalizedKey)) {
                // An empty normalized key lists the whole table one page at a time, most frequent
                // first.
                list = dictionaryDao.queryBuilder().orderDesc(DictionaryDao.Properties.TermFreq).orderCustom(DictionaryDao.Properties.TermKey, "COLLATE NOCASE").limit(20).offset(offset).list();
            } else if (StringUtils.isChinese(normalizedKey)) {
                if (normalizedKey.length() == 1) {
                    // A single Chinese character matches every key that starts with it, the
                    // character itself included, so no exact row is loaded separately.
                    list = dictionaryDao.queryBuilder().where(DictionaryDao.Properties.TermKey.like(normalizedKey + "%")).orderDesc(DictionaryDao.Properties.TermFreq).orderCustom(DictionaryDao.Properties.TermKey, "COLLATE NOCASE").offset(offset).limit(20).list();
                } else {
                    normalizedKey = StringUtils.normalizeKey(normalizedKey);
                    // notEq keeps the exact key out of the prefix results, because it is loaded
                    // and put in front below; without it the first page could list that entry
                    // twice.
                    list = dictionaryDao.queryBuilder().where(DictionaryDao.Properties.TermKey.like(normalizedKey + "%"), DictionaryDao.Properties.TermKey.notEq(normalizedKey)).orderDesc(DictionaryDao.Properties.TermFreq).orderCustom(DictionaryDao.Properties.TermKey, "COLLATE NOCASE").offset(offset).limit(20).list();
                    // on the first page, put the exact match in front
                    if (offset == 0 && !TextUtils.isEmpty(normalizedKey) && !normalizedKey.endsWith(" ")) {
                        Dictionary load = dictionaryDao.load(normalizedKey);
                        if (load != null) {
                            if (list == null) {
                                list = new ArrayList<>();
                                list.add(load);
                            } else {
                                list.add(0, load);
                            }
                        }
                    }
                }
            } else {
                // Non-Chinese keys are only trimmed, so the exact match is looked up by the
                // trimmed text and can again make the first page 21 entries long.
                normalizedKey = normalizedKey.trim();
                list = dictionaryDao.queryBuilder().where(DictionaryDao.Properties.TermKey.like(normalizedKey + "%"), DictionaryDao.Properties.TermKey.notEq(normalizedKey)).orderDesc(DictionaryDao.Properties.TermFreq).orderCustom(DictionaryDao.Properties.TermKey, "COLLATE NOCASE").offset(offset).limit(20).list();
                if (offset == 0) {
                    Dictionary load = dictionaryDao.load(normalizedKey);
                    if (load != null) {
                        if (list == null) {
                            list = new ArrayList<>();
                            list.add(load);
                        } else {
                            list.add(0, load);
                        }
                    }
                }
            }
            // Logs the milliseconds spent on the queries above.
            Logger.logInfo("\u6570\u636e\u5e93\u67e5\u8be2\u8017\u65f6\uff1a " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            // The failure is only printed; list keeps whatever it held when the exception was
            // thrown, or null if the first query failed.
            e.printStackTrace();
        }
        // A failed first-page query leaves list null, so it is remembered as empty too. An empty normalized
        // key stored here never blocks, because the check at the top skips empty values.
        if (offset == 0 && (list == null || list.size() == 0)) {
            // The stored value is the normalized key after trimming or normalizeKey, while the
            // check at the top tests the raw incoming key against it.
            mLastEmptyKey = normalizedKey;
        } else {
            mLastEmptyKey = null;
        }
        return list;
    }

    public static Dictionary getWord(Context context, String key) {
        DictionaryDao dictionaryDao = DaoFactory.getDictionaryDao(context);
        if (dictionaryDao == null) {
            return null;
        }
        try {
            // Only the first row of the result is used.
            List<Dictionary> list = dictionaryDao.queryBuilder().where(DictionaryDao.Properties.TermKey.eq(key)).list();
            if (!com.baidu.baidutranslate.common.util.CollectionUtils.isEmpty(list)) {
                Dictionary dictionary = list.get(0);
                boolean isJson = false;
                // The value counts as JSON only if it parses as a JSON object. Otherwise
                // DictJsonBuilder rebuilds it from key, value and type, and the rebuilt text
                // replaces termValue on the returned entity.
                try {
                    new JSONObject(dictionary.getTermValue());
                    isJson = true;
                } catch (JSONException e) {
                }
                if (!isJson) {
                    dictionary.setTermValue(com.baidu.baidutranslate.common.util.DictJsonBuilder.buildDictJson(dictionary.getTermKey(), dictionary.getTermValue(), dictionary.getTermType()));
                }
                return dictionary;
            }
        } catch (Exception e2) {
            // A query failure is printed and ends in the null return below, as does an empty
            // result.
            e2.printStackTrace();
        }
        return null;
    }
}
