/*
 * Holds an account balance and a coupon list as mutable fields with no validation.
 */
package com.baidu.baidutranslate.humantrans.data;

import java.util.ArrayList;

/**
 * 播币余额信息
 */
public final class BalanceInfo {
    /**
     * Backs the balance: setAmount writes it and getBalance returns it unchanged.
     */
    private long id;

    public final long getBalance() {
        return id;
    }

    public final void setAmount(final long id) {
        this.id = id;
    }

    private ArrayList<VoiceCouponData> coupons;

    public final ArrayList<VoiceCouponData> getCoupons() {
        return coupons;
    }

    public final void setCoupons(final ArrayList<VoiceCouponData> coupons) {
        this.coupons = coupons;
    }
}
