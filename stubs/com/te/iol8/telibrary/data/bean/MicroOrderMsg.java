// Stand-in for the IOL8 chat SDK's MicroOrderMsg (the SDK's own classes are not available): a message
// a translator left on a written order.
package com.te.iol8.telibrary.data.bean;

public class MicroOrderMsg {
    private String orderId;
    private String content;
    private String type;

    public String getOrderId() {
        return orderId;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
