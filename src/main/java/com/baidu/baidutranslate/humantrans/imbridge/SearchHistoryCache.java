/*
 * Keeps a list of previously entered strings in AppPreferences as one semicolon-separated value,
 * reached through a lazily created singleton. getSearchHistory splits that value back into a list,
 * and addSearchHistory appends a trimmed entry only if no stored entry matches it after trimming
 * both.
 */
package com.baidu.baidutranslate.humantrans.imbridge;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.util.AppPreferences;

import java.util.Arrays;
import java.util.List;

public final class SearchHistoryCache {
	private static SearchHistoryCache instance;

	private AppPreferences preferences;

	private SearchHistoryCache(Context context) {
		if (context != null) {
			preferences = AppPreferences.getInstance(context);
		}
	}

	/**
	 * Stores the application context, or App's context when null is passed, so the singleton holds
	 * no short-lived context. Later calls ignore their argument.
	 */
	public static SearchHistoryCache getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				context = App.getAppContext();
			} else {
				context = context.getApplicationContext();
			}
			instance = new SearchHistoryCache(context);
		}
		return instance;
	}

	public final List<String> getSearchHistory() {
		if (preferences == null) return null;
		String searchHistory = preferences.getHumanTransSugEmails();
		if (TextUtils.isEmpty(searchHistory)) return null;
		// Returns null for an empty store, and otherwise a fixed-size list whose entries are not
		// trimmed, so "a; b" gives "a" and " b".
		return Arrays.asList(searchHistory.split(";"));
	}

	public final void addSearchHistory(String toAdd) {
		if (preferences == null || TextUtils.isEmpty(toAdd)) return;
		String searchHistory = preferences.getHumanTransSugEmails();
		// The first entry is stored alone, trimmed, with no separator.
		if (TextUtils.isEmpty(searchHistory)) {
			searchHistory = toAdd.trim();
		} else {
			String[] arrays = searchHistory.split(";");
			boolean exist = false;
			for (String item : arrays) {
				if (toAdd.trim().equals(item.trim())) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				// Adds a separator only when the stored text does not already end with one. For
				// example, "a;b" plus " c " becomes "a;b;c", and "a;" plus "c" becomes "a;c".
				searchHistory = searchHistory + (searchHistory.endsWith(";")? toAdd.trim() : (";" + toAdd.trim()));
			} else {
				return;
			}
		}
		preferences.setHumanTransSugEmails(searchHistory);
	}
}
