/*
 * Defines the language codes as string constants plus three helpers built on them. getLongLang and
 * getHumanTransLongLang turn a code into a display name by building a string resource name from it
 * and looking it up through StatusBarUtil.getStringByName. match compares two codes without regard
 * to case and accepts two extra aliases.
 */
package com.baidu.baidutranslate.data.model;

import android.content.Context;

import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.rp.lib.util.ActivityUtil;

/**
 * 语种常量类
 */
public class Language {

    public static final String ZH = "zh";
    public static final String EN = "en";
    public static final String YUE = "yue";
    public static final String WYW = "wyw";
    public static final String JP = "jp";
    public static final String KOR = "kor";
    public static final String FRA = "fra";
    public static final String SPA = "spa";
    public static final String TH = "th";
    public static final String ARA = "ara";
    public static final String RU = "ru";
    public static final String PT = "pt";
    public static final String DE = "de";
    public static final String IT = "it";
    public static final String EL = "el";
    public static final String NL = "nl";
    public static final String PL = "pl";
    /**
     * Constant names and values differ here: BG holds "bul", so resource lookups and matching use
     * "bul", not "bg".
     */
    public static final String BG = "bul";
    public static final String ET = "est";
    public static final String DA = "dan";
    public static final String FI = "fin";
    public static final String CS = "cs";
    public static final String RO = "rom";
    public static final String SL = "slo";
    public static final String SV = "swe";
    public static final String HU = "hu";
    public static final String VIE = "vie";
    public static final String CHT = "cht";
    public static final String OTHER = "other";
    /**
     * Dictionary treats this code and ZH alike when choosing its Chinese reader.
     */
    public static final String CN = "cn";
    public static final String AUTO = "auto";

    public static String getLongLang(Context context, String lang) {
        if (lang == null) return "";  // 处理lang为null的情况
        // Builds the resource name from the code, so "jp" gives "lang_jp"; a null result becomes
        // "".
        String result = StatusBarUtil.getStringByName(context, "lang_" + lang);
        return result == null ? "" : result;
    }

    public static String getHumanTransLongLang(Context context, String lang) {
        if (lang == null) return ""; // 处理lang为null的情况
        // Full name when ActivityUtil.getLanguage() returns "zh", otherwise the short form: "fra"
        // gives "lang_fra" or "lang_short_fra".
        String result = "zh".equals(ActivityUtil.getLanguage())
                ? StatusBarUtil.getStringByName(context, "lang_"+lang)
                : StatusBarUtil.getStringByName(context, "lang_short_"+lang);
        return result == null ? "" : result;
    }

    public static boolean match(String lang1, String lang2) {
        // Two nulls match and one null does not. Beyond equality that ignores case, only two
        // aliases exist, "kor" with "KR" and "en" with "US", so match("EN", "us") is true but
        // match("zh", "cn") is false.
        if (lang1 == null && lang2 == null) return true;
        if (lang1 == null || lang2 == null) return false;
        if (lang1.equalsIgnoreCase(lang2)) return true;
        if ((KOR.equalsIgnoreCase(lang1) && "KR".equalsIgnoreCase(lang2))
                || (KOR.equalsIgnoreCase(lang2) && "KR".equalsIgnoreCase(lang1))) {
            return true;
        }
        if ((EN.equalsIgnoreCase(lang1) && "US".equalsIgnoreCase(lang2))
                || (EN.equalsIgnoreCase(lang2) && "US".equalsIgnoreCase(lang1))) {
            return true;
        }

        return false;
    }
}
