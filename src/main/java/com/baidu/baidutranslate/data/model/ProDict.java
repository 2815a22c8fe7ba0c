/*
 * Holds one professional-dictionary lookup: the query key, the fanyi string, the full JSON from
 * translation or speech translation, and a randomInt value, each with plain accessors.
 */
package com.baidu.baidutranslate.data.model;

/**
 * 专业词典实体类
 */
public class ProDict {

    private String queryKey;

    private String fanyi;

    /**
     * 翻译或语音翻译后的完整json数据
     */
    private String dictJson;


    /**
     * A boxed Integer, so it stays null until set, where a primitive int would start at 0.
     */
    private Integer randomInt;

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

    public Integer getRandomInt() {
        return randomInt;
    }

    public void setRandomInt(Integer randomInt) {
        this.randomInt = randomInt;
    }
}
