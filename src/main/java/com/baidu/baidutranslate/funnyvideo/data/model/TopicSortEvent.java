package com.baidu.baidutranslate.funnyvideo.data.model;

/**
 * Posted when the user picks how a topic's videos are sorted: 0 by time, 1 by popularity.
 */
public class TopicSortEvent {
    public final int sortType;

    public TopicSortEvent(int sortType) {
        this.sortType = sortType;
    }
}
