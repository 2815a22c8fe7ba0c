/*
 * Holds one like as a plain bean: the id, the liker's uid, the liked vid and when the like was
 * given. All four are boxed, null until set, and no setter checks them.
 */
package com.baidu.baidutranslate.common.data.model;

/**
 * A like that a user (uid) gave a video (vid), with the time it was given.
 */
public class VideoPraise {

    private Long id;
    private String uid;
    private String vid;
    private Long timeStamp;

    public VideoPraise() {
    }

    /**
     * Sets every field in one call, id included, without checking any of them.
     */
    public VideoPraise(Long id, String uid, String vid, Long timeStamp) {
        this.id = id;
        this.uid = uid;
        this.vid = vid;
        this.timeStamp = timeStamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
