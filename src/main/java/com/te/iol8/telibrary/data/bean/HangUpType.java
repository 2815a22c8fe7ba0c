/*
 * Lists the ways a call or order can end, pairing each constant with a fixed string code, "1"
 * through "7", which getHangUpType returns unchanged.
 */
package com.te.iol8.telibrary.data.bean;

public enum HangUpType {

    /**
     * 正常取消呼叫
     */
    NORMAL_CANCLE_ORDER("1"),
    /**
     * 用户长时间未接听呼叫
     */
    OVERTIME_CANCLE_ORDER("2"),
    ORDER_EXCEPTION("3"),
    NORMAL_HANGUPTYPE("4"),
    PASSIVE_HANGUPTYPE("5"),
    ABNORMAL_HANGUPTYPE("6"),
    /**
     * 其他挂断
     */
    OTHER_ABNORMAL_HANGUPTYPE("7");

    private String hangUpType;

    private HangUpType(String hangUpType) {
        this.hangUpType = hangUpType;
    }

    public final String getHangUpType() {
        return hangUpType;
    }
}
