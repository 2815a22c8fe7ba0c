/*
 * Lists the languages that translation results can name, each with a short code and a Chinese
 * display name. Two fixed subsets, a primary list of four and an extended list of twelve, back
 * isPrimaryCode and isExtendedCode, which match by code only.
 */
package com.baidu.translate.asr.result;

import java.util.Locale;

public enum Language2 {
    Chinese("zh", "中文"),
    English("en", "英语"),
    Cantonese("yue", "粤语"),
    Japanese("jp", "日语"),
    Korean("kor", "韩语"),
    French("fra", "法语"),
    Spanish("spa", "西班牙语"),
    Thai("th", "泰语"),
    Arabic("ara", "阿拉伯语"),
    Russian("ru", "俄语"),
    Portuguese("pt", "葡萄牙语"),
    German("de", "德语"),
    Italian("it", "意大利语"),
    Greek("el", "希腊语"),
    Dutch("nl", "荷兰语"),
    Polish("pl", "波兰语"),
    Bulgarian("bul", "保加利亚语"),
    Estonian("est", "爱沙尼亚语"),
    Danish("dan", "丹麦语"),
    Finnish("fin", "芬兰语"),
    Czech("cs", "捷克语"),
    Romanian("rom", "罗马尼亚语"),
    Slovene("slo", "斯洛文尼亚语"),
    Swedish("swe", "瑞典语"),
    Hungarian("hu", "匈牙利语"),
    Vietnamese("vie", "越南语"),
    TraditionalChinese("cht", "繁体中文"),
    ClassicalChinese("wyw", "文言文");

    /**
     * Every primary language is also in the extended list.
     */
    private static Language2[] primaryLanguages = new Language2[] { Chinese, English, Cantonese, Japanese };
    private static Language2[] extendedLanguages = new Language2[] { Chinese, English, Cantonese, Japanese,
        Korean, Arabic, Thai, French, Portuguese, Russian, German, Spanish };
    
    private final String code;
    private final String displayName;

    Language2(String languageCode, String displayName) {
        this.code = languageCode;
        this.displayName = displayName;
    }

    public final String getCode() {
        return code;
    }

    public final String getLocalizedName() {
        // A default locale whose language is Chinese, whatever its country, gets the Chinese name;
        // any other gets the constant's name, such as TraditionalChinese.
        String language = Locale.getDefault().getLanguage();
        if (Locale.CHINA.getLanguage().equals(language)) {
            return this.displayName;
        } else {
            return this.name();
        }
    }

    /**
     * The match is exact and case-sensitive; a null code returns false.
     */
    public static boolean isPrimaryCode(String code) {
        for (Language2 lang : primaryLanguages) {
            if (lang.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExtendedCode(String code) {
        for (Language2 lang : extendedLanguages) {
            if (lang.code.equals(code)) {
                return true;
            }
        }
        return false;
    }
}
