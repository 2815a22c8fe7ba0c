/*
 * A function-block entry of daily picks that adds an int subtype and four String fields, including
 * category and sentence counts kept as text. It has only plain getters and setters and no
 * Parcelable support.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

public class PicksFunctionData extends DailyPicksData{
    /**
     * Being an int, the subtype is 0 until set, so unset and an explicit 0 cannot be told apart.
     */
    private int subType;
    private String categoryNum;
    private String sentenceNum;
    private String sales;
    private String promote;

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

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getPromote() {
        return promote;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }
}
