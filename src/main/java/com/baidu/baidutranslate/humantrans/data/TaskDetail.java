/*
 * Holds a text task's details: descriptive strings, int and long metadata, a grouped list of
 * TaskSection paragraphs, a list of TaskAttachment entries named answers, and extra and footer
 * strings. Setters store what they are given and getters return the same references, with no
 * checks on ranges, order or null. TaskSection is a non-static inner class tied to an enclosing
 * TaskDetail, while TaskAttachment is static and stands alone.
 */
package com.baidu.baidutranslate.humantrans.data;

import java.util.List;

/**
 * <p>
 *     文本任务详情
 * </p>
 */
public final class TaskDetail {
    /**
     * 标题
     */
    private String title;
    /**
     * 子标题
     */
    private String subtitle;
    /**
     * 简介
     */
    private String summary;
    /**
     * 封面图
     */
    private String coverUrl;
    /**
     * 文本类型
     */
    private int type;
    /**
     * 作者
     */
    private String creator;
    /**
     * 类型
     */
    private String category;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 页数
     */
    private int pageCount;
    /**
     * 单词数
     */
    private int wordCount;
    /**
     * 状态
     */
    private int status;
    /**
     * 优先级
     */
    private int priority;
    /**
     * 进度
     */
    private int progress;
    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * 标签
     */
    private String tag;
    /**
     * 语种
     */
    private String language;
    /**
     * 备注
     */
    private String note;
    /**
     * 排序顺序
     */
    private int sortOrder;
    /**
     * 标记
     */
    private int flags;
    /**
     * 文段分组
     */
    private List<List<TaskSection>> sectionGroups;
    /**
     * 答案列表
     */
    private List<TaskAttachment> answers;
    /**
     * 扩展字段
     */
    private String extra;
    /**
     * 页脚
     */
    private String footer;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * type is an int code with no constants or checks in this class, so any value, including a
     * negative one, is stored.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public final void setCreator(String creator) {
        this.creator = creator;
    }

    public final String getCreator() {
        return creator;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getCategory() {
        return category;
    }

    /**
     * createTime is a long. No method here compares it with updateTime, so an update time earlier
     * than the creation time is accepted.
     */
    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final int getWordCount() {
        return wordCount;
    }

    /**
     * wordCount is stored as given and is not derived from the sections' content or indices.
     */
    public final void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getProgress() {
        return progress;
    }

    /**
     * progress accepts any int; no bound such as 0 to 100 is enforced here.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * tag is a single String, unlike the String array of tags in TaskDetailData.
     */
    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final int getFlags() {
        return flags;
    }

    /**
     * flags is a plain int. This class defines no bit values, so it neither sets nor tests
     * individual bits.
     */
    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final List<List<TaskSection>> getSectionGroups() {
        return sectionGroups;
    }

    /**
     * Stores the outer list reference as given, and each inner list is one group of sections.
     * Later changes to the outer list or to an inner list show through getSectionGroups. A null
     * outer list or a null group is kept as it is.
     */
    public final void setSectionGroups(List<List<TaskSection>> sectionGroups) {
        this.sectionGroups = sectionGroups;
    }

    public final List<TaskAttachment> getAnswers() {
        return answers;
    }

    /**
     * answers holds TaskAttachment entries. The reference is stored without copying, and a null
     * list stays null.
     */
    public final void setAnswers(List<TaskAttachment> answers) {
        this.answers = answers;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getFooter() {
        return footer;
    }

    public final void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * As a non-static inner class, a TaskSection needs an existing TaskDetail and is created as
     * detail.new TaskSection(). It still has to be added to a group list by hand before it appears
     * in sectionGroups.
     */
    public final class TaskSection {
        /**
         * 段落id
         */
        private long sectionId;
        /**
         * 段落起始位置
         */
        private int startIndex;
        /**
         * 段落结束位置
         */
        private int endIndex;
        /**
         * 段落小标题
         */
        private String sectionTitle;
        /**
         * 段落内容
         */
        private String sectionContent;
        /**
         * 段落备注
         */
        private String sectionNote;

        public final long getSectionId() {
            return sectionId;
        }

        public final void setSectionId(long sectionId) {
            this.sectionId = sectionId;
        }

        public final int getStartIndex() {
            return startIndex;
        }

        /**
         * startIndex and endIndex are stored independently. Nothing checks that start is at most
         * end or that either index lies inside sectionContent, so a section with start 10 and end
         * 5 is accepted.
         */
        public final void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public final int getEndIndex() {
            return endIndex;
        }

        public final void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public final String getSectionTitle() {
            return sectionTitle;
        }

        public final void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public final String getSectionContent() {
            return sectionContent;
        }

        public final void setSectionContent(String sectionContent) {
            this.sectionContent = sectionContent;
        }

        public final String getSectionNote() {
            return sectionNote;
        }

        public final void setSectionNote(String sectionNote) {
            this.sectionNote = sectionNote;
        }
    }

    /**
     * Static nested, so an attachment can be created with new TaskDetail.TaskAttachment() without
     * any TaskDetail. Its size is a long, and its type is an int code with no checks.
     */
    public static final class TaskAttachment {
        /** 附件名称 */
        private String attachmentName;
        /** 附件类型 */
        private int attachmentType;
        /** 附件大小 */
        private long attachmentSize;

        public final String getAttachmentName() {
            return attachmentName;
        }

        public final void setAttachmentName(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        public final int getAttachmentType() {
            return attachmentType;
        }

        public final void setAttachmentType(int attachmentType) {
            this.attachmentType = attachmentType;
        }

        public final long getAttachmentSize() {
            return attachmentSize;
        }

        /**
         * attachmentSize is a long, so sizes beyond the int range fit; negative values are not
         * rejected.
         */
        public final void setAttachmentSize(long attachmentSize) {
            this.attachmentSize = attachmentSize;
        }
    }
}
