/*
 * Pairs a uid with a boxed last-sync time, one per user, without the type key SyncTimestamp adds.
 * Both fields stay null until the constructor or a setter fills them.
 */
package com.baidu.baidutranslate.common.data.model;

/**
 * Last sync time of one user, kept by uid in TIMESTAMP.
 */
public class Timestamp {

    private String uid;
    private Long timestamp;

    public Timestamp() {
    }

    public Timestamp(String uid, Long timestamp) {
        this.uid = uid;
        this.timestamp = timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
