/*
 * Turns the dictionary JSON of a translation into Dictionary objects for English or Chinese.
 * dictionaryFromResult keeps the dict_simple text as is apart from reserialization, keyed by the
 * source language. dictionaryFromOriginal reads original_dict_simple and rewrites it into short
 * keys via encodeEnglishDict or encodeChineseDict, keyed by the target language. Every path
 * returns null rather than throwing when input is missing, in another language or malformed, and
 * the encoders also send statistics events while encoding.
 */
package com.baidu.baidutranslate.common.util;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.rp.lib.base.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译词典解析器
 */
public class TransDictParser {

	/**
	 * 接口返回的翻译词典
	 */
	public static Dictionary dictionaryFromResult(TransResult result) {
		// Only the en and zh source languages give a Dictionary; for example, "ja" returns null,
		// as does bad JSON. Parsing and then calling toString normalises the text before it is
		// stored.
		if (result == null || TextUtils.isEmpty(result.getDictSimple())) {
			return null;
		}
		try {
			String lang = result.getFrom();
			JSONObject segDict = new JSONObject(result.getDictSimple());
			if ("en".equals(lang)) {
				return Dictionary.create(segDict.toString(), "en");
			} else if ("zh".equals(lang)) {
				return Dictionary.create(segDict.toString(), "zh");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从original_dict_simple字段构造词典
	 */
	public static Dictionary dictionaryFromOriginal(String value, String langto) {
		// The choice of encoder follows langto, not the source language; a missing
		// original_dict_simple object, any other language or a parse failure gives null.
		try {
			JSONObject root = new JSONObject(value);
			JSONObject segDict = root.optJSONObject("original_dict_simple");
			if (segDict != null) {
				if ("en".equals(langto)) {
					String dict = encodeEnglishDict(segDict);
					return Dictionary.create(dict, "en");
				} else if ("zh".equals(langto)) {
					String dict = encodeChineseDict(segDict);
					return Dictionary.create(dict, "zh");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 英汉词典简单编码
	 */
	private static String encodeEnglishDict(JSONObject json) {
		try {
			// Output uses compact keys: w for the word, u and d for the ph_am and ph_en phonetics,
			// p for the part list and ex for the word forms.
			JSONObject encodeJson = new JSONObject();
			String word = json.optString("word_name");
			if (TextUtils.isEmpty(word)) {
				return null;
			}

			if (!TextUtils.isEmpty(null)) {
				encodeJson.put("w", null);
			} else {
				encodeJson.put("w", word);
			}

			// Each dict_from and tags occurrence is also reported as a StatService event before
			// encoding continues.
			if (json.has("dict_from")) {
				String dict_from = json.optString("dict_from");
				encodeJson.put("dict_from", dict_from);
				// 统计来自xx的次数
				com.baidu.mobstat.StatService.onEvent(BaseApplication.getInstance(), "trans_word_source", "[翻译]命中词典的主卡片中出现来" + dict_from + "的次数");
			}
			if (json.has("tags")) {
				JSONObject tag = json.optJSONObject("tags");
				encodeJson.put("tags", tag);
				com.baidu.mobstat.StatService.onEvent(BaseApplication.getInstance(), "trans_tag", "[翻译结果]分类标签出现的次数");
			}
			String luoma = json.optString("luoma_yin");
			if (!TextUtils.isEmpty(luoma)) {
				encodeJson.put("luoma_yin", luoma);
			}
			JSONObject maybe = json.optJSONObject("err_sim_words");
			if (maybe != null) {
				encodeJson.put("err_sim_words", maybe);
			}

			JSONArray symbolsJson = json.optJSONArray("symbols");
			// A missing symbols array throws here and ends in the catch, returning null, as does
			// an empty one.
			int count = symbolsJson.length();
			if (count == 0) {
				return null;
			}
			if (count > 1) {
				System.err.println("symbolsCount: " + count);
			}

			JSONArray eSymbols = new JSONArray();
			// Phonetic keys are overwritten by each later symbol, so with several symbols the last
			// one's values remain, while parts from all symbols go into the one p array.
			for (int i = 0; i < count; i++) {
				JSONObject symbolJson = symbolsJson.optJSONObject(i);
				if (!symbolJson.isNull("ph_am")) {
					encodeJson.put("u", symbolJson.optString("ph_am"));
				}
				if (!symbolJson.isNull("ph_en")) {
					encodeJson.put("d", symbolJson.optString("ph_en"));
				}
				if (!symbolJson.isNull("ph_new")) {
					encodeJson.put("ph_new", symbolJson.optString("ph_new"));
				}
				if (!symbolJson.isNull("ph_other")) {
					encodeJson.put("ph_other", symbolJson.optString("ph_other"));
				}
				JSONArray partsJson = symbolJson.optJSONArray("parts");
				int partsCount = partsJson == null ? 0 : partsJson.length();
				// Any symbol without parts discards the whole encoding, even if earlier symbols
				// had parts.
				if (partsCount == 0) {
					return null;
				}
				for (int j = 0; j < partsCount; j++) {
					JSONObject ePart = new JSONObject();
					JSONObject partJson = partsJson.optJSONObject(j);
					JSONObject eTerm = new JSONObject();
					String partName = partJson.optString("part");
					if (!TextUtils.isEmpty(partName)) {
						// A trailing dot is dropped from the part name: "n." becomes "n".
						if (partName.endsWith(".")) {
							partName = partName.substring(0, partName.length() - 1);
						}
						ePart.put("s", partName);
					}
					JSONArray eMeans = new JSONArray();
					JSONArray meansJson = partJson.optJSONArray("means");
					// A part without means is skipped entirely, leaving no entry in p.
					if (meansJson == null) {
						continue;
					}
					JSONArray eMeansInner = new JSONArray();
					// Each meaning becomes {"c": text} inside one term: part "n." with means
					// ["apple","fruit"] encodes as
					// {"s":"n","t":[{"m":[{"c":"apple"},{"c":"fruit"}]}]}.
					for (int n = 0; n < meansJson.length(); n++) {
						String mean = meansJson.optString(n);
						JSONObject eMean = new JSONObject();
						eMean.put("c", mean);
						eMeansInner.put(eMean);
					}
					eTerm.put("m", eMeansInner);
					eMeans.put(eTerm);
					ePart.put("t", eMeans);
					eSymbols.put(ePart);
				}
			}
			encodeJson.put("p", eSymbols);

			// exchange
			JSONObject exchangeJson = json.optJSONObject("exchange");
			// Word forms are renamed, for example word_past to pst. Empty arrays are omitted, but
			// ex is added whenever an exchange object exists, even if it ends up empty.
			if (exchangeJson != null) {
				JSONObject eExchangeJson = new JSONObject();
				JSONArray array = null;
				array = exchangeJson.optJSONArray("word_er");
				if (!CollectionUtils.isEmpty(array)) {
					eExchangeJson.put("er", array);
				}
				array = exchangeJson.optJSONArray("word_est");
				if (!CollectionUtils.isEmpty(array)) {
					eExchangeJson.put("est", array);
				}
				array = exchangeJson.optJSONArray("word_ing");
				if (!CollectionUtils.isEmpty(array)) {
					eExchangeJson.put("ing", array);
				}
				array = exchangeJson.optJSONArray("word_past");
				if (!CollectionUtils.isEmpty(array)) {
					eExchangeJson.put("pst", array);
				}
				array = exchangeJson.optJSONArray("word_done");
				if (!CollectionUtils.isEmpty(array)) {
					eExchangeJson.put("done", array);
				}
				array = exchangeJson.optJSONArray("word_pl");
				if (!CollectionUtils.isEmpty(array)) {
					eExchangeJson.put("pl", array);
				}
				array = exchangeJson.optJSONArray("word_third");
				if (!CollectionUtils.isEmpty(array)) {
					eExchangeJson.put("third", array);
				}
				encodeJson.put("ex", eExchangeJson);
			}

			return encodeJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 汉英词典简单编码
	 */
	private static String encodeChineseDict(JSONObject json) {

		try {
			// Output keys are w for the word, the optional dict_from, fanyi_ph and err_sim_words,
			// and f, which holds one object per symbol with y for word_symbol and p for its parts.
			JSONObject encodeJson = new JSONObject();
			String word = json.optString("word_name");
			encodeJson.put("w", word);
			if (TextUtils.isEmpty(word)) {
				return null;
			}

			if (json.has("dict_from")) {
				String dict_from = json.optString("dict_from");
				encodeJson.put("dict_from", dict_from);
				// 统计来自xx的次数
				com.baidu.mobstat.StatService.onEvent(BaseApplication.getInstance(), "trans_word_source", "[翻译]命中词典的主卡片中出现来" + dict_from + "的次数");
			}

			String fanyiPh = json.optString("fanyi_ph");
			if (!TextUtils.isEmpty(fanyiPh)) {
				encodeJson.put("fanyi_ph", fanyiPh);
			}

			JSONObject maybe = json.optJSONObject("err_sim_words");
			if (maybe != null) {
				encodeJson.put("err_sim_words", maybe);
			}

			JSONArray symbolsJson = json.optJSONArray("symbols");
			// As in the English encoder, a missing or empty symbols array yields null.
			int count = symbolsJson.length();
			if (count == 0) {
				return null;
			}

			JSONArray eSymbols = new JSONArray();
			for (int i = 0; i < count; i++) {
				JSONObject symbolJson = symbolsJson.optJSONObject(i);
				JSONObject eSymbol = new JSONObject();
				String ruby = symbolJson.optString("word_symbol");
				if (!TextUtils.isEmpty(ruby)) {
					eSymbol.put("y", ruby);
				}
				JSONArray partsJson = symbolJson.optJSONArray("parts");
				int partsCount = partsJson == null ? 0 : partsJson.length();
				// A symbol with no parts discards the whole result.
				if (partsCount == 0) {
					return null;
				}
				JSONArray eParts = new JSONArray();
				for (int j = 0; j < partsCount; j++) {
					JSONObject partJson = partsJson.optJSONObject(j);
					JSONObject ePart = new JSONObject();
					String partName = partJson.optString("part_name");
					if (!TextUtils.isEmpty(partName)) {
						ePart.put("s", partName);
					}

					JSONArray meansJson = partJson.optJSONArray("means");
					int meanCount = meansJson == null ? 0 : meansJson.length();
					// Unlike the English encoder, a part without means is still kept, holding only
					// its s name.
					if (meanCount != 0) {
						JSONArray ensJson = new JSONArray();
						for (int n = 0; n < meanCount; n++) {
							JSONObject meanJson = meansJson.optJSONObject(n);
							JSONObject enJson = new JSONObject();

							// Each meaning copies only the fields present, renaming word_mean to e
							// and has_mean to h while the rest keep their names, so absent fields
							// stay absent rather than empty.
							if (meanJson.has("word_mean")) {
								enJson.put("e", meanJson.optString("word_mean"));
							}
							if (meanJson.has("part")) {
								enJson.put("part", meanJson.optString("part"));
							}
							if (meanJson.has("means")) {
								enJson.put("means", meanJson.optJSONArray("means"));
							}
							if (meanJson.has("has_mean")) {
								enJson.put("h", meanJson.optInt("has_mean"));
							}
							if (meanJson.has("domain")) {
								enJson.put("domain", meanJson.optString("domain"));
							}
							if (meanJson.has("beg_end")) {
								enJson.put("beg_end", meanJson.optString("beg_end"));
							}

							if (meanJson.has("text")) {
								enJson.put("text", meanJson.optString("text"));
							}
							if (meanJson.has("exp")) {
								enJson.put("exp", meanJson.optString("exp"));
							}
							if (meanJson.has("isSeeAlso")) {
								enJson.put("isSeeAlso", meanJson.optString("isSeeAlso"));
							}
							ensJson.put(enJson);
						}
						ePart.put("t", ensJson);
					}
					eParts.put(ePart);
				}
				eSymbol.put("p", eParts);
				eSymbols.put(eSymbol);
			}
			encodeJson.put("f", eSymbols);

			return encodeJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
