package com.baidu.baidutranslate.humantrans.data;

/**
 * Plain holder that is not Parcelable and is filled through setters. Strings start null and
 * numbers start at 0. reviewTime is a long while replyTime is a String, so the two times cannot be
 * compared without parsing.
 */
public final class ReviewDetailData {
    /**
     * 评价ID
     */
    private String reviewId;
    /**
     * 评价时间戳
     */
    private long reviewTime;
    /**
     * 评价人等级
     */
    private int reviewerLevel;
    /**
     * 评价人的名称
     */
    private String reviewerName;
    /**
     * 评价分数
     */
    private int reviewScore;
    /**
     * 评价人头像地址
     */
    private String reviewerAvatar;
    /**
     * 评价内容
     */
    private String reviewContent;
    /**
     * 被赞次数
     */
    private int likeCount;
    /**
     * 回复次数
     */
    private int replyCount;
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

    public final String getReviewId() {
        return reviewId;
    }

    public final void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public final void setReviewTime(long reviewTime) {
        this.reviewTime = reviewTime;
    }

    public final int getReviewerLevel() {
        return reviewerLevel;
    }

    public final void setReviewerLevel(int reviewerLevel) {
        this.reviewerLevel = reviewerLevel;
    }

    /**
     * 获取评分人名字
     */
    public final String getReviewerName() {
        return reviewerName;
    }

    /**
     * 设置评分人名字
     */
    public final void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public final void setReviewScore(int reviewScore) {
        this.reviewScore = reviewScore;
    }

    /**
     * 获取评分人头像
     */
    public final String getReviewerAvatar() {
        return reviewerAvatar;
    }

    /**
     * 设置评分人头像
     */
    public final void setReviewerAvatar(String reviewerAvatar) {
        this.reviewerAvatar = reviewerAvatar;
    }

    /**
     * 获取评分评语
     */
    public final String getReviewContent() {
        return reviewContent;
    }

    public final void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    /**
     * likeCount and replyCount are stored as given. No range is enforced, and nothing keeps
     * replyCount in step with replyContent.
     */
    public final int getLikeCount() {
        return likeCount;
    }

    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public final int getReplyCount() {
        return replyCount;
    }

    public final void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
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
