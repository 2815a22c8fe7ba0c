/*
 * Builds Favorite2 records for saving a lookup, either from a Dictionary alone or from a
 * TransResult with an optional Dictionary. Both paths stamp the current time in milliseconds, and
 * the result path also checks the favorite-all-content setting.
 */
package com.baidu.baidutranslate.common.util;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.rp.lib.base.BaseApplication;

/**
 * 生产收藏数据的工厂类
 */
public final class FavoriteFactory {

	public static Favorite2 favoriteFromDictionary(Dictionary dict) {
		Favorite2 favorite = new Favorite2();
		favorite.setFavoriteTime(System.currentTimeMillis());
		favorite.setJsonMean(dict.getJsonTermValue());
		favorite.setLangFrom(dict.getLangFrom());
		favorite.setLangTo(dict.getLangTo());
		favorite.setQueryKey(dict.getTermKey());
		favorite.setSimpleMean(dict.getSimpleMean());
		return favorite;
	}

	/**
	 * 根据翻译结果的数据构造收藏对象
	 * 
	 * @param result
	 *            翻译结果
	 * @param dictionary
	 *            词典
	 */
	public static Favorite2 favoriteFromResult(TransResult result, Dictionary dictionary) {
		Favorite2 favorite = new Favorite2();
		favorite.setQueryKey(result.getQuery());
		favorite.setLangFrom(result.getFrom());
		favorite.setLangTo(result.getTo());
		favorite.setFanyi(result.getFanyi());
		if (dictionary != null) {
			favorite.setJsonMean(dictionary.getJsonTermValue());
		}
		favorite.setFavoriteTime(System.currentTimeMillis());
		// The full server JSON is stored only when the favorite-all-content setting is on, after
		// passing through FavoriteUtils.removeFanyiAd; otherwise ServerJSON stays unset.
		if (FavoriteSettings.isFavoriteAllContent(BaseApplication.getInstance())) {
			String jsonMean = FavoriteUtils.removeFanyiAd(result.getJsonMean());
			favorite.setServerJSON(jsonMean);
		}

		// A result source code of 11 marks the favorite offline (1); any other code stores 0.
		if (result.getResultFrom() == 11) {
			favorite.setIsOffline(1);
		} else {
			favorite.setIsOffline(0);
		}

		if (dictionary != null) {
			favorite.setSimpleMean(dictionary.getSimpleMean());
			favorite.setJsonMean(dictionary.getJsonTermValue());
		}
		return favorite;
	}

}
