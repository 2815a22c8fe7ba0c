/*
 * Read-only helpers over the sentence tables that walk a three-level hierarchy: titles per
 * language, subtitles per title, and sentences per subtitle. A language index is turned into the
 * stored language value by SentenceFavoriteDaoExtend.type2Language. Each single-query method
 * fetches its DAO from DaoFactory and returns null when that DAO is null. It also prints and
 * swallows any query exception, returning null in that case too. getFirstTitleList and
 * getSecondTitleList chain these lookups into maps keyed by group name in query order, and the
 * keyword searches match sentence originals with a LIKE pattern.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;

import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;
import com.baidu.baidutranslate.data.model.SentenceTitle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * 词句数据库扩展类
 */
public class SentenceDaoExtend {

    /**
     * 通过语种获取所有分组
     */
    public static List<SentenceTitle> getTitleByType(Context context, int index) {
        // The converted index is compared for equality with each title's Language property.
        String type = SentenceFavoriteDaoExtend.type2Language(index);
        SentenceTitleDao sentenceTitleDao = DaoFactory.getTitleDao(context);
        if (sentenceTitleDao == null) {
            return null;
        }
        List<SentenceTitle> sentenceTitleList = null;
        try {
            // Cast to Object selects the equality condition rather than the LIKE one
            sentenceTitleList = sentenceTitleDao.queryBuilder().where(SentenceTitleDao.Properties.Language.eq(type)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sentenceTitleList;
    }

    /**
     * 通过父分组id取出子分组
     *
     * @param titleId 父分组id
     */
    public static List<SentenceSubTitle> getSubTitle(Context context, long titleId) {
        SentenceSubTitleDao sentenceSubTitleDao = DaoFactory.getSubTitleDao(context);
        if (sentenceSubTitleDao == null) {
            return null;
        }
        List<SentenceSubTitle> sentenceSubTitleList = null;
        try {
            // Matches subtitles whose TitleId equals the parent title's id; a title without
            // subtitles gives an empty list.
            sentenceSubTitleList = sentenceSubTitleDao.queryBuilder().where(SentenceSubTitleDao.Properties.TitleId.eq(titleId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sentenceSubTitleList;
    }

    /**
     * 通过子分组id取出词句
     *
     * @param id      子分组id
     */
    private static List<Sentence> getSentence(Context context, long id) {
        // Private, and used only by getSecondTitleList to fill each subtitle's sentences.
        SentenceDao sentenceDao = DaoFactory.getSentenceDao(context);
        if (sentenceDao == null) {
            return null;
        }
        List<Sentence> sentenceList = null;
        try {
            sentenceList = sentenceDao.queryBuilder().where(SentenceDao.Properties.SubTitleId.eq(id)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sentenceList;
    }

    /**
     * 词句的第一分组，表示方式：map--key: 一级分组名称,val：二级分组列表
     */
    public static Map<String, List<SentenceSubTitle>> getFirstTitleList(Context context, int type) {
        // LinkedHashMap keeps titles in query order; if two titles share a name, the later list
        // replaces the earlier one but keeps the first one's position.
        Map<String, List<SentenceSubTitle>> firstTitleList = new LinkedHashMap<>();

        List<SentenceTitle> sentenceTitleList = getTitleByType(context, type);
        // A null title list counts as size zero, so the result is an empty map rather than null.
        for (int i = 0; i < (sentenceTitleList == null ? 0 : sentenceTitleList.size()); i++) {
            List<SentenceSubTitle> sentenceSubTitleList = getSubTitle(context, sentenceTitleList.get(i).getId());
            // Only a null subtitle list, from a missing DAO or a failed query, is skipped; an
            // empty list is still stored under the title's name.
            if (sentenceSubTitleList != null) {
                firstTitleList.put(sentenceTitleList.get(i).getName(), sentenceSubTitleList);
            }
        }

        return firstTitleList;
    }

    /**
     * 词句的第二分组，表示方式：map--key: 二级分组名称,val：词句列表
     */
    public static Map<String, List<Sentence>> getSecondTitleList(Context context,
                                                           List<SentenceSubTitle> secondTitleList) {
        // Same pattern one level down, keyed by subtitle name in the order of the given list.
        Map<String, List<Sentence>> sentenceList = new LinkedHashMap<>();

        // A null secondTitleList yields an empty map.
        for (int i = 0; i < (secondTitleList == null ? 0 : secondTitleList.size()); i++) {
            List<Sentence> tempSentenceList = getSentence(context, secondTitleList.get(i).getId());
            if (tempSentenceList != null) {
                sentenceList.put(secondTitleList.get(i).getName(), tempSentenceList);
            }
        }

        return sentenceList;
    }

    /**
     * 通过关键字搜索句子
     * @param key 关键字
     */
    public static List<Sentence> getSentenceByKeywords(Context context, int index, String key) {
        String type = SentenceFavoriteDaoExtend.type2Language(index);
        SentenceDao sentenceDao = DaoFactory.getSentenceDao(context);
        if (sentenceDao == null) {
            return null;
        }
        List<Sentence> sentenceList = null;
        try {
            // Both conditions must hold; key is wrapped in % so it matches anywhere in ORIGINAL,
            // e.g. key "ab" becomes "%ab%", and a % or _ inside key also acts as a wildcard.
            sentenceList = sentenceDao.queryBuilder()
                    .where(SentenceDao.Properties.Language.eq(type),
                    SentenceDao.Properties.Original.like("%" + key + "%")).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sentenceList;
    }

    /**
     * Same keyword and language match as getSentenceByKeywords, limited to sentences under the
     * subtitles of one title.
     */
    public static List<Sentence> getSentenceByKeywordsAndTitleId(Context context, int index,
                                                            String key, int titleId) {
        String type = SentenceFavoriteDaoExtend.type2Language(index);
        SentenceDao sentenceDao = DaoFactory.getSentenceDao(context);
        if (sentenceDao == null) {
            return null;
        }

        // Runs one query per subtitle and appends results in subtitle order; a failing query is
        // printed and skipped, so once the DAO exists the result is never null, only empty when
        // the title has no subtitles.
        List<SentenceSubTitle> sentenceSubTitleList = getSubTitle(context, titleId);
        List<Sentence> sentenceList = new ArrayList<>();
        for (int i = 0; i < (sentenceSubTitleList == null ? 0 : sentenceSubTitleList.size()); i++) {

            try {
                sentenceList.addAll(sentenceDao.queryBuilder()
                        .where(SentenceDao.Properties.Language.eq(type),
                        SentenceDao.Properties.SubTitleId.eq(sentenceSubTitleList.get(i).getId()),
                        SentenceDao.Properties.Original.like("%" + key + "%")).list());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sentenceList;
    }

    /**
     * 通过id获取子分组
     */
    public static List<SentenceSubTitle> getSubTitleById(Context context, int id) {
        SentenceSubTitleDao sentenceSubTitleDao = DaoFactory.getSubTitleDao(context);
        if (sentenceSubTitleDao == null) {
            return null;
        }
        List<SentenceSubTitle> sentenceSubTitleList = null;
        try {
            // Uses list(), so an id with no matching subtitle gives an empty list rather than
            // null.
            sentenceSubTitleList =sentenceSubTitleDao.queryBuilder().where(SentenceSubTitleDao.Properties.Id.eq(id)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sentenceSubTitleList;
    }

    /**
     * 通过id获取分组
     */
    public static List<SentenceTitle> getTitleById(Context context, int id) {
        SentenceTitleDao sentenceTitleDao = DaoFactory.getTitleDao(context);
        if (sentenceTitleDao == null) {
            return null;
        }
        List<SentenceTitle> sentenceTitleList = null;
        try {
            // As with subtitles, an id with no matching title gives an empty list.
            sentenceTitleList = sentenceTitleDao.queryBuilder().where(SentenceTitleDao.Properties.Id.eq(id)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentenceTitleList;
    }
}
