/*
 * Holds one saved word or phrase with its meanings, language pair, type, favorite flag, time and
 * user id, and decides whether two entries name the same item. equalsIgnoreType checks identity
 * first, then a shared non-zero id, then equal text and languages; it never reads type,
 * favoriteTime, isFavorite or uid.
 */
package com.baidu.baidutranslate.data.model;

/**
 * Favorite 表实体 (greenDAO).
 */
public class Favorite {
    private Long id;
    private String queryKey;
    private String simpleMean;
    private String jsonMean;
    private String langFrom;
    private String langTo;
    private Integer type;
    private Long favoriteTime;
    private Integer isFavorite;
    private String uid;

    public Favorite() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public String getSimpleMean() {
        return simpleMean;
    }

    public void setSimpleMean(String simpleMean) {
        this.simpleMean = simpleMean;
    }

    public String getJsonMean() {
        return jsonMean;
    }

    public void setJsonMean(String jsonMean) {
        this.jsonMean = jsonMean;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(Long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** Same entry whatever its type: the same id, or the same text and language pair. */
    public boolean equalsIgnoreType(Favorite o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The ids are compared with longValue because == on two Long objects compares references.
        // An id of null or 0 on this side skips the id test, so unsaved entries fall through to
        // the text check; ids 5 and 5 return true here.
        if (id != null && id != 0 && o.id != null && id.longValue() == o.id.longValue()) {
            return true;
        }
        // TextUtils.equals counts two nulls as equal, so entries with null text and languages
        // match. Different ids with equal text also match, e.g. ids 3 and 7 that both hold "apple"
        // from en to zh.
        return android.text.TextUtils.equals(queryKey, o.queryKey)
                && android.text.TextUtils.equals(langFrom, o.langFrom)
                && android.text.TextUtils.equals(langTo, o.langTo);
    }
}
