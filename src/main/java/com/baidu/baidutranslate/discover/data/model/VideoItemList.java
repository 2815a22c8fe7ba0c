/*
 * Holds a total count and a list of VideoListItem entries.
 */
package com.baidu.baidutranslate.discover.data.model;

import java.util.List;

/**
 * 视频列表
 */
public final class VideoItemList {
    public int total;

    // 视频列表
    public List<VideoListItem> items;
}
