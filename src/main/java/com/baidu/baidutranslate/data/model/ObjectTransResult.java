/*
 * Holds one recognized item as three strings: the source text, its translation and an encyclopedia
 * link. It has accessors only and no checks, so any of them may be null.
 */
package com.baidu.baidutranslate.data.model;

/**
 * 拍物识词的一个识别结果.
 */
public class ObjectTransResult {
    private String src;
    private String dst;
    private String baikeUrl;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getBaikeUrl() {
        return baikeUrl;
    }

    public void setBaikeUrl(String baikeUrl) {
        this.baikeUrl = baikeUrl;
    }
}
