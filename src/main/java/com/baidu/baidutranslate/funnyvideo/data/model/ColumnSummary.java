package com.baidu.baidutranslate.funnyvideo.data.model;

/**
 * 专栏概要数据
 */
public final class ColumnSummary {
    // 专栏ID
    public String id;
    // 专栏名称
    public String name;
    // 用户头像
    public String imageUrl;
    // 数量
    public Integer cnt;
    // 时间戳
    public long updateTime;
    // 描述信息
    public String desc;
}
