package com.baidu.baidutranslate.discover.data.model;

/**
 * The current and the searched date, in seconds, with a PunchSummary that may be null.
 */
public final class PunchBanner {
    public String searchDate;
    public String currentDate;
    public PunchSummary summary;
}
