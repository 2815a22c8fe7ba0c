/*
 * Carries one comment-praise row as five boxed fields, with a no-argument constructor and plain
 * getters and setters. Nothing converts or checks values, so every field is null until its setter
 * runs.
 */
package com.baidu.baidutranslate.data.model;

/**
 * CommentPraise 表实体 (greenDAO).
 */
public class CommentPraise {
    /**
     * Boxed Long, so unboxing it while it is still null throws NullPointerException.
     */
    private Long id;
    private String commentId;
    private Integer commentType;
    private Long passageId;
    private Long timeStamp;

    public CommentPraise() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public Long getPassageId() {
        return passageId;
    }

    public void setPassageId(Long passageId) {
        this.passageId = passageId;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
