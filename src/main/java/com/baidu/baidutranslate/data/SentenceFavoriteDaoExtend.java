/*
 * Static helpers on top of SentenceFavoriteDao that store, look up and remove favorited sentences.
 * A favorite is matched by its language, original and result text together rather than by id;
 * isFavorite, insert and delFavorite(Sentence) all resolve a row through that triple and take the
 * first hit. Saving a favorite whose triple already matches a stored row updates that row's time,
 * uid and flag instead of inserting again. getSentenceType and type2Language translate between
 * language codes kept in the LANGUAGE column and integer sentence types. Each method that reaches
 * the DAO returns null, false or does nothing when DaoFactory yields no DAO.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceFavorite;

import java.util.List;

public class SentenceFavoriteDaoExtend {

    /**
     * These are the values written to and compared against the LANGUAGE column.
     */
    private static final String SENTENCE_LANGUAGE_ZH_EN = "zh_en";
    private static final String SENTENCE_LANGUAGE_ZH_JP = "zh_jp";
    private static final String SENTENCE_LANGUAGE_ZH_KOR = "zh_kor";
    private static final String SENTENCE_LANGUAGE_ZH_RU = "zh_ru";
    private static final String SENTENCE_LANGUAGE_ZH_TH = "zh_th";
    private static final String SENTENCE_LANGUAGE_ZH_FRA = "zh_fra";
    private static final String SENTENCE_LANGUAGE_ZH_SPA = "zh_spa";
    private static final String SENTENCE_LANGUAGE_ZH_DE = "zh_de";

    /**
     * Types 0 to 7 pair with the language strings above; getSentenceType and type2Language must
     * keep each pair aligned.
     */
    public static final int SENTENCE_TYPE_ZH_EN = 0;
    public static final int SENTENCE_TYPE_ZH_JP = 1;
    public static final int SENTENCE_TYPE_ZH_KOR = 2;
    public static final int SENTENCE_TYPE_ZH_RU = 3;
    public static final int SENTENCE_TYPE_ZH_TH = 4;
    public static final int SENTENCE_TYPE_ZH_FRA = 5;
    public static final int SENTENCE_TYPE_ZH_SPA = 6;
    public static final int SENTENCE_TYPE_ZH_DE = 7;


    /**
     * True only when a matching row exists and its flag is exactly 1; a row with 0 or null counts
     * as not favorite.
     */
    public static boolean isFavorite(Context context, Sentence sentence) {
        SentenceFavorite favorite = getSentenceFavorite(context, sentence);
        return favorite != null && favorite.getIsFavorite() != null && favorite.getIsFavorite() == 1;

    }

    public static boolean isFavorite(Context context, SentenceFavorite sentenceFavorite) {
        SentenceFavorite favorite = getSentenceFavorite(context, sentenceFavorite);
        return favorite != null && favorite.getIsFavorite() != null && favorite.getIsFavorite() == 1;
    }

    /**
     * Returns null, not an empty list, when no DAO is available, so callers must check for null.
     */
    public static List<SentenceFavorite> getSentenceFavorite(Context context, int sentenceType) {
        SentenceFavoriteDao sentenceFavoriteDao = DaoFactory.getSentenceFavoriteDao(context);
        if (sentenceFavoriteDao == null) {
            return null;
        }
        // Favorites of one language, sorted by favorite time
        return sentenceFavoriteDao.queryBuilder().where(SentenceFavoriteDao.Properties.Language.eq(type2Language(sentenceType)))
                .orderDesc(SentenceFavoriteDao.Properties.FavoriteTime).list();

    }

    /**
     * Same query as the type overload but takes the stored code directly, e.g. "zh_jp", and sorts
     * newest favorite time first.
     */
    public static List<SentenceFavorite> getSentenceFavorite(Context context, String language) {
        SentenceFavoriteDao sentenceFavoriteDao = DaoFactory.getSentenceFavoriteDao(context);
        if (sentenceFavoriteDao == null) {
            return null;
        }
        return sentenceFavoriteDao.queryBuilder().where(SentenceFavoriteDao.Properties.Language.eq(language))
                .orderDesc(SentenceFavoriteDao.Properties.FavoriteTime).list();

    }

    /**
     * The sentence must be non-null, since its getters are called without a check.
     */
    private static SentenceFavorite getSentenceFavorite(Context context, Sentence sentence) {
        return getSentenceFavorite(context, sentence.getLanguage(), sentence.getOriginal(), sentence.getResult());
    }

    private static SentenceFavorite getSentenceFavorite(Context context, SentenceFavorite sentenceFavorite) {
        return getSentenceFavorite(context, sentenceFavorite.getLanguage(), sentenceFavorite.getOriginal(),
                sentenceFavorite.getResult());
    }

    /**
     * All three columns must match; a query exception is printed and treated as no match, and with
     * several matches the first in query order is returned, as no ordering is applied.
     */
    private static SentenceFavorite getSentenceFavorite(Context context, String language, String text, String translateText) {
        SentenceFavoriteDao sentenceFavoriteDao = DaoFactory.getSentenceFavoriteDao(context);
        if (sentenceFavoriteDao == null) {
            return null;
        }
        List<SentenceFavorite> favorites = null;
        try {
            favorites = sentenceFavoriteDao.queryBuilder().where(SentenceFavoriteDao.Properties.Language.eq(language),
                    SentenceFavoriteDao.Properties.Original.eq(text), SentenceFavoriteDao.Properties.Result.eq(translateText)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // favorites is still null here when the query threw.
        if (CollectionUtils.isEmpty(favorites)){
            return null;
        }
        return favorites.get(0);
    }

    public static void setFavorite(Context context, Sentence sentence) {
        insert(context, EntityUtil.sentence2SentenceFavorite(sentence));
    }

    public static void setFavorite(Context context, SentenceFavorite sentenceFavorite) {
        insert(context, sentenceFavorite);
    }

    /**
     * The flag is set on the caller's object before lookup; the lookup ignores it, and a new row
     * is inserted with it already at 1.
     */
    private static void insert(Context context, SentenceFavorite sentenceFavorite) {
        SentenceFavoriteDao sentenceFavoriteDao = DaoFactory.getSentenceFavoriteDao(context);
        if (sentenceFavoriteDao == null) {
            return;
        }
        sentenceFavorite.setIsFavorite(1);
        SentenceFavorite existSentenceFavorite = getSentenceFavorite(context, sentenceFavorite);
        if (existSentenceFavorite != null){
            // A positive incoming time is kept, otherwise the current time is used, e.g. an
            // incoming time of 0 or null gives System.currentTimeMillis().
            if (sentenceFavorite.getFavoriteTime() != null && sentenceFavorite.getFavoriteTime() > 0) {
                existSentenceFavorite.setFavoriteTime(sentenceFavorite.getFavoriteTime());
            } else {
                existSentenceFavorite.setFavoriteTime(System.currentTimeMillis());
            }
            // An empty or null incoming uid leaves the stored uid unchanged.
            if (!TextUtils.isEmpty(sentenceFavorite.getUid())) {
                existSentenceFavorite.setUid(sentenceFavorite.getUid());
            }
            existSentenceFavorite.setIsFavorite(1);
            // The existing row keeps its id, so the update rewrites that row; its media and
            // replacement texts stay as stored.
            sentenceFavoriteDao.update(existSentenceFavorite);
        } else {
            // A null id lets SQLite assign one, which updateKeyAfterInsert writes back into
            // sentenceFavorite.
            sentenceFavoriteDao.insert(sentenceFavorite);

        }
    }

    public static void delFavorite(Context context, SentenceFavorite sentenceFavorite) {
        if (sentenceFavorite == null) {
            return;
        }
        SentenceFavoriteDao sentenceFavoriteDao = DaoFactory.getSentenceFavoriteDao(context);
        if (sentenceFavoriteDao == null) {
            return;
        }
        // greenDAO deletes by the entity's key, so the object must carry the stored id, as one
        // read from a query does.
        sentenceFavoriteDao.delete(sentenceFavorite);
    }

    public static void delFavorite(Context context, Sentence sentence) {
        // Looks the row up first to obtain an object with its stored id; when nothing matches,
        // null is passed on and nothing is deleted.
        SentenceFavorite sentenceFavorite = getSentenceFavorite(context, sentence.getLanguage(), sentence.getOriginal(), sentence
                .getResult());
        delFavorite(context, sentenceFavorite);
    }

    /**
     * Accepts both prefixed and bare codes, e.g. "fra" and "zh_fra" both give 5; empty or
     * unrecognized input falls back to SENTENCE_TYPE_ZH_EN (0).
     */
    public static int getSentenceType(String language) {
        if (TextUtils.isEmpty(language)) {
            return SENTENCE_TYPE_ZH_EN;
        }
        switch (language) {
            case SENTENCE_LANGUAGE_ZH_EN:
                return SENTENCE_TYPE_ZH_EN;
            case SENTENCE_LANGUAGE_ZH_JP:
                return SENTENCE_TYPE_ZH_JP;
            case SENTENCE_LANGUAGE_ZH_RU:
                return SENTENCE_TYPE_ZH_RU;
            case SENTENCE_LANGUAGE_ZH_KOR:
                return SENTENCE_TYPE_ZH_KOR;
            case SENTENCE_LANGUAGE_ZH_TH:
                return SENTENCE_TYPE_ZH_TH;
            case SENTENCE_LANGUAGE_ZH_FRA:
                return SENTENCE_TYPE_ZH_FRA;
            case SENTENCE_LANGUAGE_ZH_SPA:
                return SENTENCE_TYPE_ZH_SPA;
            case SENTENCE_LANGUAGE_ZH_DE:
                return SENTENCE_TYPE_ZH_DE;
            case "en":
                return SENTENCE_TYPE_ZH_EN;
            case "jp":
                return SENTENCE_TYPE_ZH_JP;
            case "ru":
                return SENTENCE_TYPE_ZH_RU;
            case "kor":
                return SENTENCE_TYPE_ZH_KOR;
            case "th":
                return SENTENCE_TYPE_ZH_TH;
            case "fra":
                return SENTENCE_TYPE_ZH_FRA;
            case "spa":
                return SENTENCE_TYPE_ZH_SPA;
            case "de":
                return SENTENCE_TYPE_ZH_DE;
            default:
                return SENTENCE_TYPE_ZH_EN;
        }
    }

    /**
     * Yields only the prefixed codes, e.g. getSentenceType("kor") is 2, which maps back to
     * "zh_kor"; a type outside 0 to 7 gives null.
     */
    public static String type2Language(int type) {
        switch (type) {
            case SENTENCE_TYPE_ZH_EN:
                return SENTENCE_LANGUAGE_ZH_EN;
            case SENTENCE_TYPE_ZH_KOR:
                return SENTENCE_LANGUAGE_ZH_KOR;
            case SENTENCE_TYPE_ZH_JP:
                return SENTENCE_LANGUAGE_ZH_JP;
            case SENTENCE_TYPE_ZH_TH:
                return SENTENCE_LANGUAGE_ZH_TH;
            case SENTENCE_TYPE_ZH_RU:
                return SENTENCE_LANGUAGE_ZH_RU;
            case SENTENCE_TYPE_ZH_FRA:
                return SENTENCE_LANGUAGE_ZH_FRA;
            case SENTENCE_TYPE_ZH_SPA:
                return SENTENCE_LANGUAGE_ZH_SPA;
            case SENTENCE_TYPE_ZH_DE:
                return SENTENCE_LANGUAGE_ZH_DE;
        }
        return null;
    }

}
