// Stand-in for the IOL8 chat SDK's LanguageBean (the SDK's own classes are not available): a language
// translators offer.
package com.te.iol8.telibrary.data.bean;

public class LanguageBean {
    private String langId;
    private String langName;

    public String getLangId() {
        return langId;
    }

    public String getLangName() {
        return langName;
    }
}
