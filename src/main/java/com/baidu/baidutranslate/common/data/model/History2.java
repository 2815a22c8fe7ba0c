/*
 * Plain data holder for one entry of query history: the query text, its translation and meanings,
 * the current and old language pair, query time, type and query count.
 */
package com.baidu.baidutranslate.common.data.model;

/**
 * Every field is a boxed type or a String and there is only the empty constructor, so anything not
 * set reads back as null, including id, type and queryCount.
 */
public class History2 {
    /**
     * 历史ID
     */
    private Long id;
    /**
     * 查询语句
     */
    private String queryKey;
    /**
     * 翻译结果
     */
    private String fanyi;

    /**
     * 简单释义
     */
    private String simpleMean;

    /**
     * 完整的mean，json字符串格式
     */
    private String jsonMean;

    /**
     * 语言
     */
    private String langFrom;

    private String langTo;

    /**
     * oldLangFrom and oldLangTo are stored independently of langFrom and langTo, and no setter
     * here copies one pair into the other.
     */
    private String oldLangFrom;

    private String oldLangTo;

    /**
     * This is a boxed Long, so an unset time is null and callers that unbox it must check first.
     */
    private Long queryTime;

    /**
     * 历史类型
     */
    private Integer type;

    /**
     * 查询次数
     */
    private Integer queryCount;

    /**
     * Fields are filled only through the setters, and nothing is validated or defaulted here.
     */
    public History2() {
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

    public Integer getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(Integer queryCount) {
        this.queryCount = queryCount;
    }
}
