/*
 * Holds one OCR translation history row and builds a Dictionary from its stored dictionary JSON on
 * demand. A row can be built empty and filled by setters, or filled in one call with the
 * nine-argument constructor. getDictionary reads only queryKey, dictJson and langFrom.
 */
package com.baidu.baidutranslate.data.model;

/**
 * OcrHistory 表实体 (greenDAO).
 */
public class OcrHistory {
    private Long id;
    private String queryKey;
    private String fanyi;
    private String dictJson;
    private String jsonMean;
    private String langFrom;
    private String langTo;
    private Integer type;
    private Long updateTime;

    public OcrHistory() {
    }

    /**
     * Arguments go in field order. Six parameters are Strings, so swapping two of them, such as
     * langFrom and langTo, still compiles and silently stores wrong values.
     */
    public OcrHistory(Long id, String queryKey, String fanyi, String dictJson, String jsonMean, String langFrom, String langTo, Integer type, Long updateTime) {
        this.id = id;
        this.queryKey = queryKey;
        this.fanyi = fanyi;
        this.dictJson = dictJson;
        this.jsonMean = jsonMean;
        this.langFrom = langFrom;
        this.langTo = langTo;
        this.type = type;
        this.updateTime = updateTime;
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

    public String getFanyi() {
        return fanyi;
    }

    public void setFanyi(String fanyi) {
        this.fanyi = fanyi;
    }

    public String getDictJson() {
        return dictJson;
    }

    public void setDictJson(String dictJson) {
        this.dictJson = dictJson;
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

    /**
     * 由存储的释义json还原词典条目，英文源语言为"en"类型，其余为"zh"类型
     */
    public com.baidu.baidutranslate.common.data.Dictionary getDictionary() {
        // A new Dictionary is built on each call. Only langFrom picks the type: "en" gives "en"
        // and any other value gives "zh". A null langFrom also gives "zh", because
        // "en".equals(null) is false; langFrom "jp" likewise yields a "zh" Dictionary.
        return new com.baidu.baidutranslate.common.data.Dictionary(queryKey, dictJson, "en".equals(langFrom) ? "en" : "zh", null);
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
