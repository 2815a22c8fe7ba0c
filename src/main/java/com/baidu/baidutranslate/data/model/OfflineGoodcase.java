/*
 * Holds one translation example for the offline-package page: a source string and its translation,
 * both null until set.
 */
package com.baidu.baidutranslate.data.model;

/**
 * 离线包介绍页的一条翻译示例.
 */
public class OfflineGoodcase {
    private String src;
    private String dst;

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
}
