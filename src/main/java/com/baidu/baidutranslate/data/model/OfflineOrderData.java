/*
 * Holds one offline-package order: its id, its created, paid and updated times, and the package's
 * validity length. Being Serializable, the whole object can be put into an Intent extra or a
 * Bundle.
 */
package com.baidu.baidutranslate.data.model;

import java.io.Serializable;

/**
 * 离线包的一个订单.
 */
public class OfflineOrderData implements Serializable {
    private String orderId;
    /**
     * The three times stay as the strings received. Nothing here parses them, so sorting or time
     * arithmetic needs parsing first.
     */
    private String createTime;
    private String paidTime;
    private String updateTime;
    /** 离线包有效期(秒) */
    private long expirePackage;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getExpirePackage() {
        return expirePackage;
    }

    public void setExpirePackage(long expirePackage) {
        this.expirePackage = expirePackage;
    }
}
