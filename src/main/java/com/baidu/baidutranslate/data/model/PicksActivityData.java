/*
 * Adds activity fields to a daily pick: end time, sharing details, a share button switch, a
 * participant count, a banner URL and the server time. Every added field is a String, including
 * the times, the count and the switch, so any parsing or comparison happens in the caller. Unlike
 * the banner type, it adds no Parcelable support.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

/**
 * 精选活动的数据
 */

public class PicksActivityData extends DailyPicksData {

    private String endTime;
    private String shareUrl;
    /**
     * The share button switch is a String, not a boolean, and this class never checks its value.
     */
    private String isShowShareBtn;
    private String shareImage;
    private String shareDetail;
    private String shareTitle;
    /**
     * The count is kept as received text, and no number is parsed here.
     */
    private String participantNum;
    private String bannerUrl;
    /**
     * Stored as received beside endTime; nothing here compares the two.
     */
    private String serverCurrentTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsShowShareBtn() {
        return isShowShareBtn;
    }

    public void setIsShowShareBtn(String isShowShareBtn) {
        this.isShowShareBtn = isShowShareBtn;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareDetail() {
        return shareDetail;
    }

    public void setShareDetail(String shareDetail) {
        this.shareDetail = shareDetail;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getParticipantNum() {
        return participantNum;
    }

    public void setParticipantNum(String participantNum) {
        this.participantNum = participantNum;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }
}
