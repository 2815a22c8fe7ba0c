/*
 * Holds one conversation entry: the query text, its short and JSON meanings, a dictionary JSON
 * string, the language pair, speaker and state codes, and an update time. Every field is boxed or
 * a String and is set only through its setter, so each starts null. The class keeps no rule
 * linking fields, such as langFrom differing from langTo.
 */
package com.baidu.baidutranslate.data.model;

/**
 * Conversation 表实体 (greenDAO).
 */
public class Conversation {
    private Long id;
    private String queryKey;
    private String simpleMean;
    private String jsonMean;
    private String dictJson;
    private String langFrom;
    private String langTo;
    /**
     * Boxed Integer, like state below. Using == on two Integer objects compares references, so use
     * equals, or unbox only after a null check.
     */
    private Integer speaker;
    private Integer state;
    private Long updateTime;

    public Conversation() {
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

    public String getDictJson() {
        return dictJson;
    }

    public void setDictJson(String dictJson) {
        this.dictJson = dictJson;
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

    public Integer getSpeaker() {
        return speaker;
    }

    public void setSpeaker(Integer speaker) {
        this.speaker = speaker;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
