/*
 * Describes one splash-screen item: the image url, a token, a display limit, style flags, a click
 * target (type, passage, link, title, topic) and a validity window. It only stores values; whoever
 * shows the splash applies the limit and the window.
 */
package com.baidu.baidutranslate.data.model;

/**
 * 闪屏物料: 服务器下发的一条开屏图片及其跳转.
 */
public class SplashItem {
    private String url;
    private String token;
    /**
     * Primitive int, so an item whose count was never set holds 0, not the -1 that means no limit.
     */
    private int count;
    private int type;
    private int adType;
    private int showType;
    private int atype;
    /**
     * passageId and topicID are primitive longs, so an unset value reads as 0 rather than null.
     */
    private long passageId;
    private String jumpUrl;
    private String jumpTitle;
    private long topicID;
    /**
     * Held in seconds, while System.currentTimeMillis() returns milliseconds, so a comparison
     * needs millis / 1000; for example, 5,000 ms is 5 s. An unset time reads 0, which the getter's
     * note treats as no limit.
     */
    private long startTime;
    private long endTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 物料标识, 展示次数按它计数 */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** 最多展示次数, -1 不限 */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** 1 有跳过按钮 */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 1 显示广告角标 */
    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /** 1 大图样式 */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /** 点击后的跳转类型 */
    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public long getPassageId() {
        return passageId;
    }

    public void setPassageId(long passageId) {
        this.passageId = passageId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpTitle() {
        return jumpTitle;
    }

    public void setJumpTitle(String jumpTitle) {
        this.jumpTitle = jumpTitle;
    }

    public long getTopicID() {
        return topicID;
    }

    public void setTopicID(long topicID) {
        this.topicID = topicID;
    }

    /** 生效时间(秒), 0 不限 */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** 失效时间(秒), 0 不限 */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
