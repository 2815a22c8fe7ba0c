package com.baidu.baidutranslate.humantrans.data;

/**
 * Plain holder that is not Parcelable and is filled through setters. Strings start null and
 * numbers start at 0. reviewTime is a long while replyTime is a String, so the two times cannot be
 * compared without parsing.
 */
public final class ReviewDetailData {
    /**
     * 消息ID
     */
    private String messageId;
    /**
     * 评价时间戳
     */
    private long reviewTime;
    /**
     * 消息类型
     */
    private int messageType;
    /**
     * 文本内容
     */
    private String textContent;
    /**
     * 评价分数
     */
    private int reviewScore;
    /**
     * 本地图片路径
     */
    private String imageLocalUrl;
    /**
     * 服务端图片地址
     */
    private String imageServiceUrl;
    /**
     * 被赞次数
     */
    private int likeCount;
    /**
     * 发送状态
     */
    private int sendState;
    /**
     * 回复内容
     */
    private String replyContent;
    /**
     * 回复时间
     */
    private String replyTime;
    /**
     * 原始文本
     */
    private String originalText;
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
     * 原始音频地址
     */
    private String sourceAudio;
    /**
     * 翻译后的音频地址
     */
    private String targetAudio;
    /**
     * 原始图片URL地址
     */
    private String imageUrl;
    /**
     * 分享地址
     */
    private String shareUrl;
    /**
     * 状态码
     */
    private int statusCode;
    /**
     * 扩展信息
     */
    private String extraInfo;

    public final String getMessageId() {
        return messageId;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final void setReviewTime(long reviewTime) {
        this.reviewTime = reviewTime;
    }

    public final int getMessageType() {
        return messageType;
    }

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

    public final void setReviewScore(int reviewScore) {
        this.reviewScore = reviewScore;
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
     * likeCount and sendState are stored as given. No range is enforced.
     */
    public final int getLikeCount() {
        return likeCount;
    }

    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public final int getSendState() {
        return sendState;
    }

    public final void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public final void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public final void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    /**
     * originalText and translatedText are independent fields; setting one never touches the other.
     */
    public final String getOriginalText() {
        return originalText;
    }

    public final void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public final String getTranslatedText() {
        return translatedText;
    }

    public final void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    /**
     * sourceLang and targetLang are free strings. No format or pairing between them is checked
     * here.
     */
    public final String getSourceLang() {
        return sourceLang;
    }

    public final void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }

    public final String getTargetLang() {
        return targetLang;
    }

    public final void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    public final String getSourceAudio() {
        return sourceAudio;
    }

    public final void setSourceAudio(String sourceAudio) {
        this.sourceAudio = sourceAudio;
    }

    public final void setTargetAudio(String targetAudio) {
        this.targetAudio = targetAudio;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
