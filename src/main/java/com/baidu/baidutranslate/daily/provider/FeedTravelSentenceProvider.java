/*
 * Supplies travel-phrase data to the feed under /main/feed/sentence. getTravelSentence returns the
 * stored location country only while travel mode is on. getTravelSentences maps a country to a
 * sentence type and returns the names of that type's titles.
 */
package com.baidu.baidutranslate.daily.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.data.SentenceDaoExtend;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.SentenceTitle;
import com.baidu.baidutranslate.feed.IFeedTravelSentenceProvider;
import com.baidu.baidutranslate.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取旅游原文标题
 *
 */
@Route(path = "/main/feed/sentence")
public class FeedTravelSentenceProvider implements IFeedTravelSentenceProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public final String getTravelSentence(Context context) {
        // The returned instance is discarded; the call only precedes the static preference reads
        // below.
        AppPreferences.getInstance(context);
        if (AppPreferences.isInTravelMode()) {
            return AppPreferences.getLocationCountry();
        }
        return null;
    }

    @Override
    public final List<String> getTravelSentences(Context context, String travelCountry) {
        // A null or empty country, or a null title list from the DAO, yields null rather than an
        // empty list. An empty title list yields an empty list.
        if (TextUtils.isEmpty(travelCountry)) {
            return null;
        }
        int sentenceType = SentenceFavoriteDaoExtend.getSentenceType(travelCountry);
        List<SentenceTitle> sentenceTitles = SentenceDaoExtend.getTitleByType(context,
                sentenceType);
        if (sentenceTitles != null) {
            List<String> titles = new ArrayList<>();
            for (SentenceTitle title : sentenceTitles) {
                titles.add(title.getName());
            }
            return titles;
        }
        return null;
    }
}
