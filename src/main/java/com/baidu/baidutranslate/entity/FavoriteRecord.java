/*
 * Plain data holder for a favorite entry: source and target text, language, and creation and
 * update times. It has getters and setters with no validation. Unlike TranslateRecord, it also
 * carries updateTime.
 */
package com.baidu.baidutranslate.entity;

public class FavoriteRecord {
    /**
     * Boxed Long rather than long, so an unset id or time is null; callers that unbox these values
     * must check for null first.
     */
    private Long id;
    private String sourceText;
    private String targetText;
    private Long createTime;
    private Long updateTime;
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

    public final Long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }
}
