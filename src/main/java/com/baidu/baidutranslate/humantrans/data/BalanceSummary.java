/*
 * Public-field account snapshot holding a balance, task and translation order lists, and favorite
 * and coupon counts.
 */
package com.baidu.baidutranslate.humantrans.data;

import java.util.List;

/**
 * 播币账户结构
 */
public final class BalanceSummary {
    public int balance;
    public List<TaskDetailData> taskOrders;
    public List<TransOrderInfo> transOrders;
    public int favoriteCount;
    public int couponCount;
}
