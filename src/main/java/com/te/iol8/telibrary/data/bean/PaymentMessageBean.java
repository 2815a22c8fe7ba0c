/*
 * Describes a paid translation message: the source and translated content, optional voice
 * durations, a payment message type, an order type, a lens count and the id of the originating
 * message. Three constructors fill different subsets of these fields, and anything a constructor
 * leaves out stays null until its setter is called. Two extra fields hold local references for the
 * source and translated content and are set only through setters. All values are stored as
 * strings, including counts and durations.
 */
package com.te.iol8.telibrary.data.bean;

public class PaymentMessageBean {
    private String srcMessageContent;
    private String srcVoiceTime;
    private String paymentMessageType;
    private String translateContent;
    private String translateVoiceTime;
    /**
     * Kept as a string, so the caller must parse it before any arithmetic.
     */
    private String lensCount;

    private String orderType;//订单类型
    private String orginMessageId;


    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Seven-argument form: it sets everything except srcVoiceTime and the two local-content
     * fields, which stay null.
     */
    public PaymentMessageBean(String srcMessageContent,
                              String paymentMessageType, String translateContent,
                              String translateVoiceTime,String orderType,
                              String lensCount, String orginMessageId) {
        super();
        this.srcMessageContent = srcMessageContent;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
        this.translateVoiceTime = translateVoiceTime;
        this.orderType = orderType;
        this.lensCount = lensCount;
        this.orginMessageId = orginMessageId;
    }

    /**
     * Six-argument form for messages with no voice durations, so srcVoiceTime and
     * translateVoiceTime stay null. All arguments are strings, so the overload is chosen only by
     * count, and adding or dropping one argument shifts every later value into the wrong field.
     */
    public PaymentMessageBean(String srcMessageContent,
                              String paymentMessageType, String translateContent,
                              String orderType, String lensCount,
                              String orginMessageId) {
        super();
        this.srcMessageContent = srcMessageContent;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
        this.orderType = orderType;
        this.lensCount = lensCount;
        this.orginMessageId = orginMessageId;
    }

    /**
     * Full form and the only constructor that sets srcVoiceTime; only the two local-content fields
     * stay null.
     */
    public PaymentMessageBean(String srcMessageContent, String srcVoiceTime,
                              String paymentMessageType, String translateContent,
                              String translateVoiceTime, String orderType, String lensCount,
                              String orginMessageId) {
        super();
        this.srcMessageContent = srcMessageContent;
        this.srcVoiceTime = srcVoiceTime;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
        this.translateVoiceTime = translateVoiceTime;
        this.orderType = orderType;
        this.lensCount = lensCount;
        this.orginMessageId = orginMessageId;
    }

    /**
     * 原文本地RUI
     */
    private String srcMessageLocalContent;
    /**
     * 译文本地RUI
     */
    private String translateLocalContent;

    /**
     * No constructor sets this field, so it reads null until setSrcMessageLocalContent is called.
     */
    public String getSrcMessageLocalContent() {
        return srcMessageLocalContent;
    }

    public void setSrcMessageLocalContent(String srcMessageLocalContent) {
        this.srcMessageLocalContent = srcMessageLocalContent;
    }

    public String getTranslateLocalContent() {
        return translateLocalContent;
    }

    public void setTranslateLocalContent(String translateLocalContent) {
        this.translateLocalContent = translateLocalContent;
    }

    public String getSrcMessageContent() {
        return srcMessageContent;
    }

    public void setSrcMessageContent(String srcMessageContent) {
        this.srcMessageContent = srcMessageContent;
    }

    public String getSrcVoiceTime() {
        return srcVoiceTime;
    }

    public void setSrcVoiceTime(String srcVoiceTime) {
        this.srcVoiceTime = srcVoiceTime;
    }

    public String getPaymentMessageType() {
        return paymentMessageType;
    }

    public void setPaymentMessageType(String paymentMessageType) {
        this.paymentMessageType = paymentMessageType;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public String getTranslateVoiceTime() {
        return translateVoiceTime;
    }

    public void setTranslateVoiceTime(String translateVoiceTime) {
        this.translateVoiceTime = translateVoiceTime;
    }

    public String getLensCount() {
        return lensCount;
    }

    public void setLensCount(String lensCount) {
        this.lensCount = lensCount;
    }

    /**
     * Returns the id given at construction or by setOrginMessageId; nothing here checks it against
     * a stored message.
     */
    public String getOrginMessageId() {
        return orginMessageId;
    }

    public void setOrginMessageId(String orginMessageId) {
        this.orginMessageId = orginMessageId;
    }


}
