package com.baidu.baidutranslate.common.data.model;

/**
 * A topic item of the picks feed: a daily pick with the topic id (tid) and the topic's start and
 * end time in milliseconds.
 */
public class PicksTopicData extends DailyPicksData {

    private String tId;
    private long topicStartTime;
    private long topicEndTime;

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public void setStartTime(long startTime) {
        this.topicStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.topicEndTime = endTime;
    }
}
