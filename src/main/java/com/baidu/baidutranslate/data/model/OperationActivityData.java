/*
 * Holds the extra fields of an operations activity entry on top of the daily picks data: its end
 * time, plus the title, text, image, link and visibility flag used when sharing it. Each field is
 * a plain string with a getter and setter that do no checking or parsing.
 */
package com.baidu.baidutranslate.data.model;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

/**
 * 运营活动数据结构
 */
public class OperationActivityData extends DailyPicksData {
    //活动结束时间
    private String endTime;
    //分享url
    private String shareUrl;
    //是否展示分享入口
    private String isShowShareBtn;
    //分享展示图片
    private String shareImage;
    //分享描述文案
    private String shareDetail;
    //分享标题
    private String shareTitle;

    /**
     * The end time is kept as the raw string; nothing here parses or compares it.
     */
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

    /**
     * The flag is a string rather than a boolean, so callers must compare its text themselves.
     */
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
}
