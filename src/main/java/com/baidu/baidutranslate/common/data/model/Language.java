/*
 * Holds the short language codes used across the app. Its helpers turn a code into a display name
 * through string resources named after the code, report the device language as zh or en, and
 * compare two codes while allowing the kor/KR and en/US aliases.
 */
package com.baidu.baidutranslate.common.data.model;

import android.content.Context;

import com.baidu.baidutranslate.common.util.StatusBarUtil;

import java.util.Locale;

/**
 * 语言定义
 */
public class Language {
    /**
     * Several codes are not two-letter ISO codes (BG is bul and DA is dan, for example), so
     * compare against these constants rather than Locale values.
     */
    public static final String CHT = "cht";
    public static final String EN = "en";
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
    public static final String ZH = "zh";
    public static final String EL = "el";
    public static final String NL = "nl";
    public static final String PL = "pl";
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

    /***
     * 自定义扩展语言
     */
    //简体中文
    public static final String CN = "cn";
    //自动识别
    public static final String AUTO = "auto";
    //文言文
    public static final String WYW = "wyw";
    //粤语
    public static final String YUE = "yue";
    //其它语言
    public static final String OTHER = "other";

    /**
     * 根据短名获取长语言名
     * @param lang
     * @return
     */
    public static String getLongLang(Context context, String lang) {
        // A null code gives an empty string. Otherwise en looks up the resource named lang_en, and
        // a missing resource also gives an empty string.
        if (lang == null) {
            return "";
        }

        String resName = "lang_" + lang;
        String longLang = StatusBarUtil.getStringByName(context, resName);

        return longLang == null ? "" : longLang;
    }


    /**
     * 根据短名获取长语言名
     * @param lang
     * @return
     */
    public static String getHumanTransLongLang(Context context, String lang) {
        if (lang == null) {
            return "";
        }
        String longLang;
        // Only zh or en can come back, so only two name patterns are possible.
        String languageType = getLocaleLanague();
        if(languageType.equals("zh")) {  //中文
            String resName = "lang_" + lang;
            longLang = StatusBarUtil.getStringByName(context, resName);
        } else{ //英文
            // Non-Chinese devices use the short form, e.g. jp on an English device looks up
            // lang_short_jp.
            String resName = "lang_short_" + lang;
            longLang = StatusBarUtil.getStringByName(context,resName);
        }
        return longLang == null ? "" : longLang;
    }

    /**
     * 当前系统语言
     * @return
     */
    public static String getLocaleLanague() {
        Locale locale = Locale.getDefault();
        String languageType = locale.getLanguage();
        // Every language other than zh collapses to en, so fr gives en, while zh_TW gives zh
        // because getLanguage drops the region.
        if(languageType.equals("zh")) {
            return "zh";
        } else{
            return "en";
        }
    }

    /**
     * 对比两个语种是否相同，kor和KR, en和US之间是相同的
     *
     * @param langA
     * @param langB
     * @return true 相同， false 不同
     */
    public static boolean match(String langA, String langB) {
        if (langA == null && langB == null) {
            return true;
        }
        if (langA == null || langB == null) {
            return false;
        }
        // Plain codes compare ignoring case, so EN matches en.
        if (langA.equalsIgnoreCase(langB)) {
            return true;
        }
        // Aliases are checked in both orders: kor matches KR and en matches US, but kor does not
        // match ko.
        if (KOR.equalsIgnoreCase(langA) && "KR".equalsIgnoreCase(langB) ||
                KOR.equalsIgnoreCase(langB) && "KR".equalsIgnoreCase(langA) ||
                EN.equalsIgnoreCase(langA) && "US".equalsIgnoreCase(langB) ||
                EN.equalsIgnoreCase(langB) && "US".equalsIgnoreCase(langA)) {
            return true;
        }
        return false;
    }
}
