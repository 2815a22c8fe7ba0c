/*
 * Turns a dictionary JSON string whose root holds a "symbols" array into display text.
 * parseMeaning picks a Chinese or English formatter by language code, and getMeanList returns one
 * map per part of speech. getPronunciation and getWordSymbol build labels from the first symbol
 * through string resources. Each method parses the JSON again and shares no state, so they can be
 * called in any order. Each method catches its own failures, but what it returns then differs: an
 * empty string for meanings, the text built so far for pronunciation, a possibly partial list for
 * getMeanList, and null for getWordSymbol.
 */
package com.baidu.baidutranslate.data.parser;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.TransDictParser;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DictResultParser extends TransDictParser {

    /**
     * 解析出字典意思。.
     *
     * @param meanJson 意思json串
     * @param language 语言
     * @return 字典意思
     */
    public static String parseMeaning(String meanJson, String language) {
        String meaning = null;
        // Both "cn" and "zh" select the Chinese layout. Any other code, including null, leaves
        // meaning null, so callers get null rather than an empty string for unsupported languages.
        if ("cn".equals(language) || "zh".equals(language)) {
            meaning = parseChineseMeaning(meanJson);
        } else if ("en".equals(language)) {
            meaning = parseEnglishMeaning(meanJson);
        }

        return meaning;
    }

    /**
     * 解析中文字典意思.
     *
     * @param meanJson 意思json串
     * @return 意思
     */
    private static String parseChineseMeaning(String meanJson) {
        StringBuilder resultBuilder = new StringBuilder();
        try {
            JSONObject root = new JSONObject(meanJson);
            JSONArray symbols = root.optJSONArray("symbols");
            int symbolSize = CollectionUtils.size(symbols);
            for (int i = 0; i < symbolSize; i++) {
                JSONObject symbol = symbols.optJSONObject(i);
                // The bracketed word_symbol header is written only when there are at least two
                // symbols; with one symbol the text starts directly with the parts. For two
                // symbols with word_symbol "a" and "b", the result is
                // "[a]\n<parts0>\n[b]\n<parts1>". If word_symbol is empty, only the newline is
                // written.
                if (!CollectionUtils.isEmpty(symbols) && symbols.length() > 1) {
                    String wordSymbol = symbol.optString("word_symbol");
                    if (!TextUtils.isEmpty(wordSymbol)) {
                        if (i == 0) {
                            resultBuilder.append("[");
                        } else {
                            resultBuilder.append("\n[");
                        }
                        resultBuilder.append(wordSymbol);
                        resultBuilder.append("]");
                    }
                    resultBuilder.append("\n");
                }

                JSONArray parts = symbol.optJSONArray("parts");
                for (int j = 0, size = CollectionUtils.size(parts); j < size; j++) {
                    if (j != 0) {
                        resultBuilder.append("\n");
                    }

                    JSONObject part = parts.optJSONObject(j);
                    String partName = part.optString("part_name");
                    if (!TextUtils.isEmpty(partName)) {
                        resultBuilder.append(partName);
                        // The ". " separator is added only when the name lacks a trailing dot. "n"
                        // becomes "n. ", but "adj." stays as is, so its first meaning follows with
                        // no space, as in "adj.good".
                        if (!partName.trim().endsWith(".")) {
                            resultBuilder.append(". ");
                        }
                    }

                    JSONArray means = part.optJSONArray("means");
                    // Meanings within a part are joined with "; ", and parts are separated by
                    // newlines. For example, part "n" with meanings cat and dog gives "n. cat;
                    // dog".
                    for (int k = 0, len = CollectionUtils.size(means); k < len; k++) {
                        if (k != 0) {
                            resultBuilder.append("; ");
                        }
                        JSONObject mean = means.optJSONObject(k);
                        // Chinese meanings are objects holding a word_mean field, whereas the
                        // English path reads each entry as a plain string.
                        String wordMean = mean.optString("word_mean");
                        resultBuilder.append(wordMean);
                    }
                }
            }
            return resultBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as malformed or null JSON, drops the text built so far and returns
            // an empty string.
            return "";
        }
    }

    /**
     * 解析英文意思.
     *
     * @param meanJson 意思json串
     * @return 意思
     */
    private static String parseEnglishMeaning(String meanJson) {
        StringBuilder resultBuilder = new StringBuilder();
        try {
            JSONObject root = new JSONObject(meanJson);
            JSONArray symbols = root.optJSONArray("symbols");
            int symbolSize = CollectionUtils.size(symbols);
            for (int i = 0; i < symbolSize; i++) {
                // Unlike the Chinese layout, symbols here are separated by a single newline with
                // no bracketed header. Part names are also read from the "part" key rather than
                // "part_name".
                if (i != 0) {
                    resultBuilder.append("\n");
                }

                JSONArray parts = symbols.optJSONObject(i).optJSONArray("parts");
                for (int j = 0, size = CollectionUtils.size(parts); j < size; j++) {
                    if (j != 0) {
                        resultBuilder.append("\n");
                    }

                    JSONObject part = parts.optJSONObject(j);
                    String partName = part.optString("part");
                    if (!TextUtils.isEmpty(partName)) {
                        resultBuilder.append(partName);
                        if (!partName.trim().endsWith(".")) {
                            resultBuilder.append(". ");
                        }
                    }

                    JSONArray means = part.optJSONArray("means");
                    for (int k = 0, len = CollectionUtils.size(means); k < len; k++) {
                        if (k != 0) {
                            resultBuilder.append("; ");
                        }

                        // Entries of the English means array are read directly as strings, with no
                        // nested object.
                        String wordMean = means.optString(k);
                        resultBuilder.append(wordMean);
                    }
                }
            }
            return resultBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取部分义项列表.
     *
     * @param meanJson 意思串
     * @return 列表
     */
    public static List<HashMap<String, String>> getMeanList(String meanJson) {
        return parseMeanList(meanJson);
    }

    /**
     * 解析得到部分义项列表.
     *
     * @param meanJson 意思串
     * @return 列表
     */
    private static List<HashMap<String, String>> parseMeanList(String meanJson) {
        List<HashMap<String, String>> meanList = new ArrayList<HashMap<String, String>>();
        try {
            // Logs the whole raw JSON on every call.
            Logger.logInfo("dictMeanJson = " + meanJson);
            JSONArray symbols = new JSONObject(meanJson).optJSONArray("symbols");
            // Nothing checks symbols before this loop. When the key is absent, optJSONArray yields
            // null and length() throws; the catch below then leaves the list empty.
            for (int i = 0; i < symbols.length(); i++) {
                JSONObject symbol = symbols.optJSONObject(i);
                JSONArray parts = symbol.optJSONArray("parts");
                for (int j = 0, size = CollectionUtils.size(parts); j < size; j++) {
                    StringBuilder stringBuilder = new StringBuilder();
                    JSONObject part = parts.optJSONObject(j);
                    JSONArray means = part.optJSONArray("means");
                    for (int k = 0, len = CollectionUtils.size(means); k < len; k++) {
                        if (k != 0) {
                            stringBuilder.append("; ");
                        }

                        String mean = means.optString(k);
                        stringBuilder.append(mean);
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each map holds exactly the keys "part" and "mean". For example, part "v"
                    // with means ["run","go"] gives {part=v, mean="run; go"}. A part with no means
                    // is still added, with mean set to an empty string.
                    map.put("part", part.optString("part"));
                    map.put("mean", stringBuilder.toString());
                    meanList.add(map);
                }
            }
        } catch (Exception e) {
            // If parsing fails partway through, maps already added stay in the returned list.
            e.printStackTrace();
        }

        return meanList;
    }

    /**
     * 获取发音串.
     *
     * @param context  context
     * @param meanJson 意思串
     * @return 发音串
     */
    public static String getPronunciation(Context context, String meanJson) {
        StringBuilder builder = new StringBuilder();
        try {
            JSONObject jsonMean = new JSONObject(meanJson);
            JSONArray symbols = jsonMean.optJSONArray("symbols");
            // Only the first symbol is used for pronunciation; any later symbols are ignored.
            if (!CollectionUtils.isEmpty(symbols) && symbols.length() > 0) {
                JSONObject symbol = symbols.optJSONObject(0);
                // The has() check makes a missing key null rather than the empty string optString
                // would give. Both cases count as empty in the checks below.
                String phEN = symbol.has("ph_en") ? symbol.optString("ph_en") : null;
                String phAM = symbol.has("ph_am") ? symbol.optString("ph_am") : null;

                // 中文字典的发音
                String phOther = symbol.has("ph_other") ?
                        symbol.optString("ph_other") : null;
                // ph_other is preferred, and ph_new is used only when ph_other is missing or
                // empty.
                if (TextUtils.isEmpty(phOther)) {
                    phOther = symbol.has("ph_new") ?
                            symbol.optString("ph_new") : null;
                }

                // With no UK or US value, the generic label is built from ph_other, or nothing if
                // that is also empty. With one of the two, only that one is shown. With both, UK
                // comes first, then three spaces, then US; for ph_en "a" and ph_am "b", the result
                // is dict_pron_uk formatted with a, three spaces, then dict_pron_us formatted with
                // b.
                if (TextUtils.isEmpty(phEN) && TextUtils.isEmpty(phAM)) {
                    // 中文字典的发音
                    if (!TextUtils.isEmpty(phOther)) {
                        builder.append(context.getString(R.string.dict_pron, phOther));
                    }
                } else if (TextUtils.isEmpty(phEN)) {
                    builder.append(context.getString(R.string.dict_pron_us, phAM));
                } else if (TextUtils.isEmpty(phAM)) {
                    builder.append(context.getString(R.string.dict_pron_uk, phEN));
                } else {
                    builder.append(context.getString(R.string.dict_pron_uk, phEN));
                    builder.append("   ");
                    builder.append(context.getString(R.string.dict_pron_us, phAM));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string when nothing was appended. After a failure it returns whatever
        // was appended before it.
        return String.valueOf(builder);
    }

    /**
     * 获取汉语拼音发音.
     *
     * @param context  context
     * @param meanJson 意思串
     * @return 发音串
     */
    public static String getWordSymbol(Context context, String meanJson) {
        try {
            JSONObject jsonMean = new JSONObject(meanJson);
            JSONArray symbols = jsonMean.optJSONArray("symbols");
            if (!CollectionUtils.isEmpty(symbols) && symbols.length() > 0) {
                JSONObject symbol = symbols.optJSONObject(0);
                // optString returns an empty string for a missing key, so an absent word_symbol
                // falls through to the null return.
                String wordSymbolPron = symbol.optString("word_symbol");
                if (!TextUtils.isEmpty(wordSymbolPron)) {
                    return context.getString(R.string.dict_pron, wordSymbolPron);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null for no symbols, an empty word_symbol or a parse failure, unlike
        // getPronunciation, which returns an empty string in those cases.
        return null;
    }
}
