/*
 * Converts the app's dictionary, translation, conversation, sentence, OCR and reading models into
 * stored Favorite, SentenceFavorite, History2 and PassageCollect entities, and writes query
 * history. Every converter builds a fresh entity and copies fields across; favorites and history
 * also get the current time in milliseconds. The two saveHistory methods look up an existing
 * History2 by query text and language pair through HistoryDaoExtend, then either insert a new row
 * built by result2History or dict2History, or refresh the found row's time and count and update
 * it. favorite2Json and json2Favorite form a pair that convert milliseconds to seconds and back.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.History2Dao;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceFavorite;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity创建和数据转换辅助类
 */
public class EntityUtil {

    /**
     * Type codes stored in the type field of favorites and history; the converters here mostly
     * write TYPE_TRANSLATE, and in this class only dict2Favorite writes TYPE_DICT.
     */
    public static final int TYPE_TRANSLATE = 0;
    public static final int TYPE_DICT = 1;
    /** 随身翻模式 */
    private static final int TYPE_TRAVEL_TRANSLATE = 2;
    public static final int TYPE_CLIP_BOARD = 3;
    public static final int TYPE_SUG = 4;
    public static final int TYPE_HISTORY = 10; /* 「历史」界面的数据类型标记 */
    public static final int TYPE_TRANSLATE_OFFLINE = 11; /** 离线翻译标记 */
    public static final int TYPE_CONVERSATION = 20; /* 「对话」界面的数据类型标记 */
    public static final int TYPE_TRANSLATE_FAVORITE = 12;

    /**
     * Dictionary转换为Favorite
     */
    public static Favorite dict2Favorite(Dictionary dict) {
        // Unlike the sentence and OCR converters, this one also stores the full dictionary JSON in
        // jsonMean next to the short meaning.
        Favorite favorite = new Favorite();
        favorite.setFavoriteTime(System.currentTimeMillis());
        favorite.setJsonMean(dict.getJsonTermValue());
        favorite.setLangFrom(dict.getLangFrom());
        favorite.setLangTo(dict.getLangTo());
        favorite.setQueryKey(dict.getTermKey());
        favorite.setType(TYPE_DICT);
        favorite.setSimpleMean(dict.getSimpleMean());
        return favorite;
    }

    /**
     * 翻译结果转换为收藏
     */
    public static Favorite transResult2Favorite(TransResult result) {
        Favorite favorite = new Favorite();
        favorite.setQueryKey(result.getQuery());
        favorite.setLangFrom(result.getFrom());
        favorite.setLangTo(result.getTo());
        // Literal 0 has the same value as TYPE_TRANSLATE, so this favorite is typed like those
        // from conversations, sentences and OCR.
        favorite.setType(0);
        favorite.setSimpleMean(result.getFanyi());
        favorite.setFavoriteTime(System.currentTimeMillis());
        favorite.setJsonMean(result.getJsonMean());
        return favorite;
    }

    /**
     * 将对话数据转换为收藏
     */
    public static Favorite conversation2Favorite(Conversation conversation) {
        Favorite favorite = new Favorite();
        favorite.setQueryKey(conversation.getQueryKey());
        favorite.setLangFrom(conversation.getLangFrom());
        favorite.setLangTo(conversation.getLangTo());
        favorite.setType(TYPE_TRANSLATE);
        favorite.setSimpleMean(conversation.getSimpleMean());
        favorite.setFavoriteTime(System.currentTimeMillis());
        favorite.setJsonMean(conversation.getJsonMean());
        return favorite;
    }

    /**
     * 将例句数据转换为收藏
     */
    public static Favorite sentence2Favorite(Sentence sentence) {
        // No jsonMean is set, so this favorite carries only the source sentence and its result
        // text.
        Favorite favorite = new Favorite();
        favorite.setQueryKey(sentence.getOriginal());
        favorite.setLangFrom(sentence.getLangFrom());
        favorite.setLangTo(sentence.getLangTo());
        favorite.setType(EntityUtil.TYPE_TRANSLATE);
        favorite.setSimpleMean(sentence.getResult());
        favorite.setFavoriteTime(System.currentTimeMillis());
        return favorite;
    }

    /**
     * Copies the six content fields and stamps the favorite time at the moment of conversion.
     */
    static SentenceFavorite sentence2SentenceFavorite(Sentence sentence) {
        SentenceFavorite sentenceFavorite = new SentenceFavorite();
        sentenceFavorite.setOriginal(sentence.getOriginal());
        sentenceFavorite.setOriginalReplace(sentence.getOriginalReplace());
        sentenceFavorite.setResult(sentence.getResult());
        sentenceFavorite.setResultReplace(sentence.getResultReplace());
        sentenceFavorite.setMedia(sentence.getMedia());
        sentenceFavorite.setLanguage(sentence.getLanguage());

        sentenceFavorite.setFavoriteTime(System.currentTimeMillis());
        return sentenceFavorite;
    }

    /**
     * Inverse of sentence2SentenceFavorite: the six content fields round-trip unchanged, but
     * favoriteTime is not carried back.
     */
    public static Sentence sentenceFavorite2Sentence(SentenceFavorite sentenceFavorite) {
        Sentence sentence = new Sentence();
        sentence.setOriginal(sentenceFavorite.getOriginal());
        sentence.setOriginalReplace(sentenceFavorite.getOriginalReplace());
        sentence.setResult(sentenceFavorite.getResult());
        sentence.setResultReplace(sentenceFavorite.getResultReplace());
        sentence.setMedia(sentenceFavorite.getMedia());
        sentence.setLanguage(sentenceFavorite.getLanguage());

        return sentence;
    }

    /**
     * Gives the same favorite as the five-argument overload called with the OCR result's source
     * text, target text and from and to fields.
     */
    public static Favorite ocrResult2Favorite(Context context, OcrResult ocrResult) {

        Favorite favorite = new Favorite();
        favorite.setQueryKey(ocrResult.getSrcText());
        favorite.setLangFrom(ocrResult.from);
        favorite.setLangTo(ocrResult.to);
        favorite.setType(TYPE_TRANSLATE);
        favorite.setSimpleMean(ocrResult.getDstText());
        favorite.setFavoriteTime(System.currentTimeMillis());
        return favorite;
    }

    public static Favorite ocrResult2Favorite(Context context, String srcText, String dstText, String srcLang, String dstLang) {
        Favorite favorite = new Favorite();
        favorite.setQueryKey(srcText);
        favorite.setLangFrom(srcLang);
        favorite.setLangTo(dstLang);
        favorite.setType(TYPE_TRANSLATE);
        favorite.setSimpleMean(dstText);
        favorite.setFavoriteTime(System.currentTimeMillis());
        return favorite;
    }

    /**
     * 实体保存到「历史」表
     */
    public static void saveHistory(Context context, TransResult result, Dictionary dict) {
        // Returns early when no history DAO is available, so nothing is saved and no error is
        // reported.
        History2Dao history2Dao = com.baidu.baidutranslate.common.data.DaoFactory.getHistoryDao(context);
        if (history2Dao == null) {
            return;
        }

        History2 history = null;

        /* 先获取已存在的历史，没有时再尝试新建 */
        if (result != null && result.getError() == 0) {
            history = HistoryDaoExtend.getHistory(history2Dao, result.getQuery(),
                    result.getFrom(), result.getTo());
        } else if (dict != null) {
            history = HistoryDaoExtend.getHistory(history2Dao, dict.getTermKey(), dict.getLangFrom(), dict.getLangTo());
        }

        if (history == null) {
            /* 不存在则新建 */
            history = result2History(result, dict);

            // result2History returns null when neither input is usable, in which case nothing is
            // inserted.
            if (history != null) {
                history2Dao.insert(history);
            }
        } else {
            /* 记录已存在，更新 */
            history.setQueryTime(System.currentTimeMillis());
            // Only one empty field is filled per call: an empty jsonMean is taken from the
            // dictionary first, and fanyi is filled only when jsonMean is already present or no
            // dictionary was given. Example: a row with both fields empty, saved with a dict and a
            // good result, gets jsonMean now and fanyi on the next such call.
            if (TextUtils.isEmpty(history.getJsonMean()) && dict != null) {
                history.setJsonMean(dict.getJsonTermValue());
            } else if (TextUtils.isEmpty(history.getFanyi()) && result != null && result.getError() == 0) {
                history.setFanyi(result.getFanyi());
            }
            // The count grows by one per repeated query; new rows start at 1 in the builders
            // below.
            history.setQueryCount(history.getQueryCount() + 1);
            history2Dao.update(history);
        }
    }

    /**
     * 保存词库查询历史记录
     *
     * @param dict        词库查询结果对象
     * @param oldLangFrom 原始查询语种
     * @param oldLangTo   原始查询语种
     */
    public static void saveHistory(Context context, Dictionary dict, String oldLangFrom, String oldLangTo) {
        // Same early return as the other overload; dict must be non-null, since it is dereferenced
        // without a check below.
        History2Dao history2Dao = com.baidu.baidutranslate.common.data.DaoFactory.getHistoryDao(context);
        if (history2Dao == null) {
            return;
        }

        History2 history = HistoryDaoExtend.getHistory(history2Dao, dict.getTermKey(),
                dict.getLangFrom(), dict.getLangTo());

        if (history == null) {
            /* 不存在则新建 */
            history = dict2History(dict);
            // The pre-switch language pair is written on both the insert and the update path, so
            // the row holds the latest call's original languages.
            history.setOldLangFrom(oldLangFrom);
            history.setOldLangTo(oldLangTo);

            history2Dao.insert(history);
        } else {
            /* 记录已存在，更新 */
            history.setQueryTime(System.currentTimeMillis());
            history.setOldLangFrom(oldLangFrom);
            history.setOldLangTo(oldLangTo);
            // Unlike the first overload, fanyi is never touched here; only an empty jsonMean is
            // filled.
            if (TextUtils.isEmpty(history.getJsonMean())) {
                history.setJsonMean(dict.getJsonTermValue());
            }
            history.setQueryCount(history.getQueryCount() + 1);
            history2Dao.update(history);
        }
    }

    /**
     * 将翻译结果保存为历史实体
     *
     * @param result 翻译结果
     * @param dict   词典结果
     * @return newly created history entity
     */
    static History2 result2History(TransResult result, Dictionary dict) {
        // Case order: a good result plus a dictionary gives a translation row enriched with the
        // dictionary's simple and JSON meanings; a dictionary alone gives a dictionary row; a good
        // result alone gives a translation row; anything else gives null.
        if (result != null && result.getError() == 0 && dict != null) {
            History2 history = transResult2History(result);
            history.setSimpleMean(dict.getSimpleMean());
            history.setJsonMean(dict.getJsonTermValue());
            return history;
        } else if (dict != null) {

            /* 词典 */
            return dict2History(dict);
        } else if (result != null && result.getError() == 0) {
            return transResult2History(result);
        } else {
            return null;
        }
    }

    /**
     * 创建词典结果的历史对象
     */
    static History2 dict2History(Dictionary dict) {
        // Starts with queryCount 1 and the current time; the old language fields are left unset
        // for the caller, as the four-argument saveHistory fills them.
        History2 history = new History2();
        history.setJsonMean(dict.getJsonTermValue());
        history.setLangFrom(dict.getLangFrom());
        history.setLangTo(dict.getLangTo());
        history.setQueryKey(dict.getTermKey());
        history.setSimpleMean(dict.getSimpleMean());
        history.setQueryTime(System.currentTimeMillis());
        history.setType(TYPE_TRANSLATE);
        history.setQueryCount(1);
        return history;
    }

    /**
     * 创建翻译结果的历史对象
     */
    private static History2 transResult2History(TransResult result) {

        History2 history = new History2();
        history.setQueryKey(result.getQuery());
        /* 切换前的语种 */
        history.setOldLangFrom(result.getOldFrom());
        history.setOldLangTo(result.getOldTo());
        // Empty current languages fall back to the pre-switch ones. Example: from "" with oldFrom
        // "en" stores langFrom "en"; from "zh" stores "zh" whatever oldFrom is.
        if (!TextUtils.isEmpty(result.getFrom())) {
            history.setLangFrom(result.getFrom());
        } else {
            history.setLangFrom(result.getOldFrom());
        }
        if (!TextUtils.isEmpty(result.getTo())) {
            history.setLangTo(result.getTo());
        } else {
            history.setLangTo(result.getOldTo());
        }
        history.setFanyi(result.getFanyi());
        history.setQueryTime(System.currentTimeMillis());
        history.setType(TYPE_TRANSLATE);
        history.setQueryCount(1);
        return history;
    }

    /**
     * favorite对象转JSONObject
     */
    public static JSONObject favorite2Json(Favorite favorite) {
        JSONObject json = new JSONObject();
        // A JSONException is only printed, so the caller still gets the object holding whatever
        // keys were put before the failure.
        try {
            json.put("src", favorite.getQueryKey());
            json.put("dst", favorite.getSimpleMean());
            json.put("from", favorite.getLangFrom());
            json.put("to", favorite.getLangTo());
            json.put("type", favorite.getType());
            // Stored in whole seconds: 12345 ms becomes 12, and json2Favorite turns that back into
            // 12000 ms, so sub-second precision is lost on a round trip.
            json.put("timestamp", favorite.getFavoriteTime() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Missing keys fall back to org.json defaults: empty strings for text, 0 for type and 0 ms for
     * the time. id, jsonMean, isFavorite and uid are not restored from the JSON.
     */
    public static Favorite json2Favorite(JSONObject json) {
        Favorite favorite = new Favorite();
        favorite.setLangFrom(json.optString("from"));
        favorite.setLangTo(json.optString("to"));
        favorite.setQueryKey(json.optString("src"));
        favorite.setSimpleMean(json.optString("dst"));
        favorite.setType(json.optInt("type"));
        favorite.setFavoriteTime(json.optLong("timestamp") * 1000);
        return favorite;
    }

    /**
     * 打卡阅读文章的数据转换成文章收藏的数据
     */
    public static PassageCollect punchReadingData2PassCollect(PunchReadingData punchReadingData) {
        // Null input gives null rather than an empty entry.
        if (punchReadingData == null) {
            return null;
        }
        PassageCollect passageCollect = new PassageCollect();
        passageCollect.setPassageId(punchReadingData.passageId);
        passageCollect.setBody(punchReadingData.body);
        passageCollect.setType(11);
        // readTime is in seconds; multiplying by 1000L keeps the product in long arithmetic, and
        // the formatted text uses the device's default time zone.
        passageCollect.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(punchReadingData.readTime * 1000L)));
        passageCollect.setThumbUrl(punchReadingData.bjPic);
        // The same background picture URL serves as both thumbnail and cover.
        passageCollect.setCoverUrl(punchReadingData.bjPic);
        passageCollect.setReadCount((int) punchReadingData.readCount);
        return passageCollect;
    }

    /**
     * 专业词典条目转换为翻译结果实体
     *
     * @param proDict 专业词条
     * @return 对应的翻译结果实体
     */
    public static TransResult createFromProDict(ProDict proDict) {
        if (proDict == null) {
            return null;
        }
        TransResult transResult = new TransResult();
        transResult.setFanyi(proDict.getFanyi());
        transResult.setQuery(proDict.getQueryKey());
        // jsonMean wraps the translation through fanyi2Json, and error 0 marks the result as
        // successful, so the error checks in saveHistory accept it.
        transResult.setJsonMean(fanyi2Json(proDict.getFanyi()));
        transResult.setResultFrom(12);
        /* 专业词条固定为英译中 */
        transResult.setOldFrom("en");
        transResult.setOldTo("zh");
        transResult.setFrom("en");
        transResult.setTo("zh");
        transResult.setError(0);
        return transResult;
    }

    /**
     * 创建翻译结果json
     *
     * @param fanyi 翻译结果
     * @return json
     */
    private static String fanyi2Json(String fanyi) {
        // String.valueOf gives compact JSON such as {"fanyi":"abc"}; a null fanyi removes the key
        // under org.json's put rules, giving {}.
        JSONObject json = new JSONObject();
        try {
            json.put("fanyi", fanyi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(json);
    }
}
