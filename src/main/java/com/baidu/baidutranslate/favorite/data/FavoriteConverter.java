/*
 * Turns a dictionary entry, a translation result or a conversation into a Favorite2 ready to save.
 * The first two delegate to FavoriteFactory; only the conversation mapping is done here.
 */
package com.baidu.baidutranslate.favorite.data;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.FavoriteFactory;
import com.baidu.baidutranslate.data.model.Conversation;

/**
 * 把词典、翻译结果、会话转成待收藏的词条
 */
public final class FavoriteConverter {

    private FavoriteConverter() {
    }

    public static Favorite2 dict2Favorite(Dictionary dict) {
        return FavoriteFactory.favoriteFromDictionary(dict);
    }

    public static Favorite2 result2Favorite(TransResult result, Dictionary dictionary) {
        return FavoriteFactory.favoriteFromResult(result, dictionary);
    }

    /**
     * 会话的原文、释义和语种，收藏时间为当前时间
     */
    public static Favorite2 conversation2Favorite(Conversation conversation) {
        Favorite2 favorite = new Favorite2();
        // conversation must be non-null, since its getters are called directly.
        favorite.setQueryKey(conversation.getQueryKey());
        favorite.setLangFrom(conversation.getLangFrom());
        favorite.setLangTo(conversation.getLangTo());
        // fanyi and simpleMean both take the conversation's simple meaning.
        favorite.setFanyi(conversation.getSimpleMean());
        favorite.setSimpleMean(conversation.getSimpleMean());
        favorite.setJsonMean(conversation.getJsonMean());
        favorite.setFavoriteTime(System.currentTimeMillis());
        return favorite;
    }
}
