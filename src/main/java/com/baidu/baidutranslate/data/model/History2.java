/*
 * Plain record of one past lookup with its query, translation, meanings, current and earlier
 * language pair, query time and an integer type. It has no DAO session or active methods, so it
 * cannot save, delete or refresh itself. Each field is a boxed, nullable value set through
 * constructors or setters without checks.
 */
package com.baidu.baidutranslate.data.model;

/**
 * 历史记录：翻译结果、释义、源语言、目标语言、查询key、查询时间
 */
public class History2 {

    private Long id;
    /** 查询词条 */
    private String queryKey;
    /** 翻译结果 */
    private String fanyi;
    private String simpleMean;
    /** 详细释义json data json格式的字符串 */
    private String jsonMean;
    /** 源语言 */
    private String langFrom;
    /** 目标语言 */
    private String langTo;
    /** 旧源语言 */
    private String oldLangFrom;
    /** 旧目标语言 */
    private String oldLangTo;
    /** 查询时间 */
    private Long queryTime;
    /** 类型 */
    private Integer type;

    public History2() {
    }

    public History2(Long id) {
        this.id = id;
    }

    /**
     * Arguments are copied in declaration order; eight consecutive parameters are Strings, so
     * swapping, say, langFrom and oldLangFrom still compiles and silently stores the wrong pair.
     */
    public History2(Long id, String queryKey, String fanyi, String simpleMean, String jsonMean,
            String langFrom, String langTo, String oldLangFrom, String oldLangTo, Long queryTime,
            Integer type) {
        this.id = id;
        this.queryKey = queryKey;
        this.fanyi = fanyi;
        this.simpleMean = simpleMean;
        this.jsonMean = jsonMean;
        this.langFrom = langFrom;
        this.langTo = langTo;
        this.oldLangFrom = oldLangFrom;
        this.oldLangTo = oldLangTo;
        this.queryTime = queryTime;
        this.type = type;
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

    public String getOldLangFrom() {
        return oldLangFrom;
    }

    public void setOldLangFrom(String oldLangFrom) {
        this.oldLangFrom = oldLangFrom;
    }

    public String getOldLangTo() {
        return oldLangTo;
    }

    public void setOldLangTo(String oldLangTo) {
        this.oldLangTo = oldLangTo;
    }

    /**
     * Null until set; assigning the result to a primitive long unboxes it and throws
     * NullPointerException.
     */
    public Long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(Long queryTime) {
        this.queryTime = queryTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
