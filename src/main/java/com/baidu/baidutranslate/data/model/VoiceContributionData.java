/*
 * One user's recorded voice contribution for a DailyPicksData entry: author, audio link and
 * length, praise count, creation time, moderator reply and review status. Values pass through
 * plain getters and setters with no validation. toString renders every field except the entry, for
 * logging.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

/**
 * 用户contribution的声音数据
 */
public class VoiceContributionData {
    /**
     * Held by reference: the setter assigns without copying, so later changes to the passed entry
     * show through here.
     */
    private DailyPicksData mDailyPicksData; //词条数据

    /**
     * Codes for mStatus as returned by getStatus. Any value other than 0 or 1 matches neither
     * constant.
     */
    public final static int STATUS_PASSED = 0; //审核通过
    public final static int STATUS_UN_PASSED = 1; //审核未通过

    private String mUserName;           //用户名
    private String mUserIcon;           //用户头像
    private String mCommentId;          // 用于上传用
    private String mAudioUrl;           // 播放时,下划线改成?
    private int mAudioTime;             // 录音的时间长度
    private int mPraiseCount;           // 点赞数,标记加号用
    private long mCreateTime;           // 创建时间 用于排序
    private String mReply;              // 管理员回复内容
    private int mStatus;                // 0: 通过 1:不通过
    private long mReplyTime;            // 管理员回复的时间
    /**
     * Starts at 0 explicitly. The other ints and longs also start at 0 by default, so an unset
     * status reads as STATUS_PASSED.
     */
    private int mTotal = 0;             // 词的累计被点赞数

    public DailyPicksData getDailyPicksData() {
        return mDailyPicksData;
    }

    public void setDailyPicksData(DailyPicksData dailyPicksData) {
        this.mDailyPicksData = dailyPicksData;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public void setUserIcon(String userIcon) {
        this.mUserIcon = userIcon;
    }    
    
    public void setCommentId(String commentId) {
        this.mCommentId = commentId;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.mAudioUrl = audioUrl;
    }

    public int getAudioTime() {
        return mAudioTime;
    }

    public void setAudioTime(int audioTime) {
        this.mAudioTime = audioTime;
    }

    public int getPraiseCount() {
        return mPraiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.mPraiseCount = praiseCount;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public String getReply() {
        return mReply;
    }

    public void setReply(String reply) {
        this.mReply = reply;
    }

    public long getReplyTime() {
        return mReplyTime;
    }

    public void setReplyTime(long replyTime) {
        this.mReplyTime = replyTime;
    }

    /**
     * Includes every field except mDailyPicksData, and null string fields print as "null".
     */
    @Override
    public String toString() {
        return "VoiceContributionData{" +
                "mUserName='" + mUserName +
                "'mUserIcon='" + mUserIcon +
                "'mCommentId='" + mCommentId +
                "', mAudioUrl='" + mAudioUrl + '\'' +
                ", mAudioTime=" + mAudioTime +
                ", mPraiseCount=" + mPraiseCount +
                ", mCreateTime=" + mCreateTime +
                ", mReply='" + mReply + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mReplyTime=" + mReplyTime +
                ", mTotal=" + mTotal +
                '}';
    }
}
