/*
 * Converts a raw dictionary record, a delimited string, into a JSON string that holds a "symbols"
 * array. It picks an English parser or a shared Chinese parser by language code. buildDictJson
 * rejects a blank word, delegates to buildSymbolsJson, then adds "word_name" to the result.
 * buildSymbolsJson either hands off to buildEnglishJson or splits the record itself on "@",
 * newline, tab, backtick and ";". Exceptions raised while parsing reach buildSymbolsJson's catch
 * and become null. The one exception is a malformed exchange block in the English path, which is
 * caught locally.
 */
package com.baidu.baidutranslate.common.util;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 词典json生成工具类
 *
 */
public final class DictJsonBuilder {

    /**
     * 基础词典的json
     * "symbols": [
    *      {
    *          "word_symbol": "symbol", // 符号
    *          "parts": [ // 解释分组
    *              {
    *                  "part_name": "name1", // 每组解释名
    *                  "means": [
    *                      {
    *                          "has_mean": 1,
    *                          "word_mean": "mean1",
    *                          "part": "part2",
    *                          "beg_end": "begEnd",
    *                          "domain": "domain",
    *                          "exp": "exp2",
    *                          "means": ["mean", ...]
    *                      },
    *                      ...
    *                  ]
    *              }, 
    *              ...
    *          ]
    *      }
    * ],
    *
    * @param wordName 单词拼写
    * @param dictJsonStr 词典原始数据串
    * @param language 语言种类
    */
    public static String buildDictJson(String wordName, String dictJsonStr, String language) {
        try {
            // A blank or null word returns null before the raw record is read at all.
            if (DictJsonBuilder.isBlank(wordName)) {
                return null;
            }
            // Null comes back for an unsupported language or a failed parse. Only a non-null
            // object gets the word name, otherwise control falls through to return null.
            JSONObject json = DictJsonBuilder.buildSymbolsJson(dictJsonStr, language);
            if (json != null) {
                json.put("word_name", wordName); // 单词名
                return json.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构造词典json数据
     * @param dictJsonStr 词典原始数据串
     * @param language 语言种类
     * @return json数据，不支持的语言或解析失败时返回null
     */
    private static JSONObject buildSymbolsJson(String dictJsonStr, String language) {
        try {
            // Language codes are compared exactly and case-sensitively. "cn" and "zh" share one
            // format, and any other code, including null, skips both branches and yields null.
            if ("en".equals(language)) {
                return buildEnglishJson(dictJsonStr);
            } else if ("cn".equals(language) || "zh".equals(language)) {
                JSONObject json = new JSONObject();

                // Each "@" segment becomes one symbol entry. String.split drops trailing empty
                // strings, so a record ending in "@" adds no empty symbol.
                String[] symbols = dictJsonStr.split("@");
                JSONArray symbolsJson = new JSONArray();
                for (int i = 0; i < symbols.length; i++) {
                    JSONObject symbolJson = new JSONObject();
                    String symbolStr = symbols[i];
                    // The text before the first comma is the symbol. An index of 0 (leading comma)
                    // or -1 (no comma) leaves "word_symbol" unset.
                    int index = symbolStr.indexOf(',');

                    // 解析符号
                    if (index > 0) {
                        String symbol = symbolStr.substring(0, index);
                        symbolJson.put("word_symbol", symbol);
                    }

                    // 解析每个分组
                    String partStr = symbolStr.substring(index + 1);
                    String[] parts = partStr.split("\n");
                    JSONArray partJsons = new JSONArray();
                    for (int j = 0; j < parts.length; j++) {
                        JSONObject partJson = new JSONObject();
                        String part = parts[j];
                        // Reuses index with the same rule as the symbol: a part name is stored
                        // only when the comma is past position 0.
                        index = part.indexOf(',');

                        // 解析每组的解释名
                        if (index > 0) {
                            String partName = part.substring(0, index);
                            partJson.put("part_name", partName);
                        }

                        String meanStr = part.substring(index + 1);
                        // Tabs separate entries within one group. For example, group text
                        // "n,1`cat`e1" gives part_name "n" and a single entry "1`cat`e1".
                        String[] means = meanStr.split("\t");
                        JSONArray meanJsons = new JSONArray();
                        for (int k = 0; k < means.length; k++) {
                            JSONObject meanJson = new JSONObject();
                            String mean = means[k];
                            // Sub-fields are read by position: 0 is the flag, 1 the meaning, 2
                            // exp, 3 beg_end, 4 domain, 5 part, and 6 holds ";"-separated
                            // sub-meanings. For example, "1`cat`e1" gives has_mean 1, word_mean
                            // "cat" and exp "e1". Missing or empty later positions add no key.
                            String[] meanItems = mean.split("`"); // 词典解释的子项
                            // Field 0 must parse as an int. An empty or non-numeric value throws
                            // NumberFormatException, and the outer catch turns that into a null
                            // result for the whole record.
                            int hasMean = Integer.parseInt(meanItems[0]);
                            meanJson.put("has_mean", hasMean);

                            // Unlike the later fields, word_mean is stored even when it is empty.
                            if (meanItems.length > 1) {
                                String wordMean = meanItems[1];
                                meanJson.put("word_mean", wordMean);
                            }
                            if (meanItems.length > 2 && !TextUtils.isEmpty(meanItems[2])) {
                                String exp = meanItems[2];
                                meanJson.put("exp", exp);
                            }
                            if (meanItems.length > 3 && !TextUtils.isEmpty(meanItems[3])) {
                                String begEnd = meanItems[3];
                                meanJson.put("beg_end", begEnd);
                            }
                            if (meanItems.length > 4 && !TextUtils.isEmpty(meanItems[4])) {
                                String domain = meanItems[4];
                                meanJson.put("domain", domain);
                            }
                            if (meanItems.length > 5 && !TextUtils.isEmpty(meanItems[5])) {
                                String part2 = meanItems[5];
                                meanJson.put("part", part2);
                            }
                            if (meanItems.length > 6 && !TextUtils.isEmpty(meanItems[6])) {
                                // 以";"分隔的子释义
                                JSONArray subMeansJsonArr = new JSONArray();
                                // Trailing empty pieces are dropped by split, so "a;b;" gives
                                // ["a","b"].
                                String[] subMeans = meanItems[6].split(";");
                                for (int l = 0; l < subMeans.length; l++) {
                                    String subMean = subMeans[l];
                                    subMeansJsonArr.put(subMean);
                                }
                                meanJson.put("means", subMeansJsonArr);
                            }

                            meanJsons.put(meanJson);
                        } // 每个解释子项完毕

                        // The group-level "means" holds entry objects, while the entry-level
                        // "means" holds plain strings.
                        partJson.put("means", meanJsons);
                        partJsons.put(partJson);
                    } // 每个解释分组完毕

                    symbolJson.put("parts", partJsons);
                    symbolsJson.put(symbolJson);
                } // 每个符号解释完毕

                json.put("symbols", symbolsJson);
                return json;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 词典json内容：英语
     * "symbols": [
                {
                    "ph_am": "pt1", // 美音
                    "ph_en": "pt2", // 英音
                    "ph_other": "pt3", // 其他
                    "parts": [ // 每个内容解释分组
                        {
                            "part": "partName1", // 每组内容解释名
                            "means": ["mean1", "mean2", ...]  // 每组内容解释值
                        },
                        ...
                    ]
                }
            ],
            "exchange": { // 其他形式，键名加"word_"前缀
                "word_xxx": [...],
                ...
            }
    * @param wordSymbol 词典原始数据串
    */
    private static JSONObject buildEnglishJson(String wordSymbol) throws JSONException {
        // 组成一个json内容中
        JSONObject json = new JSONObject();

        // "@"分割，分别为美音，英音，其他，其他形式，单词内容解释
        String[] symbolStrs = wordSymbol.split("@");
        // The first four "@" segments are required. Fewer than four throws
        // ArrayIndexOutOfBoundsException, which buildSymbolsJson catches. Because split drops
        // trailing empties, "a@b@@" yields only ["a","b"], so blank trailing fields count as
        // missing.
        String ph_am = symbolStrs[0];
        String ph_en = symbolStrs[1];
        String ph_other = symbolStrs[2];
        String exchange = symbolStrs[3];

        // 其他形式，构成name/value形式
        if (!isBlank(exchange)) {
            try {
                // The exchange segment is a bare list of name/value pairs, and wrapping it in
                // braces lets JSONObject parse it. For example, "pl":["cats"] ends up as
                // {"word_pl":["cats"]}.
                JSONObject exchangeJson = new JSONObject("{" + exchange + "}");
                JSONObject jsonObj = new JSONObject(); // 其他形式的json
                Iterator<String> it = exchangeJson.keys();
                while (it.hasNext()) { // 其他形式json构造
                    String key = it.next();
                    // optJSONArray returns null for a non-array value, and JSONObject.put with a
                    // null value removes the key, so only array-valued forms are kept.
                    jsonObj.put("word_" + key, exchangeJson.optJSONArray(key));
                }
                json.put("exchange", jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 没有其他形式时放入空对象
            json.put("exchange", new JSONObject());
        }

        // 每部分内容的解释
        JSONArray symbolsJson = new JSONArray();
        // All pronunciations and parts go into this one object, so "symbols" always has exactly
        // one element on this path.
        JSONObject eachSymbolJson = new JSONObject();
        JSONArray eachSymbolJsonParts = new JSONArray();
        if (!isBlank(ph_am)) {
            eachSymbolJson.put("ph_am", ph_am);
        }
        if (!isBlank(ph_en)) {
            eachSymbolJson.put("ph_en", ph_en);
        }
        if (!isBlank(ph_other)) {
            eachSymbolJson.put("ph_other", ph_other);
        }

        // 每个词义构造json分解构成
        for (int i = 4; i < symbolStrs.length; ++i) {
            JSONObject partJson = new JSONObject();
            String symbolStr = symbolStrs[i];

            // 词名
            int dIndex = symbolStr.indexOf(',');
            // Same comma rule as above: a part name is stored only when the comma is past position
            // 0.
            if (dIndex > 0) {
                partJson.put("part", symbolStr.substring(0, dIndex));
            }

            // 词义分解
            String parts = symbolStr.substring(dIndex + 1);
            String[] meanStrs = parts.split("\n");
            JSONArray meansArr = new JSONArray();
            // All lines and tab-separated cells of one part flatten into a single means array, and
            // blank cells are skipped. For example, "v,run\tjog\n\tsprint" gives part "v" and
            // means ["run","jog","sprint"].
            for (int j = 0; j < meanStrs.length; ++j) {
                String meanStr = meanStrs[j];

                String[] means = meanStr.split("\t");
                for (int k = 0; k < means.length; ++k) {
                    String mean = means[k];
                    if (!isBlank(mean)) {
                        meansArr.put(mean);
                    }
                }
                // The same array is stored again after each line, so the final value is the
                // complete accumulated array.
                partJson.put("means", meansArr);
            }
            eachSymbolJsonParts.put(partJson);
            eachSymbolJson.put("parts", eachSymbolJsonParts);
        }
        symbolsJson.put(eachSymbolJson);
        json.put("symbols", symbolsJson);

        return json;
    }

    /**
     * Null, empty and whitespace-only strings all count as blank, since the check runs after trim.
     */
    private static boolean isBlank(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }
}
