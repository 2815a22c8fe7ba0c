/*
 * Plain holder for one meaning group of a dictionary entry: the group text, part of speech, list
 * of meanings, a has-meaning flag, single-group display text and the taboo or comment-word fields.
 * No method derives one field from another; each getter returns exactly what its setter stored.
 */
package com.baidu.baidutranslate.data.model;

import java.util.List;

/**
 * 中文词典详情实体类
 * 包含高频词更多意群详情、中文词多意群详情、英文词词性释义和多意群详情.
 * 中文词意群和高频词更多意群都用本实体类
 */
public class ZhDictionaryDetail {
    /**
     * 在多个意群时为一个独立的意群
     */
    private String detail;
    /**
     * 词性
     */
    private String detailPart;
    /**
     * 释义
     */
    private List<String> detailMean;
    /**
     * 当detailPart为空时值为0
     */
    private int isDetailHasMean;
    /**
     * 单意群时为了展示用到
     */
    private String text;
    /**
     * 禁忌词和评论词中意群属性的释义值
     * end和beg_end用到
     */
    private String begEnd;
    /**
     * 是禁忌词时是禁忌信息（“禁忌词提示“），是评论词时是评论词信息（“评论词提示“）
     */
    private String exp;


    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getDetailPart() {
        return detailPart;
    }
    public void setDetailPart(String detailPart) {
        this.detailPart = detailPart;
    }
    /**
     * Returns the stored list itself, not a copy, and it is null unless set.
     */
    public List<String> getDetailMean() {
        return detailMean;
    }
    public void setDetailMean(List<String> detailMean) {
        this.detailMean = detailMean;
    }
    /**
     * A plain int flag. The setter does not tie it to detailPart, so the two are kept in step only
     * by whoever sets them.
     */
    public int getIsDetailHasMean() {
        return isDetailHasMean;
    }
    public void setIsDetailHasMean(int isDetailHasMean) {
        this.isDetailHasMean = isDetailHasMean;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getBegEnd() {
        return begEnd;
    }
    public void setBegEnd(String begEnd) {
        this.begEnd = begEnd;
    }
    public String getExp() {
        return exp;
    }
    public void setExp(String exp) {
        this.exp = exp;
    }
}
