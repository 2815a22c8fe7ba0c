/*
 * Mutable holder for one download's URL, total length, completed length and integer state.
 */
package com.baidu.baidutranslate.data.model;

/**
 * 下载信息表。保存断点下载的信息
 */
public class DownloadInfo {

    private String url;

    private Long totalLength;

    private Long doneLength;

    private Integer state;

    public DownloadInfo() {
    }

    public DownloadInfo(String url) {
        this.url = url;
    }

    /**
     * Values are stored as given: nulls are allowed and doneLength is not checked against
     * totalLength, so any pair passes through unchanged.
     */
    public DownloadInfo(String url, Long totalLength, Long doneLength, Integer state) {
        this.url = url;
        this.totalLength = totalLength;
        this.doneLength = doneLength;
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(Long totalLength) {
        this.totalLength = totalLength;
    }

    public Long getDoneLength() {
        return doneLength;
    }

    public void setDoneLength(Long doneLength) {
        this.doneLength = doneLength;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
