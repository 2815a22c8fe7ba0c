package com.baidu.baidutranslate.discover.data.model;

/**
 * 视频信息基类
 */
public class VideoItemBase {
    // 跳转url
    public String sourceUrl;

    // 跳转名称
    public String sourceName;
}
