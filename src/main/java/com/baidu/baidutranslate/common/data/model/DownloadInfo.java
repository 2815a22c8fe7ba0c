/*
 * Bean with boxed fields that stay null until set, and the getters return those nulls, so unboxing
 * them into long or int would throw.
 */
package com.baidu.baidutranslate.common.data.model;

/**
 * Progress of one resumable download, kept by url in DOWNLOAD_INFO.
 */
public class DownloadInfo {

    private String url;
    /**
     * For example, a total of 2048 and done of 512 is a quarter through. Check the total for null
     * or 0 before dividing.
     */
    private Long totalLength;
    private Long doneLength;
    private Integer state;

    public DownloadInfo() {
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
