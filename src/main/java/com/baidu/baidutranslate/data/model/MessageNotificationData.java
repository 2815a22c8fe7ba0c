/*
 * Holds one notification entry about a comment: a kind code, the comment's id and text, optional
 * audio url and length, the reply text with its author's name and picture, a creation time and a
 * linked DailyPicksData. The TYPE_ constants supply the kind codes, 1 to 8 and 10, stored in
 * mType. The class only stores values; accessors do no checks, and toString gives a one-line dump
 * of the fields.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

public class MessageNotificationData {

    /**
     * 文字评论回复
     */
    public static final int TYPE_TEXT_REPLY = 1;

    /**
     * 语音评论回复
     */
    public static final int TYPE_VOICE_REPLY = 2;

    /**
     * 语音评论选中
     */
    public static final int TYPE_VOICE_SELECTED = 3;

    /**
     * 评论屏蔽
     */
    public static final int TYPE_SHIELD = 4;

    /**
     * 暂时不能评论
     */
    public static final int TYPE_UNABLE_TEMPORARY = 5;

    /**
     * 撤销评论资格
     */
    public static final int TYPE_UNABLE_FOREVER = 6;

    /**
     * 视频评论选中
     */
    public static final int TYPE_VIDEO_SELECTED = 7;

    /**
     * 视频评论取消选中
     */
    public static final int TYPE_VIDEO_UNSELECTED = 8;

    /**
     * 用户文字评论回复
     */
    public static final int TYPE_USER_TEXT_REPLY = 10;

    /**
     * Not printed by toString, unlike every other field.
     */
    private DailyPicksData mDailyPicksData;

    /**
     * Expected to hold one of the TYPE_ codes; an unset value is 0, which matches none of them,
     * and setType does not reject other numbers.
     */
    private int mType;

    private String mCommentId;

    private String mCommentContent;

    private String mAudioUrl;

    // 语音时长
    private int mAudioTime;

    private String mReply;

    /**
     * Creation time as a long; this class fixes no unit, and 0 means it was never set.
     */
    private long mCreateTime;

    private String replyUserName;

    private String replyUserPic;

    public DailyPicksData getDailyPicksData() {
        return mDailyPicksData;
    }

    public void setDailyPicksData(DailyPicksData mDailyPicksData) {
        this.mDailyPicksData = mDailyPicksData;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setCommentId(String mCommentId) {
        this.mCommentId = mCommentId;
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    public void setCommentContent(String mCommentContent) {
        this.mCommentContent = mCommentContent;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setAudioUrl(String mAudioUrl) {
        this.mAudioUrl = mAudioUrl;
    }

    public int getAudioTime() {
        return mAudioTime;
    }

    public void setAudioTime(int mAudioTime) {
        this.mAudioTime = mAudioTime;
    }

    public String getReply() {
        return mReply;
    }

    public void setReply(String mReply) {
        this.mReply = mReply;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyUserPic() {
        return replyUserPic;
    }

    public void setReplyUserPic(String replyUserPic) {
        this.replyUserPic = replyUserPic;
    }

    @Override
    public String toString() {
        // Lists mType through replyUserPic in declaration order, quoting the string fields; a null
        // string prints as null inside the quotes, e.g. mReply='null'.
        return "MessageNotificationData{" +
                "mType=" + mType +
                ", mCommentId='" + mCommentId + '\'' +
                ", mCommentContent='" + mCommentContent + '\'' +
                ", mAudioUrl='" + mAudioUrl + '\'' +
                ", mAudioTime=" + mAudioTime +
                ", mReply='" + mReply + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", replyUserName='" + replyUserName + '\'' +
                ", replyUserPic='" + replyUserPic + '\'' +
                '}';
    }
}
