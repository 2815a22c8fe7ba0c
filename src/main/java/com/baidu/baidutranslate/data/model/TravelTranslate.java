/*
 * Holds one translation as four strings: the query text, the source and target languages, and a
 * short meaning. It has no id or time field and no method beyond plain accessors, so every value
 * may be null.
 */
package com.baidu.baidutranslate.data.model;

/**
 * One translation of the travel page, kept in the translation history.
 */
public class TravelTranslate {
    private String queryKey;
    private String langFrom;
    private String langTo;
    private String simpleMean;

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public String getLangFrom() {
        return langFrom;
    }

    public void setLangFrom(String langFrom) {
        this.langFrom = langFrom;
    }

    public String getLangTo() {
        return langTo;
    }

    public void setLangTo(String langTo) {
        this.langTo = langTo;
    }

    public String getSimpleMean() {
        return simpleMean;
    }

    public void setSimpleMean(String simpleMean) {
        this.simpleMean = simpleMean;
    }
}
