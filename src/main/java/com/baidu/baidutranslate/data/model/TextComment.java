/*
 * Holds one of the user's text comments with its praise count, time, author name and avatar, any
 * reply with its time and author, and a DailyPicksData object. All values are stored as given; the
 * count and both times are Strings, not numbers.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

/**
 * 我的文字评论及其回复.
 */
public class TextComment {
    private String commentId;
    private String comment;
    /**
     * Kept as a String, so arithmetic needs Integer.parseInt, which throws NumberFormatException
     * on null, empty or non-numeric text.
     */
    private String commentPraiseNum;
    private String commentTime;
    /**
     * reply, replyTime and replyUserName are separate fields with no rule tying them together, so
     * one can be set while another stays null.
     */
    private String reply;
    private String replyTime;
    private String replyUserName;
    private String userName;
    private String avatarUrl;
    /**
     * Only a reference is kept, so changes made through the object returned by getPicksData() show
     * in this comment.
     */
    private DailyPicksData picksData;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentPraiseNum() {
        return commentPraiseNum;
    }

    public void setCommentPraiseNum(String commentPraiseNum) {
        this.commentPraiseNum = commentPraiseNum;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public DailyPicksData getPicksData() {
        return picksData;
    }

    public void setPicksData(DailyPicksData picksData) {
        this.picksData = picksData;
    }
}
