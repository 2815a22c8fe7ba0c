/*
 * Holds one recorded reply: the translator's score, name and avatar, the evaluation text, a
 * creation time kept as a String, and a list of AnswerItem entries, each with an index, a duration
 * and text. Values go in through setters and come out through getters, with no validation or
 * parsing, so nulls and any int or long are stored exactly as given.
 */
package com.baidu.baidutranslate.humantrans.data;

import java.util.List;

/**
 * <p>
 *     录音回复内容
 * </p>
 */
public final class AnswerDetail {
    /**
     * 翻译人评分
     */
    private int score;
    /**
     * 评价内容
     */
    private String content;
    /**
     * 翻译人名称
     */
    private String translatorName;
    /**
     * 翻译人头像
     */
    private String avatar;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 录音项列表
     */
    private List<AnswerItem> items;

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getTranslatorName() {
        return translatorName;
    }

    public final void setTranslatorName(String translatorName) {
        this.translatorName = translatorName;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final List<AnswerItem> getItems() {
        return items;
    }

    /**
     * Stores the list reference itself rather than a copy, so later changes to the caller's list
     * show through getItems, and a null list stays null.
     */
    public final void setItems(List<AnswerItem> items) {
        this.items = items;
    }

    /**
     * AnswerItem is a non-static inner class, so each instance needs an enclosing AnswerDetail and
     * is created as detail.new AnswerItem(). Creating one does not add it to that detail's items
     * list.
     */
    public final class AnswerItem {
        /**
         * 索引
         */
        private int index;
        /**
         * 录音时长
         */
        private long duration;
        /**
         * 录音内容
         */
        private String text;

        public final int getIndex() {
            return index;
        }

        public final void setIndex(int index) {
            this.index = index;
        }

        public final long getDuration() {
            return duration;
        }

        public final void setDuration(long duration) {
            this.duration = duration;
        }

        public final String getText() {
            return text;
        }

        public final void setText(String text) {
            this.text = text;
        }
    }
}
