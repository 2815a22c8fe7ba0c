/*
 * Adds an int sub type and two counts, kept as strings, to the daily picks data for an operations
 * function entry; the accessors only store and return values.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

/**
 * 运营功能数据结构
 */
public class OperationFunctionData extends DailyPicksData {
    /**
     * Defaults to 0 until set.
     */
    private int subType;
    private String sentenceNum;
    private String categoryNum;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSentenceNum() {
        return sentenceNum;
    }

    public void setSentenceNum(String sentenceNum) {
        this.sentenceNum = sentenceNum;
    }

    public String getCategoryNum() {
        return categoryNum;
    }

    public void setCategoryNum(String categoryNum) {
        this.categoryNum = categoryNum;
    }

}
