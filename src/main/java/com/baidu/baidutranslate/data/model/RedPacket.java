/*
 * Holds one red-packet campaign: an int id, an int active flag and a title.
 */
package com.baidu.baidutranslate.data.model;

/**
 * 红包活动.
 */
public class RedPacket {
    private int id;
    /**
     * Primitive int, so an instance that never had it set reads 0.
     */
    private int isActive;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
