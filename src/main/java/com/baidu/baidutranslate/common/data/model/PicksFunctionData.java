/*
 * Adds a subType and four string fields (sentenceNum, categoryNum, sales, promote) to
 * DailyPicksData and overrides nothing, so parceling and all other behaviour come from the parent.
 */
package com.baidu.baidutranslate.common.data.model;

/**
 * Counts such as sentenceNum and sales are kept as strings, so callers must parse them if they
 * need numbers, while subType is an int that defaults to 0.
 */
public class PicksFunctionData extends DailyPicksData {

    /**
     * 子栏目类型
     */
    private int subType;

    /**
     * 例句数
     */
    private String sentenceNum;

    /**
     * 心愿单专辑类别
     */
    private String categoryNum;

    /**
     * 心愿单专辑购买数量
     */
    private String sales;

    /**
     * 心愿单专辑购买标签
     */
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
