/*
 * Holds one saved query record: the queried text, its short and JSON meanings, current and
 * previous language pairs, a type code and a query timestamp. All fields are boxed or reference
 * types, so each can be null until set. equalsIgnoreType is the only comparison logic, matching
 * records by id or by query text and language pair while ignoring type.
 */
package com.baidu.baidutranslate.data.model;

import android.text.TextUtils;

public class History {
    // 主键
    private Long id;
    // 查询词条、语句
    private String queryKey;
    // 简单释义
    private String simpleMean;
    // 原始json格式
    private String jsonMean;
    // 语言
    private String langFrom;
    private String langTo;
    private String oldLangFrom;
    private String oldLangTo;
    // 类型
    private Integer type;
    // 查询时间戳
    private Long queryTime;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQueryKey() {
        return this.queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public String getSimpleMean() {
        return this.simpleMean;
    }

    public void setSimpleMean(String simpleMean) {
        this.simpleMean = simpleMean;
    }

    public String getJsonMean() {
        return this.jsonMean;
    }

    public void setJsonMean(String jsonMean) {
        this.jsonMean = jsonMean;
    }

    public String getLangFrom() {
        return this.langFrom;
    }

    public void setLangFrom(String langFrom) {
        this.langFrom = langFrom;
    }

    public String getLangTo() {
        return this.langTo;
    }

    public void setLangTo(String langTo) {
        this.langTo = langTo;
    }

    public String getOldLangFrom() {
        return this.oldLangFrom;
    }

    public void setOldLangFrom(String oldLangFrom) {
        this.oldLangFrom = oldLangFrom;
    }

    public String getOldLangTo() {
        return this.oldLangTo;
    }

    public void setOldLangTo(String oldLangTo) {
        this.oldLangTo = oldLangTo;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getQueryTime() {
        return this.queryTime;
    }

    public void setQueryTime(Long queryTime) {
        this.queryTime = queryTime;
    }

    /**
     * 忽略type(类型)的equals方法
     *
     * @param o 待比较的对象
     * @return 比较结果
     */
    public boolean equalsIgnoreType(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof History)) {
            return false;
        }

        History history = (History) o;

        //如果id不为空且相同，直接视为相等
        if (getId() != null && getId() != 0 && history.getId() != null
                && getId().longValue() == history.getId().longValue()) {
            return true;
        }

        // 否则比较查询语句，来源语言，目标语言
        return TextUtils.equals(getQueryKey(), history.getQueryKey())
                && TextUtils.equals(getLangFrom(), history.getLangFrom())
                && TextUtils.equals(getLangTo(), history.getLangTo());
    }

    /*
        剪贴板和联想词查询的类型
     */
    public static final int TYPE_CLIP_BOARD = 3;

    /**
     * Type code 4, paired with 3 above; since equalsIgnoreType disregards type, a clipboard record
     * and a suggestion record for the same query and languages compare equal.
     */
    public static final int TYPE_SUG = 4;

}
