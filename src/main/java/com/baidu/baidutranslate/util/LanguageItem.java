package com.baidu.baidutranslate.util;

/**
 * One row of the language chooser: a language code and the index letter it is listed under.
 */
public class LanguageItem {
    private String language;
    private String letter;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
