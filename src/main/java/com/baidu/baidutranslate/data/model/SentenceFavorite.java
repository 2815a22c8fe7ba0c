/*
 * Holds one saved sentence with its translation, media, language string, replacement texts, time,
 * favorite flag and user id, plus an expand flag used only by the list. getLangTo derives the
 * target language from the language string; the other accessors store values exactly as given.
 */
package com.baidu.baidutranslate.data.model;

/**
 * SentenceFavorite 表实体 (greenDAO).
 */
public class SentenceFavorite {
    private Long id;
    private String original;
    private String result;
    private String media;
    private String language;
    private String originalReplace;
    private String resultReplace;
    private Long favoriteTime;
    /**
     * Boxed Integer, like favoriteTime's Long. Unbox it only after a null check, or
     * NullPointerException follows.
     */
    private Integer isFavorite;
    private String uid;
    /**
     * 列表中操作栏是否展开 (不入库)
     */
    public boolean isExpandOperation = false;

    public SentenceFavorite() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOriginalReplace() {
        return originalReplace;
    }

    public void setOriginalReplace(String originalReplace) {
        this.originalReplace = originalReplace;
    }

    public String getResultReplace() {
        return resultReplace;
    }

    public void setResultReplace(String resultReplace) {
        this.resultReplace = resultReplace;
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

    /** 译文语言, 与 Sentence 相同: "zh_en" 为 "en", 其它形式为 "en" */
    public String getLangTo() {
        // The part after the underscore is kept only when the split yields exactly two parts.
        // "zh_en" gives "en" and "zh_jp" gives "jp", while "jp", "a_b_c", null and "" all give
        // "en". split drops trailing empty parts, so "zh_" becomes one part and gives "en", but
        // "_jp" gives "jp".
        if (language != null && language.length() > 0) {
            String[] strings = language.split("_");
            if (strings.length == 2) {
                return strings[1];
            }
        }
        return "en";
    }
}
