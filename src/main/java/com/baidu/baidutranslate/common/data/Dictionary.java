/*
 * Holds one dictionary entry (key, raw definition text, type, frequency) and derives display data
 * from the definition only when it is first asked for. The first call to any derived getter runs
 * parse(), which turns a non-JSON definition into JSON through DictJsonBuilder. It then fills
 * simpleMean, pinyin, the phonetic symbols and parts according to termType. The parsed flag makes
 * later getters reuse those fields. create() parses at once and rejects entries whose summary
 * comes out empty, while parceling carries only key, value and type, so the receiving side parses
 * again when asked.
 */
package com.baidu.baidutranslate.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.DictJsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中英或者英中词典数据
 */
public class Dictionary implements Parcelable {

    /** 词条 */
    private String termKey;
    /** 释义内容 */
    private String termValue;
    /** 词条类型：en,cn,zh */
    private String termType;
    /** 词条出现频率 */
    private Integer termFreq;

    /**
     * parse() sets this even when termValue is null, so the lazy getters parse at most once per
     * instance; the setters never clear it, so derived fields reflect the value seen at that first
     * parse.
     */
    private boolean parsed = false;

    /** 简单释义 */
    private String simpleMean;
    /** 英词英文音标 */
    private String symbolUK;
    /** 英词美式音标 */
    private String symbolUS;
    /** 其他音标 */
    private String phNew;
    /** 汉语拼音 */
    private String pinyin;
    /** 词性及释义 */
    private Part[] parts;

    /**
     * Reads the three strings in the same order that writeToParcel writes them; reordering either
     * side would swap key, value and type. termFreq is not in the parcel and comes back null.
     */
    public static final Parcelable.Creator<Dictionary> CREATOR = new Parcelable.Creator<Dictionary>() {
        @Override
        public Dictionary createFromParcel(Parcel in) {
            Dictionary dictionary = new Dictionary();
            dictionary.setTermKey(in.readString());
            dictionary.setTermValue(in.readString());
            dictionary.setTermType(in.readString());
            return dictionary;
        }

        @Override
        public Dictionary[] newArray(int size) {
            return new Dictionary[size];
        }
    };

    public Dictionary() {
    }

    public Dictionary(String key) {
        this.termKey = key;
    }

    /**
     * DictionaryDao.readEntity builds rows through this constructor; nothing is parsed here, and
     * derived fields wait for the first getter.
     */
    public Dictionary(String key, String value, String type, Integer freq) {
        this.termKey = key;
        this.termValue = value;
        this.termType = type;
        this.termFreq = freq;
    }

    public String getTermKey() {
        return termKey;
    }

    public void setTermKey(String termKey) {
        this.termKey = termKey;
    }

    public String getTermValue() {
        return termValue;
    }

    public void setTermValue(String termValue) {
        this.termValue = termValue;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public Integer getTermFreq() {
        return termFreq;
    }

    public void setTermFreq(Integer termFreq) {
        this.termFreq = termFreq;
    }

    /**
     * Returns null when value or type is empty, or when parsing yields an empty summary; for
     * example a type other than en, cn or zh never sets simpleMean, so the result is null. Key may
     * be null, and the parsers then fill it from the JSON word_name.
     */
    public static Dictionary create(String key, String value, String type) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(type)) {
            return null;
        }
        Dictionary dict = new Dictionary();
        dict.setTermKey(key);
        dict.setTermType(type);
        dict.setTermValue(value);
        dict.parse();
        return TextUtils.isEmpty(dict.simpleMean) ? null : dict;
    }

    /**
     * Key-less form: when the JSON carries word_name, the key is recovered from it during parse.
     */
    public static Dictionary create(String value, String type) {
        return create(null, value, type);
    }

    /**
     * Stays null if termValue is null or termType is not en, cn or zh, because parse() only
     * assigns it in those branches.
     */
    public String getSimpleMean() {
        if (!parsed) {
            parse();
        }
        return simpleMean;
    }

    /**
     * Only "en" counts as an English source; any other type, including null, is treated as
     * Chinese.
     */
    public String getLangFrom() {
        return "en".equals(termType) ? "en" : "zh";
    }

    /**
     * Mirror of getLangFrom: "en" gives "zh", anything else gives "en".
     */
    public String getLangTo() {
        return "en".equals(termType) ? "zh" : "en";
    }

    /**
     * parse() fills the phonetic fields only through the English parser, so for cn or zh entries
     * this and the next two getters return null.
     */
    public String getSymbolUK() {
        if (!parsed) {
            parse();
        }
        return symbolUK;
    }

    public String getSymbolUS() {
        if (!parsed) {
            parse();
        }
        return symbolUS;
    }

    public String getPhNew() {
        if (!parsed) {
            parse();
        }
        return phNew;
    }

    /**
     * Only the Chinese parser fills this, from the first symbols entry's word_symbol.
     */
    public String getPinyin() {
        if (!parsed) {
            parse();
        }
        return pinyin;
    }

    /**
     * Filled only by the English parser; null when symbols is missing or empty or when the type is
     * not en. The internal array itself is returned.
     */
    public Part[] getParts() {
        if (!parsed) {
            parse();
        }
        return parts;
    }

    /**
     * 获取处理过后json格式的TermValue
     * @return jsonTermValue
     */
    public String getJsonTermValue() {
        // Unlike parse(), this leaves the parsed flag alone; it overwrites termValue with the
        // converted text, so later getters and DAO writes see the converted form.
        boolean isJsonValue = false;
        if (termValue != null) {
            try {
                // Used only as a validity test; the parsed object is discarded.
                new JSONObject(termValue);
                isJsonValue = true;
            } catch (JSONException e) {}
            // 非json格式的释义转换成json
            if (!isJsonValue) {
                termValue = DictJsonBuilder.buildDictJson(termKey, termValue, termType);
            }
        }
        return termValue;
    }

    /**
     * Converts termValue to JSON first so the parsers can read it, then picks a parser by
     * termType; cn and zh share the Chinese-to-English parser.
     */
    private void parse() {
        if (termValue != null) {
            try {
                new JSONObject(termValue);
            } catch (JSONException e) {
                // Replaces the stored definition, so a later save through the DAO stores the JSON
                // form.
                termValue = DictJsonBuilder.buildDictJson(termKey, termValue, termType);
            }

            if ("cn".equals(termType) || "zh".equals(termType)) {
                // 中译英
                simpleMean = getSimpleMeanKingsoftCn(termValue);
            } else if ("en".equals(termType)) {
                // 英译中
                simpleMean = getSimpleMeanKingsoftEn(termValue);
            }
        }
        // Set outside the null check, so a null termValue also counts as parsed and the getters
        // return null without trying again.
        parsed = true;
    }

    /** 旧格式词典数据解析 */
    private String getSimpleMeanCn(String string) {
        // Reads the short-key layout: w for the key, f for readings, each with y pinyin and p
        // parts holding s (part of speech) and t entries with e texts. Any exception, including a
        // missing object inside an array, returns an empty string.
        try {
            JSONObject jsonObject = new JSONObject(string);
            StringBuilder sb = new StringBuilder();

            if (TextUtils.isEmpty(termKey)) {
                termKey = jsonObject.optString("w");
            }
            JSONArray arrayf = jsonObject.optJSONArray("f");
            String temp;
            for (int i = 0; i < CollectionUtils.size(arrayf); i++) {
                JSONObject objectf = arrayf.optJSONObject(i);
                // 汉语拼音
                if (i == 0) {
                    pinyin = objectf.optString("y");
                }

                // Reading headers appear only when there are two or more readings; for example two
                // readings give "[a]\n" and later "\n[b]\n" before their parts, and the newline is
                // added even when a reading has no y.
                if (CollectionUtils.isNotEmpty(arrayf) && arrayf.length() > 1) {
                    temp = objectf.optString("y");
                    if (!TextUtils.isEmpty(temp)) {
                        if (i == 0) {
                            sb.append("[");
                        } else {
                            sb.append("\n[");
                        }
                        sb.append(temp);
                        sb.append("]");
                    }
                    sb.append("\n");
                }

                JSONArray arrayp = objectf.optJSONArray("p");
                for (int j = 0; j < CollectionUtils.size(arrayp); j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }
                    JSONObject objectp = arrayp.optJSONObject(j);

                    // 词性
                    temp = objectp.optString("s");
                    if (!TextUtils.isEmpty(temp)) {
                        sb.append(temp);
                        sb.append(". ");
                    }

                    JSONArray arrayt = objectp.optJSONArray("t");
                    for (int k = 0; k < CollectionUtils.size(arrayt); k++) {
                        if (k != 0) {
                            sb.append("; ");
                        }
                        JSONObject objectt = arrayt.optJSONObject(k);
                        sb.append(objectt.optString("e"));
                    }
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 旧格式词典数据解析 */
    private String getSimpleMeanEn(String string) {
        try {
            // Short-key English layout: d and u give the UK and US phonetics and ph_new another
            // one. Its p array holds s labels with t entries whose m arrays give c texts, joined
            // with "; " within one t, with each t on its own line.
            JSONObject jsonObject = new JSONObject(string);
            StringBuilder sb = new StringBuilder();

            if (TextUtils.isEmpty(termKey)) {
                termKey = jsonObject.optString("w");
            }
            // 英词英文音标（表示“英”时候的音标）
            symbolUK = jsonObject.optString("d");
            // 英词美式音标（表示“美”时候的音标）
            symbolUS = jsonObject.optString("u");
            // 其他音标
            phNew = jsonObject.optString("ph_new");

            JSONArray arrayp = jsonObject.optJSONArray("p");
            String temp;
            for (int i = 0; i < CollectionUtils.size(arrayp); i++) {
                if (i != 0) {
                    sb.append("\n");
                }
                JSONObject objectp = arrayp.optJSONObject(i);

                // 词性
                temp = objectp.optString("s");
                if (!TextUtils.isEmpty(temp)) {
                    sb.append(temp);
                    sb.append(". ");
                }

                JSONArray arrayt = objectp.optJSONArray("t");
                for (int j = 0; j < CollectionUtils.size(arrayt); j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }

                    // 释义
                    JSONObject objectt = arrayt.optJSONObject(j);
                    JSONArray arraym = objectt.optJSONArray("m");
                    for (int k = 0; k < CollectionUtils.size(arraym); k++) {
                        if (k != 0) {
                            sb.append("; ");
                        }

                        JSONObject objectm = arraym.optJSONObject(k);
                        sb.append(objectm.optString("c"));
                    }
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 解析中译英的词典数据 */
    private String getSimpleMeanKingsoftCn(String termValue) {
        try {
            // Kingsoft Chinese layout: symbols[] each carry word_symbol and parts[], and each part
            // has part_name or part plus means[]. Lines come out like "n. mean1; mean2", with
            // readings shown in brackets only when there are several.
            JSONObject jsonObject = new JSONObject(termValue);
            StringBuilder sb = new StringBuilder();

            if (TextUtils.isEmpty(termKey)) {
                termKey = jsonObject.optString("word_name");
            }
            JSONArray arrayf = jsonObject.optJSONArray("symbols");
            String temp;
            for (int i = 0; i < CollectionUtils.size(arrayf); i++) {
                JSONObject objectf = arrayf.optJSONObject(i);
                // 汉语拼音
                if (i == 0) {
                    // Only the first reading's pinyin is kept.
                    pinyin = objectf.optString("word_symbol");
                }

                if (CollectionUtils.isNotEmpty(arrayf) && arrayf.length() > 1) {
                    temp = objectf.optString("word_symbol");
                    if (!TextUtils.isEmpty(temp)) {
                        if (i == 0) {
                            sb.append("[");
                        } else {
                            sb.append("\n[");
                        }
                        sb.append(temp);
                        sb.append("]");
                    }
                    sb.append("\n");
                }

                JSONArray arrayp = objectf.optJSONArray("parts");
                for (int j = 0; j < CollectionUtils.size(arrayp); j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }
                    JSONObject objectp = arrayp.optJSONObject(j);

                    // 词性
                    temp = objectp.optString("part_name");
                    // part_name takes precedence, and part is the fallback key.
                    if (TextUtils.isEmpty(temp)) {
                        temp = objectp.optString("part");
                    }
                    if (!TextUtils.isEmpty(temp)) {
                        sb.append(temp);
                        // Keeps a single dot: "n" and "n." both become "n. ", while "n. " (already
                        // ending in a space) is appended unchanged.
                        if (temp.endsWith(".")) {
                            sb.append(" ");
                        } else if (!temp.trim().endsWith(".")) {
                            sb.append(". ");
                        }
                    }

                    JSONArray arrayt = objectp.optJSONArray("means");
                    for (int k = 0; k < CollectionUtils.size(arrayt); k++) {
                        if (k != 0) {
                            sb.append("; ");
                        }
                        JSONObject objectt = arrayt.optJSONObject(k);
                        // means entries may be objects carrying word_mean or plain strings; a null
                        // from optJSONObject selects the string form.
                        if (objectt != null) {
                            sb.append(objectt.optString("word_mean"));
                        } else {
                            sb.append(arrayt.optString(k));
                        }
                    }
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 解析英译中的词典数据 */
    private String getSimpleMeanKingsoftEn(String termValue) {
        try {
            // Kingsoft English layout: symbols[] each carry ph_en, ph_am, ph_other and parts[],
            // each with a part label and means[] strings. Besides the summary text it builds the
            // parts array.
            JSONObject jsonObject = new JSONObject(termValue);
            if (TextUtils.isEmpty(termKey)) {
                termKey = jsonObject.optString("word_name");
            }

            StringBuilder sb = new StringBuilder();

            JSONArray arrayp = jsonObject.optJSONArray("symbols");
            for (int i = 0; i < CollectionUtils.size(arrayp); i++) {
                if (i != 0) {
                    sb.append("\n");
                }
                JSONObject objectp = arrayp.optJSONObject(i);

                // 英词英文音标（表示“英”时候的音标）
                if (TextUtils.isEmpty(symbolUK)) {
                    // The first non-empty value across symbols wins; later symbols only fill gaps,
                    // since optString yields "" for a missing key.
                    symbolUK = objectp.optString("ph_en");
                }
                // 英词美式音标（表示“美”时候的音标）
                if (TextUtils.isEmpty(symbolUS)) {
                    symbolUS = objectp.optString("ph_am");
                }
                // 其他音标
                if (TextUtils.isEmpty(phNew)) {
                    phNew = objectp.optString("ph_other");
                }

                JSONArray arraypart = objectp.optJSONArray("parts");
                String temp;
                // One Part is made per "parts" entry across all symbols, and a missing array adds none.
                // parts stays null when "symbols" is missing or empty.
                int offset = parts == null ? 0 : parts.length;
                // Grows the array by this symbol's part count and keeps earlier entries at the
                // front; for example 2 parts and then 3 parts give length 5, with the second
                // symbol's parts at indexes 2 to 4.
                Part[] grown = new Part[offset + CollectionUtils.size(arraypart)];
                if (offset > 0) {
                    System.arraycopy(parts, 0, grown, 0, offset);
                }
                parts = grown;
                Part part;
                // The bound is the number of slots just added, which equals this symbol's parts
                // size.
                for (int j = 0; j < parts.length - offset; j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }
                    JSONObject objectpart = arraypart.optJSONObject(j);

                    // 词性
                    temp = objectpart.optString("part");
                    // Same dot rule as the Chinese parser, but applied to temp, so Part.part
                    // stores the suffixed label; for example "adj" is stored as "adj. ", and an
                    // empty label is stored as "".
                    if (!TextUtils.isEmpty(temp)) {
                        if (temp.endsWith(".")) {
                            temp = temp + " ";
                        } else if (!temp.trim().endsWith(".")) {
                            temp = temp + ". ";
                        }

                        sb.append(temp);
                    }

                    // 释义
                    JSONArray arraym = objectpart.optJSONArray("means");
                    // Meanings are collected in their own builder so that one joined text is both
                    // appended to the summary and stored as Part.means.
                    StringBuilder sb2 = new StringBuilder();
                    for (int k = 0; k < CollectionUtils.size(arraym); k++) {
                        if (k != 0) {
                            sb2.append("; ");
                        }
                        sb2.append(arraym.optString(k));
                    }
                    sb.append(sb2);

                    part = new Part(temp, sb2.toString());
                    parts[offset + j] = part;
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Mutable pair of a part-of-speech label, with its dot suffix, and its "; "-joined meanings,
     * built by the English parser.
     */
    public static class Part {
        /** 词性 */
        public String part;
        /** 释义 */
        public String means;

        public Part(String part, String means) {
            this.part = part;
            this.means = means;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes exactly the three fields CREATOR reads back, in the same order.
        out.writeString(termKey);
        out.writeString(termValue);
        out.writeString(termType);
    }
}
