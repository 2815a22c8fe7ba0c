package com.baidu.baidutranslate.discover.data.model;

/**
 * 视频item
 */
public final class VideoListItem extends VideoItemBase {
    // 封面
    public String coverUrl;

    // 标题
    public String title;

    // 播放次数
    public int playCount;
}
