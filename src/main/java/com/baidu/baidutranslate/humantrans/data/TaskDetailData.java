/*
 * Describes a text task through public fields with no constructor or methods. tags starts null,
 * numbers start at 0, and nothing checks that endTime is not before startTime.
 */
package com.baidu.baidutranslate.humantrans.data;

public final class TaskDetailData {
    /**
     * 文本标题
     */
    public String title;
    /**
     * 文本内容
     */
    public String content;
    /**
     * 文本说明
     */
    public String remark;
    /**
     * 文本封面图片URL
     */
    public String cover;
    /**
     * 文本类型
     */
    public int type;
    /**
     * 文本作者
     */
    public String author;
    /**
     * 文本标签
     */
    public String[] tags;
    /**
     * 等级
     */
    public int level;
    /**
     * 优先级
     */
    public int priority;
    /**
     * 开始时间
     */
    public long startTime;
    /**
     * 结束时间戳
     */
    public long endTime;
}
