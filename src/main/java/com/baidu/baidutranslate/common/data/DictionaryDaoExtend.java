/*
 * Answers dictionary lookups from the local greenDAO table. getByKey pages through prefix matches
 * ordered by frequency and then by key without regard to case; getWord loads one exact entry with
 * its definition converted to JSON. getByKey keeps mLastEmptyKey between calls: a first page with
 * no results stores the normalised key, and any later key starting with it returns null without
 * querying. A call that runs the query and gets a non-empty first page, or asks for a later page,
 * clears it. Both methods return null when DaoFactory gives no DAO.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.DictJsonBuilder;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryDaoExtend {
	/** 每次搜索的数据库查询数量 */
	private final static int QUERY_LIMIT = 20;
	/** 上次查不到字典结果的关键词 */
	private static String mLastEmptyKey;

	/**
	 * 数据库关键字分页查询
	 * @param context 上下文
	 * @param key 查询关键字
	 * @param offset 查询位置偏移量
	 * @return 查询结果集
	 */
	public static List<Dictionary> getByKey(Context context, String key, int offset) {
		Logger.logInfo("key:" + key + " start:" + offset);
		// For example, after "abc" found nothing, "abcd" returns null at once, while "ab" still
		// queries.
		if (!TextUtils.isEmpty(mLastEmptyKey) && key.startsWith(mLastEmptyKey)) {
			// 上次的关键字查询不到字典结果，则不进行本次查询
			return null;
		}

		DictionaryDao dao = DaoFactory.getDictionaryDao(context);
		if (dao == null) {
			return null;
		}
		// 将offset对齐到分页大小
		int offs = offset / QUERY_LIMIT * QUERY_LIMIT;
		if (offs != offset && offset != 0 && offset - offs > 1) {
			// offset未对齐且相差多于一条时不查询
			return null;
		}

		String newKey = StringUtils.normalize(key);

		List<Dictionary> result = null;
		try {
			long queryStart = System.currentTimeMillis();
			if (TextUtils.isEmpty(newKey)) {
				// 关键字为空时只按频率查询
				result = dao.queryBuilder()
						.orderDesc(DictionaryDao.Properties.TermFreq)
						.orderCustom(DictionaryDao.Properties.TermKey, "COLLATE NOCASE")
						.limit(QUERY_LIMIT).offset(offs).list();
			} else if (StringUtils.isChinese(newKey)) {
				// 中文关键字查询
				if (newKey.length() == 1) {
					// 单字只做前缀查询
					result = dao.queryBuilder()
							.where(DictionaryDao.Properties.TermKey.like(newKey + "%"))
							.orderDesc(DictionaryDao.Properties.TermFreq)
							.orderCustom(DictionaryDao.Properties.TermKey, "COLLATE NOCASE")
							.offset(offs).limit(QUERY_LIMIT).list();
				} else {
					// normalizeKey is applied only to Chinese keys of two or more characters; a
					// single character uses the normalize() result as it is.
					newKey = StringUtils.normalizeKey(newKey);
					// notEq keeps the exact word out of the prefix list because page 0 adds it
					// back at the front through load(); without it the word would appear twice.
					result = dao.queryBuilder()
							.where(DictionaryDao.Properties.TermKey.like(newKey + "%"), //
									DictionaryDao.Properties.TermKey.notEq(newKey))
							.orderDesc(DictionaryDao.Properties.TermFreq)
							.orderCustom(DictionaryDao.Properties.TermKey, "COLLATE NOCASE")
							.offset(offs).limit(QUERY_LIMIT).list();

					// The exact match is added only on page 0, so that page can hold 21 items; a
					// key ending in a space skips this lookup.
					if (offs == 0 && !TextUtils.isEmpty(newKey)
							&& !newKey.endsWith(" ")) {
						// 第一页时将完全匹配的词条放在第一项
						Dictionary wordDict = dao.load(newKey);
						if (wordDict != null) {
							if (result == null) {
								result = new ArrayList<Dictionary>();
								result.add(wordDict);
							} else {
								result.add(0, wordDict);
							}
						}
					}
				}
			} else {
				// 英文、数字、特殊符号的关键字查询
				newKey = newKey.trim();
				// The key was trimmed just before this, so trailing spaces never reach the LIKE
				// pattern or load().
				result = dao
						.queryBuilder()
						.where(DictionaryDao.Properties.TermKey.like(newKey + "%"), //
								DictionaryDao.Properties.TermKey.notEq(newKey))
						.orderDesc(DictionaryDao.Properties.TermFreq)
						.orderCustom(DictionaryDao.Properties.TermKey, "COLLATE NOCASE")
						.offset(offs).limit(QUERY_LIMIT).list();

				if (offs == 0) {
					// 第一页时将完全匹配的词条放在第一项
					Dictionary wordDict = dao.load(newKey);
					if (wordDict != null) {
						if (result == null) {
							result = new ArrayList<Dictionary>();
							result.add(wordDict);
						} else {
							result.add(0, wordDict);
						}
					}
				}
			}
			Logger.logInfo("数据库查询耗时： " + (System.currentTimeMillis() - queryStart));

		} catch (Exception e) {
			// Errors are only logged; result keeps whatever was assigned before the failure.
			e.printStackTrace();
		}

		// An exception on the first page also leaves result null, so that key is remembered as
		// empty too. An empty key stores "", which the check at the top ignores.
		if (offs == 0 && (result == null || result.size() == 0)) {
			mLastEmptyKey = newKey;
		} else {
			mLastEmptyKey = null;
		}

		// Returns null when the key is blocked, the offset is rejected, there is no DAO or the
		// query failed early; otherwise a list, and page 0 may hold one more item than
		// QUERY_LIMIT.
		return result;
	}

	/**
	 * 查单个词条
	 * @param context 上下文
	 * @param key 查询关键字
	 * @return 查询结果
	 */
	public static Dictionary getWord(Context context, String key) {
		DictionaryDao dao = DaoFactory.getDictionaryDao(context);
		if (dao == null) {
			return null;
		}

		try {
			// Exact lookup by eq on the primary key, so at most one row comes back and the first
			// is taken.
			List<Dictionary> dictionaries = dao.queryBuilder()
					.where(DictionaryDao.Properties.TermKey.eq(key)).list();
			if (!CollectionUtils.isEmpty(dictionaries)) {
				Dictionary dict = dictionaries.get(0);
				// 非json格式的释义转换成json
				boolean isJsonValue = false;
				try {
					// Used only as a parse test; on failure the definition is rebuilt through
					// DictJsonBuilder and set on the returned entity, with no write back to the
					// table here.
					new JSONObject(dict.getTermValue());
					isJsonValue = true;
				} catch (JSONException e) {
				}
				if (!isJsonValue) {
					dict.setTermValue(DictJsonBuilder.buildDictJson(dict
							.getTermKey(), dict.getTermValue(), dict
							.getTermType()));
				}
				return dict;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
