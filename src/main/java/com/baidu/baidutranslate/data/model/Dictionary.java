/*
 * Holds one dictionary entry as a key, a raw value and a type, and turns the value into display
 * text only when first needed. The value may be JSON or plain text; plain text is rebuilt into
 * JSON by DictJsonBuilder.buildDictJson and written back into termValue. parse then uses termType
 * to pick the Chinese or English reader, which fill simpleMean, the phonetic fields, pinyin and,
 * for English, the parts array. Getters run parse at most once through the parsed flag, while
 * create parses at once and rejects entries that yield no meaning. Parceling carries only key,
 * value and type, so a received copy parses again on first access.
 */
package com.baidu.baidutranslate.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.DictJsonBuilder;
import com.baidu.baidutranslate.common.util.CollectionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dictionary implements Parcelable {

    private String termKey;
    /**
     * Either JSON or plain text; parse and getJsonTermValue replace plain text with the JSON built
     * from it.
     */
    private String termValue;
    /**
     * Compared with "en", "cn" and "zh" to choose the reader and the language direction.
     */
    private String termType;
    private Integer termFreq;

    public Dictionary() {
    }

    public Dictionary(String termKey) {
        this.termKey = termKey;
    }

    public Dictionary(String termKey, String termValue, String termType, Integer termFreq) {
        this.termKey = termKey;
        this.termValue = termValue;
        this.termType = termType;
        this.termFreq = termFreq;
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
     * Returns null when the value or type is empty, or when parsing yields no meaning text. For
     * example, type "jp" matches neither reader in parse, so simpleMean stays null and create
     * returns null; a JSON value with no symbols array gives "" and is also rejected.
     */
    public static Dictionary create(String termKey, String termValue, String termType) {
        if (TextUtils.isEmpty(termValue) || TextUtils.isEmpty(termType)) {
            return null;
        }
        Dictionary dict = new Dictionary();
        dict.setTermKey(termKey);
        dict.setTermType(termType);
        dict.setTermValue(termValue);
        // Parsing here also sets parsed, so later getters reuse these results instead of parsing
        // again.
        dict.parse();
        if (TextUtils.isEmpty(dict.simpleMean)) {
            return null;
        } else {
            return dict;
        }
    }

    public static Dictionary create(String termValue, String termType) {
        // A null key lets the readers fill termKey from the JSON's word_name field, since they
        // only do so when the key is empty.
        return create(null, termValue, termType);
    }

    public String getSimpleMean() {
        // The first getter call does the parsing; later calls return the cached field, even if
        // termValue was changed through its setter since, because no setter clears parsed.
        if (!parsed) {
            parse();
        }
        return simpleMean;
    }

    public String getLangFrom() {
        // Only type "en" makes English the source; "cn", "zh", any other code and null all give
        // Chinese. getLangTo is the mirror image, so the two always differ.
        return Language.EN.equals(termType) ? Language.EN : Language.ZH;
    }

    public String getLangTo() {
        return Language.EN.equals(termType) ? Language.ZH : Language.EN;
    }

    /**
     * Set after the first parse whether or not termValue was null, and never reset, so each
     * instance parses at most once.
     */
    private boolean parsed = false;
    private String simpleMean;
    /**
     * Filled only by the English readers; for Chinese terms these stay null.
     */
    private String symbolUS;
    private String symbolUK;
    private String phNew;
    /**
     * Taken from the first reading of a Chinese entry, that is the first element of its symbols or
     * f array.
     */
    private String pinyin;
    /**
     * Built only by getSimpleMeanKingsoftEn; stays null for Chinese terms or when no symbols
     * element was read.
     */
    private Part[] parts;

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

    public String getPinyin() {
        if (!parsed) {
            parse();
        }
        return pinyin;
    }

    public Part[] getParts() {
        if (!parsed) {
            parse();
        }
        return parts;
    }

    /**
     * Returns the value as JSON text and converts plain text in place, so later calls and parse
     * see the converted string. It does not set parsed, so getters still parse afterwards. A null
     * value is returned as null.
     */
    public String getJsonTermValue() {
        if (termValue != null) {
            boolean isJson = false;
            try {
                // Built only as a probe: success means the value already is a JSON object, while a
                // JSONException, for example from plain words or a JSON array, leaves isJson
                // false.
                JSONObject json = new JSONObject(termValue);
                isJson = true;
            } catch (JSONException e) {
            }
            if (!isJson) {
                termValue = DictJsonBuilder.buildDictJson(termKey, termValue, termType);
            }
        }
        return termValue;
    }

    private void parse() {
        if (termValue != null) {
            boolean isJson = false;
            try {
                JSONObject json = new JSONObject(termValue);
                isJson = true;
            } catch (JSONException e) {
            }
            if (!isJson) {
                termValue = DictJsonBuilder.buildDictJson(termKey, termValue, termType);
            }
            // Both "cn" and "zh" select the Chinese reader and "en" the English one; any other
            // type leaves simpleMean null, which create treats as no meaning.
            if ("cn".equals(termType) || "zh".equals(termType)) {
                simpleMean = getSimpleMeanKingsoftCn(termValue);
            } else if ("en".equals(termType)) {
                simpleMean = getSimpleMeanKingsoftEn(termValue);
            }
        }
        // Set even when termValue is null, so a null value is not retried and the getters return
        // null fields.
        parsed = true;
    }

    // 中文->英文词典
    private String getSimpleMeanCn(String jsonStr) {
        // Reads the compact layout: w for the word, an f array of readings with y as pinyin, each
        // holding a p array of parts with s as label and a t array whose e strings are the
        // translations. Parts go on separate lines and translations are joined with "; ".
        try {
            JSONObject json = new JSONObject(jsonStr);
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(termKey)) {
                termKey = json.optString("w");
            }
            JSONArray fArr = json.optJSONArray("f");
            for (int i = 0; i < CollectionUtils.size(fArr); i++) {
                JSONObject fJson = fArr.optJSONObject(i);
                if (i == 0) {
                    pinyin = fJson.optString("y");
                }
                // Bracketed pinyin headers appear only when there are two or more readings; with a
                // single reading the pinyin only goes to the field. For readings "a" and "b" the
                // text starts "[a]\n" and the second header is "\n[b]\n".
                if (CollectionUtils.isNotEmpty(fArr) && fArr.length() > 1) {
                    String simpleSymbol = fJson.optString("y");
                    if (!TextUtils.isEmpty(simpleSymbol)) {
                        if (i == 0) {
                            sb.append("[");
                        } else {
                            sb.append("\n[");
                        }
                        sb.append(simpleSymbol);
                        sb.append("]");
                    }
                    sb.append("\n");
                }
                JSONArray pArr = fJson.optJSONArray("p");
                for (int j = 0; j < CollectionUtils.size(pArr); j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }
                    JSONObject pJson = pArr.optJSONObject(j);
                    String part = pJson.optString("s");
                    if (!TextUtils.isEmpty(part)) {
                        sb.append(part);
                        sb.append(". ");
                    }
                    JSONArray tArr = pJson.optJSONArray("t");
                    for (int k = 0; k < CollectionUtils.size(tArr); k++) {
                        if (k != 0) {
                            sb.append("; ");
                        }
                        sb.append(tArr.optJSONObject(k).optString("e"));
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 英文->中文词典
    private String getSimpleMeanEn(String jsonStr) {
        // Reads the compact English layout: d and u are stored unconditionally into symbolUK and
        // symbolUS, ph_new into phNew, and the p array holds parts with label s and a t array of
        // groups whose m entries carry the text in c. Each group starts a new line and entries
        // within a group are joined with "; ".
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (TextUtils.isEmpty(termKey)) {
                termKey = json.optString("w");
            }
            symbolUK = json.optString("d");
            symbolUS = json.optString("u");
            phNew = json.optString("ph_new");
            StringBuilder sb = new StringBuilder();
            JSONArray pArr = json.optJSONArray("p");
            for (int i = 0; i < CollectionUtils.size(pArr); i++) {
                if (i != 0) {
                    sb.append("\n");
                }
                JSONObject pJson = pArr.optJSONObject(i);
                String part = pJson.optString("s");
                if (!TextUtils.isEmpty(part)) {
                    sb.append(part);
                    sb.append(". ");
                }

                JSONArray tArr = pJson.optJSONArray("t");
                for (int j = 0; j < CollectionUtils.size(tArr); j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }
                    JSONArray mArr = tArr.optJSONObject(j).optJSONArray("m");
                    for (int k = 0; k < CollectionUtils.size(mArr); k++) {
                        if (k != 0) {
                            sb.append("; ");
                        }
                        JSONObject cJson = mArr.optJSONObject(k);
                        sb.append(cJson.optString("c"));
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the symbols layout for Chinese words: word_name fills an empty key, each symbols
     * element has word_symbol as pinyin and a parts array, and each part gives its label in
     * part_name or, failing that, part, plus a means array.
     */
    private String getSimpleMeanKingsoftCn(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(termKey)) {
                termKey = json.optString("word_name");
            }
            JSONArray symbolArr = json.optJSONArray("symbols");
            for (int i = 0; i < CollectionUtils.size(symbolArr); i++) {
                JSONObject symbolJson = symbolArr.optJSONObject(i);
                if (i == 0) {
                    pinyin = symbolJson.optString("word_symbol");
                }
                // Same header rule as the compact reader: bracketed word_symbol lines appear only
                // when the symbols array has more than one element.
                if (CollectionUtils.isNotEmpty(symbolArr) && symbolArr.length() > 1) {
                    String simpleSymbol = symbolJson.optString("word_symbol");
                    if (!TextUtils.isEmpty(simpleSymbol)) {
                        if (i == 0) {
                            sb.append("[");
                        } else {
                            sb.append("\n[");
                        }
                        sb.append(simpleSymbol);
                        sb.append("]");
                    }
                    sb.append("\n");
                }
                JSONArray pArr = symbolJson.optJSONArray("parts");
                for (int j = 0; j < CollectionUtils.size(pArr); j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }
                    JSONObject pJson = pArr.optJSONObject(j);
                    String part = pJson.optString("part_name");
                    if (TextUtils.isEmpty(part)) {
                        part = pJson.optString("part");
                    }
                    if (!TextUtils.isEmpty(part)) {
                        sb.append(part);
                        // Label spacing: "n." gets a single space, "v" gets ". ", and a label such
                        // as "adj. " whose trimmed form ends with a dot is appended unchanged, so
                        // each of these ends in a space before the means.
                        if (part.endsWith(".")) {
                            sb.append(" ");
                        } else if (!part.trim().endsWith(".")) {
                            sb.append(". ");
                        }
                    }
                    JSONArray mArr = pJson.optJSONArray("means");
                    for (int k = 0; k < CollectionUtils.size(mArr); k++) {
                        if (k != 0) {
                            sb.append("; ");
                        }
                        JSONObject meanJson = mArr.optJSONObject(k);
                        // Means elements may be objects carrying word_mean or bare strings;
                        // optJSONObject returns null for a string element, which is then read with
                        // optString.
                        if (meanJson != null) {
                            sb.append(meanJson.optString("word_mean"));
                        } else {
                            sb.append(mArr.optString(k));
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

    /**
     * Reads the symbols layout for English words: each symbols element supplies phonetics ph_en,
     * ph_am and ph_other and a parts array whose labels and string means become both text and Part
     * objects. Symbol blocks are separated by a newline.
     */
    private String getSimpleMeanKingsoftEn(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (TextUtils.isEmpty(termKey)) {
                termKey = json.optString("word_name");
            }
            StringBuilder sb = new StringBuilder();
            JSONArray symbolArr = json.optJSONArray("symbols");
            for (int i = 0; i < CollectionUtils.size(symbolArr); i++) {
                if (i != 0) {
                    sb.append("\n");
                }
                JSONObject symbolJson = symbolArr.optJSONObject(i);
                // Phonetics are taken only while the field is empty, so the first symbol with a
                // non-empty value wins and later values are ignored.
                if (TextUtils.isEmpty(symbolUK)) {
                    symbolUK = symbolJson.optString("ph_en");
                }
                if (TextUtils.isEmpty(symbolUS)) {
                    symbolUS = symbolJson.optString("ph_am");
                }
                if (TextUtils.isEmpty(phNew)) {
                    phNew = symbolJson.optString("ph_other");
                }
                JSONArray pArr = symbolJson.optJSONArray("parts");
                // parts grows for every symbol, so after the loop it holds the parts of all
                // symbols in order.
                int offset = parts == null ? 0 : parts.length;
                // With two symbols holding 2 and 3 parts, merged has length 2 and then 5, and the
                // second symbol writes slots 2 to 4 through offset + j.
                Part[] merged = new Part[offset + CollectionUtils.size(pArr)];
                if (offset > 0) {
                    System.arraycopy(parts, 0, merged, 0, offset);
                }
                parts = merged;
                for (int j = 0; j < CollectionUtils.size(pArr); j++) {
                    if (j != 0) {
                        sb.append("\n");
                    }
                    JSONObject pJson = pArr.optJSONObject(j);
                    String part = pJson.optString("part");
                    if (!TextUtils.isEmpty(part)) {
                        // A label without a trailing dot gets ". ", so "n" becomes "n. ". A label
                        // already ending in a dot, such as "vt.", is appended as is and the means
                        // follow it directly.
                        if (!part.trim().endsWith(".")) {
                            part += ". ";
                        }
                        sb.append(part);
                    }
                    JSONArray meanArr = pJson.optJSONArray("means");
                    StringBuilder meanSb = new StringBuilder();
                    for (int k = 0; k < CollectionUtils.size(meanArr); k++) {
                        if (k != 0) {
                            meanSb.append("; ");
                        }
                        // Means are read as plain strings and joined with "; ", so ["run", "flee"]
                        // gives "run; flee".
                        meanSb.append(meanArr.optString(k));
                    }
                    sb.append(meanSb);
                    // The Part keeps the label after suffixing, such as "n. ", or "" when the part
                    // key is missing, together with the same joined means shown in the text.
                    parts[offset + j] = new Part(part, meanSb.toString());
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * One entry of the parts array of an English term: its label and its means joined by "; ",
     * held in public mutable fields.
     */
    public static class Part {
        public String part;
        public String means;

        public Part(String part, String means) {
            this.part = part;
            this.means = means;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the read order in CREATOR: key, value, type. If a getter already
        // ran, termValue may be the converted JSON rather than the text first given.
        out.writeString(termKey);
        out.writeString(termValue);
        out.writeString(termType);
    }

    public static final Parcelable.Creator<Dictionary> CREATOR = new Parcelable.Creator() {
        @Override
        public Dictionary createFromParcel(Parcel source) {
            // The new instance has parsed false, so its first getter call parses the received
            // value again; termFreq is not carried and stays null.
            Dictionary dict = new Dictionary();
            dict.setTermKey(source.readString());
            dict.setTermValue(source.readString());
            dict.setTermType(source.readString());
            return dict;
        }

        @Override
        public Dictionary[] newArray(int size) {
            return new Dictionary[size];
        }
    };
}
