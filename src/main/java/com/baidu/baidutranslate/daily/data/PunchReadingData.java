/*
 * A plain mutable holder: every field is public, with no parsing, checks or defaults beyond Java's
 * zero and null.
 */
package com.baidu.baidutranslate.daily.data;

/**
 * 一条打卡跟读内容：日期、原文及译文、出处及其译文和跟读得分。
 */
public class PunchReadingData {
    public long date;
    public String content;
    public String contentTranslation;
    public String source;
    public String sourceTranslation;
    public int score;
}
