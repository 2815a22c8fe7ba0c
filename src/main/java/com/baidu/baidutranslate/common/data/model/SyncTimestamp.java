/*
 * Holds one user's last sync time for one data type; type and uid together name the entry. All
 * three fields are boxed and null until set.
 */
package com.baidu.baidutranslate.common.data.model;

/**
 * Last sync time of one user for one kind of data (type), kept in SYNC_TIMESTAMP.
 */
public class SyncTimestamp {

    private Integer type;
    private String uid;
    private Long timestamp;

    public SyncTimestamp() {
    }

    /**
     * Fills all three fields at once without checking any of them, so nulls pass straight through.
     */
    public SyncTimestamp(Integer type, String uid, Long timestamp) {
        this.type = type;
        this.uid = uid;
        this.timestamp = timestamp;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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
