package com.baidu.baidutranslate.discover.data.model;

/**
 * Banner text and image, with a PunchSummary that may be null.
 */
public final class PunchBanner {
    public String text;
    public String imageUrl;
    public PunchSummary summary;
}
