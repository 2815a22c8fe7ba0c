// Stand-in for the IOL8 chat SDK's OrderEntity (the SDK's own classes are not available): the reply
// to a written order.
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class OrderEntity extends BaseResult {
    public Order data;

    public Order getData() {
        return data;
    }

    public static class Order {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
