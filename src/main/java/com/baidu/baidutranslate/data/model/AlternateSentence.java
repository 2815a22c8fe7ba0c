/*
 * Pairs a source-text span with its translated span and, for each, a list of alternative strings
 * that could replace it. originalStart and resultStart are int offsets into the original and
 * translated text, and nothing here checks them against the strings' lengths. The lists are stored
 * by reference, so changes made to a list after setting it show through the getters.
 */
package com.baidu.baidutranslate.data.model;

import java.util.List;

public class AlternateSentence {

    // 原文对应开始位置
    private int originalStart;
    // 译文对应开始位置
    private int resultStart;
    // 原文
    private String originalText;
    // 译文
    private String resultText;
    // 原文的可替换列表
    private List<String> originalAlternate;
    // 译文的可替换列表
    private List<String> resultAlternate;

    public int getOriginalStart() {
        return originalStart;
    }

    public void setOriginalStart(int originalStart) {
        this.originalStart = originalStart;
    }

    public int getResultStart() {
        return resultStart;
    }

    public void setResultStart(int resultStart) {
        this.resultStart = resultStart;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public List<String> getOriginalAlternate() {
        return originalAlternate;
    }

    public void setOriginalAlternate(List<String> originalAlternate) {
        this.originalAlternate = originalAlternate;
    }

    public List<String> getResultAlternate() {
        return resultAlternate;
    }

    public void setResultAlternate(List<String> resultAlternate) {
        this.resultAlternate = resultAlternate;
    }
}
