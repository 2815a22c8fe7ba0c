/*
 * Represents one chat message in a review thread: text, image or voice content, the translated
 * text and its languages, and sending and playback state. Nothing converts or checks values. The
 * int codes for type, direction, send state and play state are stored as given, and no method
 * keeps the local and server copies of an image or a voice in sync.
 */
package com.baidu.baidutranslate.humantrans.data;

/**
 * Plain holder that is not Parcelable and is filled through setters. Strings start null and
 * numbers start at 0.
 */
public final class ReviewDetailData {
    /**
     * 消息ID
     */
    private String messageId;
    /**
     * 创建时间戳
     */
    private long createTime;
    /**
     * 消息类型
     */
    private int messageType;
    /**
     * 文本内容
     */
    private String textContent;
    /**
     * 消息方向
     */
    private int msgDirection;
    /**
     * 本地图片路径
     */
    private String imageLocalUrl;
    /**
     * 服务端图片地址
     */
    private String imageServiceUrl;
    /**
     * 图片发送进度百分比
     */
    private int imageSendPercent;
    /**
     * 发送状态
     */
    private int sendState;
    /**
     * 本人用户ID
     */
    private String myUserId;
    /**
     * 会话ID
     */
    private String chatId;
    /**
     * 原消息ID
     */
    private String originMessageId;
    /**
     * 翻译后的文本
     */
    private String translatedText;
    /**
     * 原始文本语言
     */
    private String sourceLang;
    /**
     * 翻译后的文本语言
     */
    private String targetLang;
    /**
     * 消息长度
     */
    private String messageLength;
    /**
     * 本地语音地址
     */
    private String voiceLocalUrl;
    /**
     * 服务端语音地址
     */
    private String voiceServiceUrl;
    /**
     * 语音消息时间
     */
    private String voiceMessageTime;
    /**
     * 语音播放状态
     */
    private int playVoiceState;
    /**
     * 原语音消息时间
     */
    private String srcVoiceMessageTime;

    public final String getMessageId() {
        return messageId;
    }

    /**
     * Stores any id, including null. messageId is separate from originMessageId and chatId, and no
     * setter here links them.
     */
    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * createTime is a long, while voiceMessageTime and srcVoiceMessageTime are Strings, so the
     * message time and the voice times use different representations.
     */
    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getMessageType() {
        return messageType;
    }

    /**
     * Accepts any int; this class defines no constants for message types and does no checks on
     * them.
     */
    public final void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * 获取文本内容
     */
    public final String getTextContent() {
        return textContent;
    }

    /**
     * 设置文本内容
     */
    public final void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public final void setMsgDirection(int msgDirection) {
        this.msgDirection = msgDirection;
    }

    /**
     * 获取本地图片路径
     */
    public final String getImageLocalUrl() {
        return imageLocalUrl;
    }

    /**
     * 设置本地图片路径
     */
    public final void setImageLocalUrl(String imageLocalUrl) {
        // Setting the local path leaves imageServiceUrl unchanged, and the reverse also holds, so
        // each must be set on its own.
        this.imageLocalUrl = imageLocalUrl;
    }

    /**
     * 获取服务端图片地址
     */
    public final String getImageServiceUrl() {
        return imageServiceUrl;
    }

    public final void setImageServiceUrl(String imageServiceUrl) {
        this.imageServiceUrl = imageServiceUrl;
    }

    /**
     * imageSendPercent and sendState are stored as given. No range is enforced.
     */
    public final int getImageSendPercent() {
        return imageSendPercent;
    }

    public final void setImageSendPercent(int imageSendPercent) {
        this.imageSendPercent = imageSendPercent;
    }

    public final int getSendState() {
        return sendState;
    }

    public final void setSendState(int sendState) {
        this.sendState = sendState;
    }

    /**
     * myUserId and chatId are separate Strings, and nothing here checks either one against
     * messageId.
     */
    public final void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public final void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * originMessageId and translatedText are independent fields; setting one never touches the other.
     */
    public final String getOriginMessageId() {
        return originMessageId;
    }

    public final void setOriginMessageId(String originMessageId) {
        this.originMessageId = originMessageId;
    }

    public final String getTranslatedText() {
        return translatedText;
    }

    /**
     * translatedText is separate from textContent; setting one leaves the other as it was.
     */
    public final void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public final String getSourceLang() {
        return sourceLang;
    }

    /**
     * sourceLang and targetLang are free Strings. Nothing compares them or requires them to
     * differ.
     */
    public final void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }

    public final String getTargetLang() {
        return targetLang;
    }

    public final void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    public final String getMessageLength() {
        return messageLength;
    }

    /**
     * messageLength is kept as a String, so a numeric length has to be parsed from it before any
     * arithmetic.
     */
    public final void setMessageLength(String messageLength) {
        this.messageLength = messageLength;
    }

    /**
     * voiceLocalUrl and voiceServiceUrl, like the image pair, are independent fields that are set
     * separately.
     */
    public final void setVoiceLocalUrl(String voiceLocalUrl) {
        this.voiceLocalUrl = voiceLocalUrl;
    }

    public final void setVoiceServiceUrl(String voiceServiceUrl) {
        this.voiceServiceUrl = voiceServiceUrl;
    }

    public final void setVoiceMessageTime(String voiceMessageTime) {
        this.voiceMessageTime = voiceMessageTime;
    }

    /**
     * playVoiceState is a plain int, separate from sendState; changing one does not affect the
     * other.
     */
    public final void setPlayVoiceState(int playVoiceState) {
        this.playVoiceState = playVoiceState;
    }

    /**
     * srcVoiceMessageTime is stored apart from voiceMessageTime; setting either one leaves the
     * other unchanged.
     */
    public final void setSrcVoiceMessageTime(String srcVoiceMessageTime) {
        this.srcVoiceMessageTime = srcVoiceMessageTime;
    }
}
