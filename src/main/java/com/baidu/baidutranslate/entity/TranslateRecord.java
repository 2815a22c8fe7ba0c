/*
 * Plain data holder for one translation: source and target text, language and creation time,
 * exposed through final getters and setters with no checks. It has the same fields as
 * FavoriteRecord except updateTime.
 */
package com.baidu.baidutranslate.entity;

public class TranslateRecord {
    /**
     * id and createTime are boxed Longs, so they stay null until set.
     */
    private Long id;
    private String sourceText;
    private String targetText;
    private Long createTime;
    private String language;

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final String getSourceText() {
        return sourceText;
    }

    public final void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public final String getTargetText() {
        return targetText;
    }

    public final void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public final Long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }
}
